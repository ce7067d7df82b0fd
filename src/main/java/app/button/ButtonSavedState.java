/*
 * Wraps a parent Parcelable state and adds one checked flag, which is written to and read from a
 * Parcel as an int after the base class's own data.
 */
package app.button;

import android.os.Parcel;
import android.os.Parcelable;

import app.savedstate.BaseSavedState;
import app.savedstate.SavedStateCreator;

public final class ButtonSavedState extends BaseSavedState {

    public ButtonSavedState(Parcelable superState) {
        super(superState);
    }

    public ButtonSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            ButtonSavedState.class.getClassLoader();
        }
        // This must be read at the position where writeToParcel writes it, right after the base
        // data. Any value other than 1 reads as false.
        checked = parcel.readInt() == 1;
    }

    public static final Parcelable.Creator<ButtonSavedState> CREATOR = new SavedStateCreator(2);
    public boolean checked;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written last, after super, to match the read order in the Parcel constructor.
        out.writeInt(checked ? 1 : 0);
    }
}
