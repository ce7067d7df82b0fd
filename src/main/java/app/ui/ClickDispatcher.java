/*
 * Handles a click on a list row by flipping the favorite flag of the ContactEntry held in the
 * row's tag, optionally syncing it to NotificationFilter, and redrawing the AppListAdapter passed
 * as target.
 */
package app.ui;

import android.os.Message;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.ltlink.customitem.SlidingUpPanelLayout;
import com.google.android.material.textfield.TextInputLayout;

import notifications.ContactEntry;
import app.settings.ui.AppListAdapter;
import app.settings.ui.NotificationFilter;


public final class ClickDispatcher implements View.OnClickListener {
    // Selects which kind of target this listener handles.
    public final int type;
    public final Object target;

    public ClickDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Message message;
        Message message2;
        Message message3;
        // The switch has only a default branch, so every type value takes the same path.
        switch (this.type) {
            default:
                // The clicked view must carry a ContactEntry tag and target must be an
                // AppListAdapter, or the casts throw ClassCastException.
                ContactEntry contactEntry = (ContactEntry) view.getTag();
                NotificationFilter.getInstance().getClass();
                // Flipped before the filter update so updateAppInfo receives the new value.
                contactEntry.favorite = !contactEntry.favorite;
                AppListAdapter appListAdapter = (AppListAdapter) this.target;
                // Only a selectable adapter pushes the change to NotificationFilter; the list is
                // redrawn either way.
                if (appListAdapter.selectable) {
                    NotificationFilter.getInstance().updateAppInfo(appListAdapter.activity, contactEntry);
                }
                appListAdapter.notifyDataSetChanged();
                return;
        }
    }
}
