package app.settings;

import androidx.recyclerview.widget.GridLayoutManager;

public final class AdaptiveGridLayoutManager extends GridLayoutManager {

    // Selects the sizing variant used by E() and e()
    public final int mode;

    public AdaptiveGridLayoutManager(final int count, final int mode) {
        super(count);
        this.mode = mode;
    }

    @Override
    public int E() {
        switch (this.mode) {
            case 0: {
                switch (this.B()) {
                    default: {
                        return 0;
                    }
                    case 1: {
                        return super.n / 3;
                    }
                    case 2: {
                        return super.n / 9;
                    }
                }
            }
            case 1: {
                switch (this.B()) {
                    default: {
                        return super.E();
                    }
                    case 1: {
                        return super.n / 3;
                    }
                    case 2:
                    case 4: {
                        return super.n / 9;
                    }
                }
            }
            default: {
                return super.E();
            }
        }
    }

    @Override
    public boolean e() {
        switch (this.mode) {
            default: {
                return super.e();
            }
            case 2: {
                return false;
            }
        }
    }
}
