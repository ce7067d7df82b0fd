/*
 * Saved view state that carries, beside the superclass state, a sparse map from int keys to
 * Parcelable values. writeToParcel and the Parcel constructor share one layout: a count, then an
 * int array of keys, then a Parcelable array of values, both in the same index order.
 */
package coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import savedstate.BaseSavedState;
import savedstate.SavedStateCreator;

public final class SavedState extends BaseSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(10);
    public SparseArray items;

    /**
     * Keys and values are paired by index, so values[i] belongs to keys[i]; the SparseArray is
     * rebuilt with count as its capacity.
     */
    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int count = parcel.readInt();
        int[] keys = new int[count];
        parcel.readIntArray(keys);
        Parcelable[] values = parcel.readParcelableArray(classLoader);
        this.items = new SparseArray(count);
        for (int index = 0; index < count; index++) {
            this.items.append(keys[index], values[index]);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        SparseArray sparseArray = this.items;
        // A null map is written as an empty one, so reading it back gives an empty, non-null
        // SparseArray.
        int size = sparseArray != null ? sparseArray.size() : 0;
        parcel.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];
        for (int index = 0; index < size; index++) {
            keys[index] = this.items.keyAt(index);
            values[index] = (Parcelable) this.items.valueAt(index);
        }
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(values, flags);
    }

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
