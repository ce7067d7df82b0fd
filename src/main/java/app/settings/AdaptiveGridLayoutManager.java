/*
 * A GridLayoutManager whose left padding and vertical scrolling depend on a mode fixed at
 * construction and on the live item count. A short row of items is pushed inward, and
 * GridSpanLookup reads the same item count to size each item's spans.
 */
package app.settings;

import androidx.recyclerview.widget.GridLayoutManager;

import app.core.AppHelpers;

public final class AdaptiveGridLayoutManager extends GridLayoutManager {

    // Selects the sizing variant used by E() and e()
    public final int mode;

    /**
     * Uses the application context from AppHelpers rather than a caller's context; count becomes
     * the grid's span count.
     */
    public AdaptiveGridLayoutManager(final int count, final int mode) {
        super(AppHelpers.getApplicationContext2(), count);
        this.mode = mode;
    }

    @Override
    public int getPaddingLeft() {
        switch (this.mode) {
            case 0: {
                // Mode 0 with a 900 px wide view: one item gets a 300 px left inset, two get 100
                // px, and any other count gets 0, ignoring the view's own padding.
                switch (this.getItemCount()) {
                    default: {
                        return 0;
                    }
                    case 1: {
                        return getWidth() / 3;
                    }
                    case 2: {
                        return getWidth() / 9;
                    }
                }
            }
            case 1: {
                // Mode 1 matches mode 0 but also insets four items by a ninth, and falls back to
                // the view's real padding for other counts.
                switch (this.getItemCount()) {
                    default: {
                        return super.getPaddingLeft();
                    }
                    case 1: {
                        return getWidth() / 3;
                    }
                    case 2:
                    case 4: {
                        return getWidth() / 9;
                    }
                }
            }
            default: {
                return super.getPaddingLeft();
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        switch (this.mode) {
            default: {
                return super.canScrollVertically();
            }
            // Mode 2 turns vertical scrolling off; every other mode keeps the default.
            case 2: {
                return false;
            }
        }
    }
}
