/*
 * Reacts to switch toggles in offline-mode and feature lists, with a mode code choosing how the
 * target is read. Mode 0 treats the target as the offline-mode list adapter and only changes the
 * log level for the EnableGLogger row. Mode 1 and every other mode save the new state to a boolean
 * preference. They may open notification listener settings when the first row is turned on, and
 * then tell the store whether the feature is enabled. The row is found from the holder's current
 * adapter position at each toggle.
 */
package app.settings;

import android.widget.CompoundButton;

import com.garmin.android.apps.ltlink.OfflineModeActivity;

import java.util.ArrayList;

import app.config.AppSettings;
import app.core.Logger2;
import app.core3.AppServices;
import app.menu.MenuItemViewHolder;
import notification.filter.ToggleSetting;
import fragment.ContentFragment;
import fragment.FeatureFlags;

public final class OfflineModeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Mode 0 and values other than 1 expect a MixedListAdapter as target, while 1 expects a
     * ContentFragment; a mismatch fails with ClassCastException in onCheckedChanged.
     */
    public final int mode;
    public final Object target;
    public final MenuItemViewHolder holder;

    /**
     * Always uses mode 0 with the adapter as target.
     */
    public OfflineModeCheckedChangeListener(OfflineModeActivity activity, MixedListAdapter adapter, MenuItemViewHolder holder) {
        this.mode = 0;
        this.target = adapter;
        this.holder = holder;
    }

    public OfflineModeCheckedChangeListener(Object target, MenuItemViewHolder holder, int mode) {
        this.mode = mode;
        this.target = target;
        this.holder = holder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MenuItemViewHolder viewHolder = this.holder;
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                MixedListAdapter mixedListAdapter = (MixedListAdapter) target;
                Object item = mixedListAdapter.items.get(viewHolder.getAdapterPosition());
                // Ordinal 4 is EnableGLogger; toggles on every other row are ignored in this mode.
                if (((OfflineModeAction) item).ordinal() != 4) {
                    return;
                }
                if (isChecked) {
                    // Checked gives level 2, unchecked gives level 1.
                    Logger2.setLogLevel(2);
                    return;
                } else {
                    Logger2.setLogLevel(1);
                    return;
                }
            }
            case 1: {
                ContentFragment contentFragment = (ContentFragment) target;
                int position = viewHolder.getAdapterPosition();
                Logger2.d("a", "onSelectChanged[" + position + "]: " + isChecked);
                ArrayList items = (ArrayList) contentFragment.items;
                if (isChecked) {
                    FeatureFlags defaultFlags = FeatureFlags.DEFAULT;
                    // Only turning on the first row also checks isAllowedPackageInstalled and,
                    // when it is false, opens notification listener settings.
                    if (position == 0) {
                        AppSettings appSettings = AppSettings.INSTANCE;
                        ((FeatureFlags) items.get(position)).getClass();
                        // Every row in this mode writes the same preference key, so whichever row
                        // was toggled last decides its value.
                        AppSettings.saveBooleanPref(2131755135, true);
                        if (!AppSettings.isAllowedPackageInstalled()) {
                            AppSettings.openNotificationListenerSettings();
                        }
                    } else {
                        ((FeatureFlags) items.get(position)).getClass();
                        AppSettings.saveBooleanPref(2131755135, true);
                    }
                } else {
                    ((FeatureFlags) items.get(position)).getClass();
                    AppSettings.saveBooleanPref(2131755135, false);
                }
                // Runs for both checked and unchecked states, after the preference is written.
                AppServices.getStore().updateFeatureEnabled(isChecked);
                return;
            }
            default: {
                MixedListAdapter mixedListAdapter = (MixedListAdapter) target;
                ArrayList items = mixedListAdapter.items;
                if (isChecked) {
                    if (viewHolder.getAdapterPosition() == 0) {
                        AppSettings appSettings = AppSettings.INSTANCE;
                        // In this mode each row supplies its own key through
                        // ToggleSetting.prefKey; for example, switching row 2 off saves false
                        // under row 2's key only.
                        AppSettings.saveBooleanPref(((ToggleSetting) items.get(viewHolder.getAdapterPosition())).prefKey, true);
                        if (!AppSettings.isAllowedPackageInstalled()) {
                            AppSettings.openNotificationListenerSettings();
                        }
                    } else {
                        AppSettings.saveBooleanPref(((ToggleSetting) items.get(viewHolder.getAdapterPosition())).prefKey, true);
                    }
                } else {
                    AppSettings.saveBooleanPref(((ToggleSetting) items.get(viewHolder.getAdapterPosition())).prefKey, false);
                }
                AppServices.getStore().updateFeatureEnabled(isChecked);
                return;
            }
        }
    }
}
