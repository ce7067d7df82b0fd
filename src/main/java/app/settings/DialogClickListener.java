/*
 * Dialog button listener whose action is picked by actionId; the dialog and the button pressed are
 * ignored. Id 0 sends an empty PIN through AppServices.getStore(), 2 opens the notification
 * listener settings, 3 stores false under the contacts-permission-granted preference, 1 only reads
 * LTLinkActivity.current, and any other id does nothing.
 */
package app.settings;

import android.content.DialogInterface;

import app.config.AppSettings;
import app.core3.AppServices;

import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.R;

public class DialogClickListener implements DialogInterface.OnClickListener {

    public final int actionId;

    public DialogClickListener(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0:
                AppServices.getStore().sendPin("");
                break;
            case 1: {
                // Only touches LTLinkActivity so that the class is initialized.
                LTLinkActivity activity = LTLinkActivity.current;
                break;
            }
            case 2: {
                LTLinkActivity activity = LTLinkActivity.current;
                AppSettings.openNotificationListenerSettings();
                break;
            }
            case 3: {
                LTLinkActivity activity = LTLinkActivity.current;
                AppSettings.saveBooleanPref(R.string.settings_permission_contacts_granted_key, false);
                break;
            }
            default:
                break;
        }
    }
}
