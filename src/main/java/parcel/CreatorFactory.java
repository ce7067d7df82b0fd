/*
 * Supplies the Parcelable.Creator for four notification parcel types, chosen by the kind number
 * given at construction. The kind decides both which object createFromParcel builds and which
 * array type newArray returns. Any kind other than 12, 13 or 14 is treated as NotificationPref.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.schema.NotificationPref;
import app.db.schema.StringListParcelable;
import enums.AncsAttributeIds;
import notifications.NotificationInfo;
import notifications.ParcelableNotificationRecord;

/**
 * The Parcelable.Creator of the notification classes, by kind: 12 NotificationInfo,
 * 13 ParcelableNotificationRecord, 14 StringListParcelable, 15 NotificationPref. Each reads the
 * fields in the order its class's writeToParcel writes them.
 */
public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 12:
                return new NotificationInfo(parcel);
            case 13:
                return new ParcelableNotificationRecord(parcel);
            case 14:
                return new StringListParcelable();
            default:
                // NotificationPref's fields are read inline in this order: source id, label,
                // enabled, a mode index, then flagged. Reordering either the reader or the writer
                // corrupts every field that follows.
                int sourceId = parcel.readInt();
                String label = parcel.readString();
                // Booleans travel as ints: only 1 reads as true, and any other value reads as
                // false.
                boolean enabled = parcel.readInt() == 1;
                // The stored int is used as an array index, so a value outside the range of
                // AncsAttributeIds.values(3) throws ArrayIndexOutOfBoundsException.
                int modeCode = AncsAttributeIds.values(3)[parcel.readInt()];
                boolean flagged = parcel.readInt() == 1;
                return new NotificationPref(sourceId, label, enabled, modeCode, flagged);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 12:
                return new NotificationInfo[size];
            case 13:
                return new ParcelableNotificationRecord[size];
            case 14:
                return new StringListParcelable[size];
            default:
                return new NotificationPref[size];
        }
    }
}
