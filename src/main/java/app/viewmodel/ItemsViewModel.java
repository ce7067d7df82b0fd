package app.viewmodel;

import androidx.lifecycle.D_2;

import app.collection.IntIntMap;
import app.core3.AppServices;

public class ItemsViewModel extends D_2 {
    public static final AppServices SERVICES = new AppServices(12);
    public final IntIntMap items = new IntIntMap();

    @Override
    public final void a() {
        IntIntMap items = this.items;
        // No stored value can be of the expected entry type, so any entry fails the cast.
        if (items.size() > 0) {
            items.valueAt(0).getClass();
            throw new ClassCastException();
        }
        // Nulls the slots up to count so the array holds no references, then resets count and the
        // garbage flag.
        int count = items.count;
        Object[] values = items.values;
        for (int i = 0; i < count; i++) {
            values[i] = null;
        }
        items.count = 0;
        items.garbage = false;
    }
}
