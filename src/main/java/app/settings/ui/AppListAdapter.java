/*
 * Binds ContactEntry items to swipeable rows on the settings screen. Each row is a SwipeRowLayout
 * that reports back to this adapter as its SwipeCallback. getView either builds a placeholder row
 * when there are no items, or fills in the entry's icon, switch and label. The toggleVisible and
 * swipeEnabled flags then decide whether the switch shows, which colors apply and whether the row
 * can be swiped. SectionedAdapter holds these adapters and sets toggleVisible on all of them.
 */
package app.settings.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import listeners.CheckedChangeListener;
import app.ui.ClickDispatcher;
import com.garmin.android.gncs.settings.GNCSSettingsActivity;
import notifications.ContactEntry;

public final class AppListAdapter extends ArrayAdapter implements SwipeCallback {
   public BaseAdapter sourceAdapter;
   public GNCSSettingsActivity activity;
   /**
    * All color fields hold color resource ids resolved through getResources().getColor; -1 means
    * leave that color unchanged.
    */
   public int secondaryTextColor;
   public int primaryTextColor;
   public boolean selectable;
   public int backgroundColor;
   /**
    * toggleVisible is also written by SectionedAdapter.setAllSwitches. getView reads it together
    * with swipeEnabled.
    */
   public boolean toggleVisible;
   public boolean swipeEnabled;
   @Override
   public final View getView(int n, View view, ViewGroup viewGroup) {
      GNCSSettingsActivity activity = this.activity;
      // Rows are created here with this adapter as their listener. Later branches cast the view to
      // SwipeRowLayout, so any recycled view passed in must be one of these rows.
      if(view == null) {
         SwipeRowLayout swipeRowLayout = new SwipeRowLayout(activity);
         view = swipeRowLayout;
         swipeRowLayout.setListener(this);
      }
      int primaryColor = this.primaryTextColor;
      int labelId = 2131296738;
      // 8 is View.GONE, the value used here to hide the icon and the switch.
      int visibility = 8;
      if(primaryColor != -1) {
         ((TextView)view.findViewById(labelId)).setTextColor((int)activity.getResources().getColor(primaryColor));
      }

      // An empty adapter binds a placeholder row: no icon, no switch, and text taken from a string
      // resource.
      if(this.getCount() == 0) {
         view.findViewById(2131296498).setVisibility(visibility);
         view.findViewById(2131296443).setVisibility(visibility);

         // The placeholder is made non-swipable only when both flags are set.
         if(this.swipeEnabled) {
            if(this.toggleVisible) {
               ((SwipeRowLayout)view).setSwipable(false);
            }
         }

         ((TextView)view.findViewById(labelId)).setText((CharSequence)activity.getString(2131755251));
      } else {
         ContactEntry contactEntry = (ContactEntry)this.getItem(n);
         if(contactEntry != null) {
            Drawable drawable = contactEntry.icon;
            // An icon is looked up only while the entry has none cached. A lookup that finds
            // nothing stores null, so it runs again the next time the row is bound.
            if(drawable == null) {
               String key = contactEntry.key;
               int sourceType;
               // The key must not be null, because a switch on a null String throws
               // NullPointerException. The five fixed keys map to 0 through 4; any other key gives
               // -1.
               switch(key) {
               case "com.garmin.gncs.sms":
                  sourceType = 0;
                  break;
               case "com.garmin.gncs.phone.incoming":
                  sourceType = 1;
                  break;
               case "com.garmin.gncs.calendar":
                  sourceType = 2;
                  break;
               case "com.garmin.gncs.phone.missed":
                  sourceType = 3;
                  break;
               case "com.garmin.gncs.voicemail":
                  sourceType = 4;
                  break;
               default:
                  sourceType = -1;
                  break;
               }

               // The five built-in sources get no icon. Any other key is treated as an installed
               // package name and its application icon is loaded.
               switch(sourceType) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
                  // built-in sources have no application icon
                  drawable = null;
                  break;
               default:
                  PackageManager pm = activity.getPackageManager();
                  try {
                     // An uninstalled package throws NameNotFoundException, which leaves the icon
                     // null so the image view is hidden below.
                     PackageInfo packageInfo = pm.getPackageInfo(key, 0);
                     if(packageInfo != null) {
                        drawable = packageInfo.applicationInfo.loadIcon(pm);
                        break;
                     }
                     drawable = null;
                  } catch(PackageManager.NameNotFoundException e) {
                     drawable = null;
                  }
                  break;
               }

               contactEntry.icon = drawable;
            }

            if(contactEntry.icon == null) {
               view.findViewById(2131296498).setVisibility(visibility);
            } else {
               ((ImageView)view.findViewById(2131296498)).setImageDrawable(contactEntry.icon);
               view.findViewById(2131296498).setVisibility(0);
            }

            // The entry is set as the tag of the switch, the label and the whole row, so code that
            // only gets a view can reach the entry.
            Switch toggleSwitch = (Switch)view.findViewById(2131296443);
            toggleSwitch.setTag((Object)contactEntry);
            toggleSwitch.setChecked(contactEntry.favorite);
            // A new listener is attached on every bind, replacing the one from the row's earlier
            // use.
            toggleSwitch.setOnCheckedChangeListener(new CheckedChangeListener(1, this));

            TextView labelText = (TextView)view.findViewById(2131296738);
            labelText.setText((CharSequence)contactEntry.label);
            labelText.setTag((Object)contactEntry);
            labelText.setOnClickListener(new ClickDispatcher(7, this));

            view.setTag((Object)contactEntry);
            // Entry rows become swipable only when both flags are set; the else branch below turns
            // swiping off in the other mode.
            if(this.swipeEnabled) {
               if(this.toggleVisible) {
                  ((SwipeRowLayout)view).setSwipable(true);
               }
            }
         }
      }

      // When toggleVisible is set the switch is hidden. The secondary text color and the
      // background color apply only when swipeEnabled is off.
      if(this.toggleVisible) {
         view.findViewById(2131296443).setVisibility(8);

         if(!this.swipeEnabled) {
            int secondaryColor = this.secondaryTextColor;
            if(secondaryColor != -1) {
               ((TextView)view.findViewById(labelId)).setTextColor((int)activity.getResources().getColor(secondaryColor));
            }

            int background = this.backgroundColor;
            if(background != -1) {
               view.setBackgroundColor((int)activity.getResources().getColor(background));
            }
         }
      } else {
         ((SwipeRowLayout)view).setSwipable(false);
         // This mode undoes the other one on a recycled row: swiping off, switch shown, primary
         // text color applied again.
         view.findViewById(2131296443).setVisibility(0);

         int textColor = this.primaryTextColor;
         if(textColor != -1) {
            ((TextView)view.findViewById(labelId)).setTextColor((int)activity.getResources().getColor(textColor));
         }

         // A background of 0 is transparent, which clears a background color the row may have had
         // in the other mode.
         view.setBackgroundColor(0);
      }

      return view;
   }
   /**
    * activity must be set before the first getView, since getView uses it to build rows and to
    * resolve colors and strings.
    */
   public AppListAdapter(Context ctx, int textViewResourceId) {
      super(ctx, textViewResourceId);
   }
}
