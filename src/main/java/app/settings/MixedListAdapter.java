/*
 * A single RecyclerView adapter shared by six screens. The constructor that is called fixes the
 * mode and the owning screen in source, and every mode inflates the same menu row layout.
 * onBindViewHolder fills a row's title, icon, toggle and arrow from that mode's item type.
 * Listeners are installed in onViewAttachedToWindow and replaced with inert ones in
 * onViewDetachedFromWindow, so a detached row no longer reacts to input.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.about.AppState;
import app.config.AppSettings;
import app.core.AppHelpers;
import app.core.Logger2;
import app.legal.LegalDocument;
import app.legal.LegalFragment;
import app.menu.MenuClickListener;
import app.menu.MenuDestination;
import app.menu.MenuItemViewHolder;
import app.menu.NoOpCheckedListener;
import fragment.ContentFragment;
import fragment.FeatureFlags;
import notification.filter.CategoryCheckListener;
import notification.filter.NotificationCategory;
import notification.filter.NotificationFilterFragment;
import notification.filter.ToggleSetting;

import com.garmin.android.apps.ltlink.DeviceSettingActivity;
import com.garmin.android.apps.ltlink.OfflineModeActivity;
import com.garmin.android.apps.ltlink.R;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

public final class MixedListAdapter extends RecyclerView.Adapter {

    /**
     * The owning activity or fragment, cast back to its real type in whichever mode it was stored.
     */
    public Object source;
    /**
     * Sizes the list for getItemCount; every screen constructor also stores the same list in
     * items.
     */
    public final ArrayList dataList;
    /**
     * Read by bind and attach; it is the same list object as dataList, so adding to one changes
     * both.
     */
    public ArrayList items;
    // Selects which screen's item type this adapter binds; set by the constructor used
    public int mode;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every mode casts the holder to MenuItemViewHolder, which onCreateViewHolder always
        // produces.
        Object obj = source;
        ArrayList itemList = items;

        switch (mode) {
            case 0: // mode DeviceSettingActivity
                MenuItemViewHolder holder0 = (MenuItemViewHolder) viewHolder;
                // Mode 0 rows show only the scanned device's display name.
                ScannedDevice sd = (ScannedDevice) itemList.get(i);
                holder0.titleView.setText(sd.displayName);
                break;

            case 1: // mode OfflineModeActivity
                MenuItemViewHolder holder1 = (MenuItemViewHolder) viewHolder;
                String txt2 = ((OfflineModeAction) itemList.get(i)).name();
                // Splits the enum name into words at lower-to-upper case boundaries
                if (txt2 != null && txt2.length() != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(txt2.charAt(0));
                    int n = txt2.length();
                    // A space is added only where a lowercase letter is followed by an uppercase
                    // one, so "SendLog" becomes "Send Log" while "ABC" stays unchanged.
                    for (int i2 = 1; i2 < n; i2++) {
                        if (Character.isUpperCase(txt2.charAt(i2)) && Character.isLowerCase(txt2.charAt(i2 - 1))) {
                            sb.append(" ");
                        }
                        sb.append(txt2.charAt(i2));
                    }
                    txt2 = sb.toString();
                }
                holder1.titleView.setText(txt2);
                // Only the row at index 4 shows a toggle, which is checked when Logger2.level
                // equals 2.
                if (i == 4) {
                    boolean on = Logger2.level == 2;
                    holder1.toggleButton.setChecked(on);
                    holder1.panel.setVisibility(View.VISIBLE);
                    holder1.toggleButton.setVisibility(View.VISIBLE);
                }
                break;

            case 2: // mode LegalFragment
                MenuItemViewHolder holder2 = (MenuItemViewHolder) viewHolder;
                int titleResource2 = ((LegalDocument) itemList.get(i)).titleResId;
                holder2.titleView.setText(titleResource2);
                holder2.panel.setVisibility(View.VISIBLE);
                holder2.arrowView.setVisibility(View.VISIBLE);
                break;

            case 3: // mode AppState
                MenuItemViewHolder holder3 = (MenuItemViewHolder) viewHolder;
                int titleResource3 = ((MenuDestination) itemList.get(i)).data.labelRes;
                holder3.titleView.setText(titleResource3);
                holder3.spacer.setVisibility(View.VISIBLE);
                Drawable icon3 = AppCompatResources.getDrawable(AppHelpers.getApplicationContext(), ((MenuDestination) itemList.get(i)).data.iconRes);
                holder3.iconView.setImageDrawable(icon3);
                holder3.iconView.setVisibility(View.VISIBLE);
                break;

            case 4: // mode ContentFragment
                MenuItemViewHolder holder4 = (MenuItemViewHolder) viewHolder;
                ContentFragment cf = (ContentFragment) obj;
                // With one text id the title is that string. With two ids, the first is a format
                // string filled with the second string. Any other count leaves the title as it
                // was.
                int count = ((FeatureFlags) itemList.get(i)).textIds.length;
                if (count != 1) {
                    if (count == 2) {
                        holder4.titleView.setText(cf.getResources().getString(
                                ((FeatureFlags) itemList.get(i)).textIds[0],
                                cf.getString(((FeatureFlags) itemList.get(i)).textIds[1])
                        ));
                    }
                } else {
                    int txtId = ((FeatureFlags) itemList.get(i)).textIds[0];
                    holder4.titleView.setText(cf.getString(txtId));
                }
                // Every mode 4 row reads the same preference key, so all of their toggles show one
                // shared setting.
                boolean selected = AppSettings.INSTANCE.readBooleanPref(R.string.pref_notify_ui_k, "on");
                holder4.toggleButton.setChecked(selected);
                holder4.panel.setVisibility(View.VISIBLE);
                holder4.toggleButton.setVisibility(View.VISIBLE);
                break;

            case 5: // mode ContentFragment
                MenuItemViewHolder holder5 = (MenuItemViewHolder) viewHolder;
                ContentFragment cf5 = (ContentFragment) obj;

                int t = ((ToggleSetting) itemList.get(i)).titleRes;
                String txt5 = cf5.getString(t);
                holder5.titleView.setText(txt5);
                // A positive summaryRes marks the row as a toggle and also serves as the
                // preference key that toggle reads.
                if (((ToggleSetting) itemList.get(i)).summaryRes > 0) {
                    boolean b = AppSettings.INSTANCE.readBooleanPref(((ToggleSetting) itemList.get(i)).summaryRes, "on");
                    holder5.toggleButton.setChecked(b);
                    holder5.panel.setVisibility(View.VISIBLE);
                    holder5.toggleButton.setVisibility(View.VISIBLE);
                }
                // A defaultOn row shows the arrow, and onViewAttachedToWindow makes the
                // MESSAGETYPE row open a further page.
                if (((ToggleSetting) itemList.get(i)).defaultOn) {
                    holder5.panel.setVisibility(View.VISIBLE);
                    holder5.arrowView.setVisibility(View.VISIBLE);
                }
                break;

            // Mode 6, and any mode not listed above, is treated as the notification filter screen.
            default: // mode NotificationFilterFragment
                MenuItemViewHolder holder6 = (MenuItemViewHolder) viewHolder;
                NotificationFilterFragment nfg = (NotificationFilterFragment) obj;
                int t6 = ((NotificationCategory) itemList.get(i)).titleRes;
                String txt6 = nfg.getString(t6);
                holder6.titleView.setText(txt6);
                // The icon and its spacer appear only when the category has a positive iconRes.
                if (((NotificationCategory) itemList.get(i)).iconRes > 0) {
                    Drawable icon6 = AppCompatResources.getDrawable(AppHelpers.getApplicationContext(), ((NotificationCategory) itemList.get(i)).iconRes);
                    holder6.iconView.setImageDrawable(icon6);
                    holder6.iconView.setVisibility(View.VISIBLE);
                    holder6.spacer.setVisibility(View.VISIBLE);
                }
                // The category's nameRes is used as the preference key. When the category is not
                // enabled, its toggle still shows the stored state but does not respond to clicks.
                boolean enabled = AppSettings.INSTANCE.readBooleanPref(((NotificationCategory) itemList.get(i)).nameRes, "on");
                holder6.toggleButton.setChecked(enabled);
                holder6.toggleButton.setClickable(((NotificationCategory) itemList.get(i)).enabled);
                holder6.panel.setVisibility(View.VISIBLE);
                holder6.toggleButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public final int getItemCount() {
        // Uses dataList, the same list that bind reads through items, so the count and the indexes
        // match.
        return dataList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // All modes share the v_menu_item layout, and the view type is ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v_menu_item, viewGroup, false);
        Intrinsics.checkNotNull(view);
        MenuItemViewHolder viewHolder = new MenuItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // Listeners are set on attach rather than on bind and are replaced again on detach.
        switch (mode) {
            case 0: // mode DeviceSettingActivity
                MenuItemViewHolder holder0 = (MenuItemViewHolder) viewHolder;
                // The first argument selects which screen's click behaviour ItemClickListener
                // runs.
                ItemClickListener listener0 = new ItemClickListener(0, (DeviceSettingActivity) source, holder0);
                holder0.container.setOnClickListener(listener0);
                break;

            case 1: // mode OfflineModeActivity
                MenuItemViewHolder holder1 = (MenuItemViewHolder) viewHolder;
                // Offline mode rows get both a row click handler and a toggle handler, each tied
                // to this adapter and the holder.
                OfflineModeItemClickListener listener1 = new OfflineModeItemClickListener((OfflineModeActivity) source, this, holder1);
                holder1.container.setOnClickListener(listener1);
                OfflineModeCheckedChangeListener listener2 = new OfflineModeCheckedChangeListener((OfflineModeActivity) source, this, holder1);
                holder1.toggleButton.setOnCheckedChangeListener(listener2);
                break;

            case 2: // mode LegalFragment
                MenuItemViewHolder holder2 = (MenuItemViewHolder) viewHolder;
                ItemClickListener clickListener2 = new ItemClickListener(2, (LegalFragment) source, holder2);
                holder2.container.setOnClickListener(clickListener2);
                break;

            case 3: // mode AppState
                MenuItemViewHolder holder3 = (MenuItemViewHolder) viewHolder;
                ItemClickListener listener3 = new ItemClickListener(3, (AppState) source, holder3);
                holder3.container.setOnClickListener(listener3);
                break;

            case 4: // mode ContentFragment
                MenuItemViewHolder holder4 = (MenuItemViewHolder) viewHolder;
                ContentFragment source4 = (ContentFragment) source;
                OfflineModeCheckedChangeListener listener4 = new OfflineModeCheckedChangeListener(source4, holder4, 1);
                holder4.toggleButton.setOnCheckedChangeListener(listener4);
                break;

            case 5: // mode ContentFragment
                MenuItemViewHolder holder5 = (MenuItemViewHolder) viewHolder;
                // Attach gets no index, so the row is found through the holder's current adapter
                // position.
                int begin = holder5.getAdapterPosition();
                if (((ToggleSetting) items.get(begin)).summaryRes > 0) {
                    OfflineModeCheckedChangeListener listener = new OfflineModeCheckedChangeListener(this, holder5, 2);
                    holder5.toggleButton.setOnCheckedChangeListener(listener);
                }
                if (((ToggleSetting) items.get(holder5.getAdapterPosition())).defaultOn == true) {
                    // Only the MESSAGETYPE setting gets a row click handler, built with
                    // MenuClickListener(14).
                    if (items.get(holder5.getAdapterPosition()) == ToggleSetting.MESSAGETYPE) {
                        MenuClickListener clickListener = new MenuClickListener(14);
                        holder5.container.setOnClickListener(clickListener);
                    }
                }
                break;

            default: // mode NotificationFilterFragment
                MenuItemViewHolder holder6 = (MenuItemViewHolder) viewHolder;
                NotificationFilterFragment source6 = (NotificationFilterFragment) source;
                CategoryCheckListener listener6 = new CategoryCheckListener(this, holder6, source6);
                holder6.toggleButton.setOnCheckedChangeListener(listener6);
                break;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        MenuItemViewHolder holder0 = (MenuItemViewHolder) viewHolder;
        MenuClickListener listener0 = new MenuClickListener(0);
        holder0.container.setOnClickListener(listener0);
        NoOpCheckedListener listener1 = new NoOpCheckedListener();
        holder0.toggleButton.setOnCheckedChangeListener(listener1);
    }

    // DeviceSettingActivity
    public MixedListAdapter(final DeviceSettingActivity deviceSettingActivity, final ArrayList dataList) {
        // Each screen constructor first runs the list constructor, then sets mode, source and
        // items.
        this(dataList);
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        this.mode = 0;
        this.source = deviceSettingActivity;
        this.items = dataList;
    }

    // OfflineModeActivity
    public MixedListAdapter(final OfflineModeActivity offlineModeActivity, final ArrayList dataList) {
        this(dataList);
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        this.mode = 1;
        this.source = offlineModeActivity;
        this.items = dataList;
    }

    // LegalFragment
    public MixedListAdapter(final LegalFragment legalFragment, final ArrayList dataList) {
        this(dataList);
        this.mode = 2;
        this.source = legalFragment;
        this.items = dataList;
    }

    // AppState
    public MixedListAdapter(final AppState appState, final ArrayList dataList) {
        this(dataList);
        Intrinsics.checkNotNullParameter(dataList, "fragmentList");
        this.mode = 3;
        this.source = appState;
        this.items = dataList;
    }

    // ContentFragment
    public MixedListAdapter(final ContentFragment contentFragment, final ArrayList dataList) {
        this(dataList);
        this.mode = 4;
        Intrinsics.checkNotNullParameter(dataList, "settingsList");
        this.source = contentFragment;
        this.items = dataList;
    }

    // ContentFragment
    public MixedListAdapter(final ContentFragment contentFragment, final ArrayList dataList, final byte b) {
        // The byte argument is never read. It only separates this mode 5 overload from the mode 4
        // constructor, which takes the same other types.
        this(dataList);
        this.mode = 5;
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        this.source = contentFragment;
        this.items = dataList;
    }

    // NotificationFilterFragment
    public MixedListAdapter(final NotificationFilterFragment notificationFilterFragment, final ArrayList dataList) {
        this(dataList);
        this.mode = 6;
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        this.source = notificationFilterFragment;
        this.items = dataList;
    }

    /**
     * Used alone, this leaves mode at 0 and source and items null, and bind and attach read those
     * fields.
     */
    public MixedListAdapter(final ArrayList dataList) {
        super();
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        this.dataList = dataList;
    }
}
