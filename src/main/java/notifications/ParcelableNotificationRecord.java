/*
 * Extends NotificationInfo with one extra string, payload, which is written after the parent's
 * fields and read back in that same order by the Parcel constructor.
 */
package notifications;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.CreatorFactory;

public final class ParcelableNotificationRecord extends NotificationInfo {
    public static final Parcelable.Creator<ParcelableNotificationRecord> CREATOR = new CreatorFactory(13);
    public String payload;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.payload);
    }

    public ParcelableNotificationRecord(Parcel in) {
        super(in);
        this.payload = in.readString();
    }
}
