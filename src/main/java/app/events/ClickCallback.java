/*
 * Starts DeviceSettingActivity from the target when run. The target must be an Activity, or run
 * throws ClassCastException.
 */
package app.events;

import android.app.Activity;
import android.content.Intent;

import com.garmin.android.apps.ltlink.DeviceSettingActivity;

/** What the landing screen does once location is on, by kind: 6 opens the head-unit scan. */
public final class ClickCallback implements Runnable {
    public final int kind;
    public final Object target;

    public ClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        Activity activity = (Activity) target;
        activity.startActivity(new Intent(activity, DeviceSettingActivity.class));
    }
}
