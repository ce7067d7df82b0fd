/*
 * Activity with no layout that asks CompanionDeviceManager for notification-listener access for
 * GNCSListenerService, then closes. Below API 27, or when the manager is missing or no companion
 * device is associated, it finishes without asking. Otherwise it requests access only if
 * hasNotificationAccess reports none.
 */
package com.garmin.android.gncs.settings;

import android.app.Activity;
import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;

import com.garmin.android.gncs.GNCSListenerService;

import java.util.List;

public class GNCSNotificationAccessActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            CompanionDeviceManager manager = getSystemService(CompanionDeviceManager.class);
            if (manager == null) {
                finish();
                return;
            }

            List<String> associations = manager.getAssociations();
            if (associations == null || associations.size() == 0) {
                finish();
                return;
            }

            String pkg = getApplicationContext().getPackageName();
            // The component is named with this app's own package, so the check and request target
            // this app's listener service.
            ComponentName name = new ComponentName(pkg, GNCSListenerService.class.getName());

            if (!manager.hasNotificationAccess(name)) {
                manager.requestNotificationAccess(name);
            }
        }

        finish();
    }

}
