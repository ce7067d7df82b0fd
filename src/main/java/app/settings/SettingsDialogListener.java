/*
 * Dialog button listener that drives DeviceSettingActivity's connection flow, chosen by action.
 * Action 0 reconnects and shows the pairing dialog, 1 starts a scan, and 2 disconnects and
 * rescans. Any other value, such as the 3 that SettingsTask passes, just rescans; the button
 * pressed is ignored.
 */
package app.settings;

import android.content.DialogInterface;

import com.garmin.android.apps.ltlink.DeviceSettingActivity;

import kotlin.jvm.internal.Intrinsics;

public class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DeviceSettingActivity activity;

    public SettingsDialogListener(DeviceSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.deviceManager
                        .reconnect();
                activity.showPairingDialog();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startScanning();
                break;
            case 2:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The timeout runnable is removed and scanPending is cleared first, so the earlier
                // timeout cannot run once the fresh scan starts.
                activity.handler.removeCallbacks(activity.timeoutRunnable);
                activity.scanPending = false;
                activity.deviceManager
                        .disconnect();
                activity.startScanning();
                break;
            default:
                activity.startScanning();
                break;
        }
    }
}
