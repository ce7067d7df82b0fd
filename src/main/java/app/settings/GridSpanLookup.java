package app.settings;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.w_2;

public final class GridSpanLookup extends w_2 {

    public final GridLayoutManager manager;
    public final int mode;

    public GridSpanLookup(final GridLayoutManager gridLayoutManager, final int mode) {
        super();
        this.mode = mode;
        this.manager = gridLayoutManager;
    }

    @Override
    public final int i() {
        switch (this.mode) {
            case 0: {
                return 60 / ((AdaptiveGridLayoutManager)this.manager).B();
            }
            default: {
                switch (((AdaptiveGridLayoutManager)this.manager).B()) {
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
