/*
 * Sets how many grid spans each item takes, based only on the mode and the total item count, so
 * every item in a given list gets the same width. The manager must be an
 * AdaptiveGridLayoutManager, or the casts below throw.
 */
package app.settings;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final GridLayoutManager manager;
    public final int mode;

    public GridSpanLookup(final GridLayoutManager gridLayoutManager, final int mode) {
        super();
        this.mode = mode;
        this.manager = gridLayoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        switch (this.mode) {
            case 0: {
                // Splits 60 evenly among the items: 3 items take 20 spans each, and 4 take 15.
                return 60 / ((AdaptiveGridLayoutManager)this.manager).getItemCount();
            }
            default: {
                // In other modes, lists of 2 or 4 items take 3 spans each, and any other count
                // takes 2.
                switch (((AdaptiveGridLayoutManager)this.manager).getItemCount()) {
                    default: {
                        return 2;
                    }
                    case 2:
                    case 4: {
                        return 3;
                    }
                }
            }
        }
    }

}
