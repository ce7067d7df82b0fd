/*
 * Handles a dialog button by passing the held ContactEntry and the activity to
 * NotificationFilter.updateAppInfo, then finishing the activity.
 */
package app.settings.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.garmin.android.gncs.settings.GNCSApplicationsActivity;
import notifications.ContactEntry;

public final class RemoveAppListener implements DialogInterface.OnClickListener {
   public final ContactEntry item;
   public final GNCSApplicationsActivity activity;
   public RemoveAppListener(GNCSApplicationsActivity activity, ContactEntry item) {
      super();
      this.activity = activity;
      this.item = item;
   }
   /**
    * which is not checked, so every button of the dialog runs the same update.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      NotificationFilter instance = NotificationFilter.getInstance();
      ContactEntry entry = this.item;
      Activity activity = this.activity;
      instance.updateAppInfo(activity, entry);
      activity.finish();
   }
}
