/*
 * Holds one notification source's preference (source id, label, enabled, mode code, flagged) and
 * writes it into an Android Parcel. Reading it back goes through the CREATOR that CreatorFactory
 * builds.
 */
package app.db.schema;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.CreatorFactory;
import enums.AncsAttributeIds;

public final class NotificationPref implements Parcelable {
   public String label;
   public boolean enabled;
   public int sourceId;
   public int modeCode;
   public boolean flagged;
   public NotificationPref() {
   }
   /**
    * The short form sets modeCode to 1 and flagged to false.
    */
   public NotificationPref(int sourceId, String label, boolean enabled) {
      this(sourceId, label, enabled, 1, false);
   }
   public NotificationPref(int sourceId, String label, boolean enabled, int modeCode, boolean flagged) {
      this.sourceId = sourceId;
      this.label = label;
      this.enabled = enabled;
      this.modeCode = modeCode;
      this.flagged = flagged;
   }
   @Override
   public final int describeContents() {
      return 0;
   }
   /**
    * Parcel values carry no names, so the reading side must take them in this order: id, label,
    * enabled, mode, flagged. Booleans are written as int 1 or 0.
    */
   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.sourceId);
      parcel.writeString(this.label);
      parcel.writeInt(this.enabled ? 1 : 0);
      // The mode is written after AncsAttributeIds.toValue converts it, not as the raw field.
      parcel.writeInt(AncsAttributeIds.toValue(this.modeCode));
      parcel.writeInt(this.flagged ? 1 : 0);
   }
   public static final Parcelable.Creator<NotificationPref> CREATOR = new CreatorFactory(15);
}
