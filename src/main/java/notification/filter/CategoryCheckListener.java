/*
 * Reacts to one row's switch in the message-type list. It finds the row's NotificationCategory
 * through the holder's current adapter position and saves the new state under that category's
 * pref. It then rebuilds the restricted set in ConfigRestrictions from every category's stored
 * pref.
 */
package notification.filter;

import android.widget.CompoundButton;

import app.config.AppSettings;
import app.core.Logger2;
import app.menu.MenuItemViewHolder;
import app.settings.MixedListAdapter;
import app.settings.ui.ConfigRestrictions;

/**
 * The switch of a message-type row: stores the type as on or off, and the notification filter
 * stops or resumes sending it.
 */
public final class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MixedListAdapter adapter;
    public final MenuItemViewHolder holder;
    public final NotificationFilterFragment fragment;

    public CategoryCheckListener(MixedListAdapter adapter, MenuItemViewHolder holder, NotificationFilterFragment fragment) {
        this.adapter = adapter;
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position is read when the switch changes, not when the row was bound, so a recycled
        // holder resolves to the row it shows now.
        NotificationCategory category = (NotificationCategory) adapter.items.get(holder.getAdapterPosition());
        Logger2.d(NotificationFilterFragment.TAG, "onSelectChanged[" + category.name() + "]: " + isChecked);
        AppSettings.saveBooleanPref(category.nameRes, isChecked);
        NotificationCategory.restrict(ConfigRestrictions.getInstance().restrictedCategories);
    }
}
