/*
 * Writes the category chosen in a selection widget into one ContactEntry. The selected position
 * indexes an int array resource, and the value found there indexes NotificationCategory.values().
 * Clearing the selection sets the category to null.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import com.garmin.android.gncs.settings.GNCSApplicationsActivity;
import notifications.ContactEntry;
import notifications.NotificationCategory;

public final class NotificationModeListener implements AdapterView.OnItemSelectedListener {
   public final GNCSApplicationsActivity activity;
   public final ContactEntry item;
   public NotificationModeListener(GNCSApplicationsActivity activity, ContactEntry item) {
      super();
      this.activity = activity;
      this.item = item;
   }
   @Override
   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      ContactEntry entry = this.item;
      GNCSApplicationsActivity activity = this.activity;
      int arrayId = 2130903041;
      int[] categoryIndexes = activity.getResources().getIntArray(arrayId);
      // Example: with the array {2, 0}, position 1 selects values()[0]. A position past the array,
      // or a value past the enum, throws ArrayIndexOutOfBoundsException, which is caught here as
      // IndexOutOfBoundsException and gives OTHER.
      try {
         entry.category = NotificationCategory.values()[categoryIndexes[position]];
      } catch(IndexOutOfBoundsException e) {
         entry.category = NotificationCategory.OTHER;
      }

   }
   @Override
   public final void onNothingSelected(AdapterView parent) {
      ContactEntry entry = this.item;
      entry.category = null;
   }
}
