/*
 * Holds a list of strings that callers read by position, with parcel creation delegated to a
 * CreatorFactory.
 */
package app.db.schema;

import parcel.CreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class StringListParcelable implements Parcelable {
    public static final Creator<StringListParcelable> CREATOR = new CreatorFactory(14);
    public ArrayList items;

    public StringListParcelable() {
        items = new ArrayList();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns the item at index, or null for a negative index or one at or past the size; index 3
     * of a 3-item list gives null.
     */
    public final String getString(int index) {
        if (index >= 0) {
            ArrayList items = this.items;
            if (index < items.size()) {
                return (String) items.get(index);
            }
        }
        return null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }

    /**
     * Unlike the no-argument constructor, this one leaves items null.
     */
    public StringListParcelable(int unused) {
    }
}
