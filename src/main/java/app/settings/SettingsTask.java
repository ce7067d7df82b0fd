/*
 * Runnable that performs one connection step on DeviceSettingActivity, chosen by action. Action 0
 * cancels the pending timeout and shows the connection-failed dialog, 1 abandons the pending
 * connection and builds its own connection-failed dialog, and any other value disconnects.
 */
package app.settings;

import app.bluetooth.LinkManager;
import app.dialog.ConfirmDialogBuilder;
import app.dialog2.AlertParams;

import com.garmin.android.apps.ltlink.DeviceSettingActivity;
import com.garmin.android.apps.ltlink.R;

public class SettingsTask implements Runnable {

    public final int action;
    public final DeviceSettingActivity activity;

    public SettingsTask(DeviceSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                activity.handler.removeCallbacks(activity.timeoutRunnable);
                activity.showConnectionFailedDialog();
                break;
            case 1:
                LinkManager deviceManager = activity.deviceManager;
                // connectPending is cleared and the scan on hfpController is stopped before the
                // failure dialog is built.
                deviceManager.connectPending = false;
                deviceManager.hfpController.stopScan();

                activity.dismissDialog();
                final ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
                builder.setTitle(R.string.dialog_titles_connection_status);
                final String message =
                        activity.getString(R.string.dialog_messages_connection_failed,
                                activity.getString(R.string.app_name));
                ((AlertParams) builder.params).message = message;
                builder.setPositiveButton(R.string.ok, new SettingsDialogListener(activity, 3));
                activity.dialog = builder.showDialog();
                break;
            default:
                activity.deviceManager
                        .disconnect();
                break;
        }
    }
}
