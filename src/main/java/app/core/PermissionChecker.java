/*
 * Decides whether a head-unit feature page may open, and stores the first blocker in the shared
 * StatusFragment.currentStage.
 */
package app.core;

import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import app.config.AppSettings;
import app.headunit.LinkStatus;
import app.headunit.StatusFragment;

/** What a head-unit feature page needs before it can open: the link, Wi-Fi, the network. */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Records in StatusFragment.currentStage what is missing for a page that needs the head unit
     * (needsBle) and Wi-Fi (needsWifi); a page that needs neither needs the network. True when
     * nothing is missing.
     */
    public static boolean check(boolean needsBle, boolean needsWifi) {
        Context context = AppHelpers.getApplicationContext2();
        WifiManager wifi = context.getSystemService(WifiManager.class);
        LinkStatus stage;
        // The checks run in priority order: for a page needing both, unfinished setup gives Ble
        // even when Wi-Fi is also off.
        if (needsBle && !AppSettings.isSetupComplete()) {
            stage = LinkStatus.Ble;
        } else if (needsWifi && (wifi == null || !wifi.isWifiEnabled())) {
            stage = LinkStatus.Wifi;
        } else if (!needsBle && !needsWifi && !AppSettings.isNetworkConnected()) {
            stage = LinkStatus.Network;
        } else {
            stage = LinkStatus.Solved;
        }
        // Written on every call, Solved included, so a passing check clears a blocker left by an
        // earlier one.
        StatusFragment.currentStage = stage;
        return stage == LinkStatus.Solved;
    }
}
