/*
 * Runs when a source row's switch flips. It reads the ContactEntry from the button's tag and
 * stores the new state in its favorite field. Only when the adapter is selectable does it pass the
 * entry and the adapter's activity to NotificationFilter.
 */
package listeners;

import android.widget.CompoundButton;

import app.settings.ui.AppListAdapter;
import app.settings.ui.NotificationFilter;
import notifications.ContactEntry;

/**
 * The switch of a notification source row (kind 1): switching it sets whether the source's
 * notifications go to the head unit, saved through the NotificationFilter when the list is
 * selectable.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final AppListAdapter adapter;

    public CheckedChangeListener(int kind, AppListAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ContactEntry contactEntry = (ContactEntry) button.getTag();
        // A recycled row is checked to its new entry's state before this listener is replaced.
        if (contactEntry == null || contactEntry.favorite == isChecked) {
            return;
        }
        // The entry changes even when the adapter is not selectable, so the in-memory state always
        // follows the switch.
        contactEntry.favorite = isChecked;
        if (adapter.selectable) {
            NotificationFilter.getInstance().updateAppInfo(adapter.activity, contactEntry);
        }
    }
}
