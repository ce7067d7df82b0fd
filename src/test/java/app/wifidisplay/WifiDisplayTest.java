/*
 * Checks the Miracast page: opening it, following the Wi-Fi P2P link and ending mirroring. setUp
 * enables Wi-Fi, registers a settings activity for the wireless-display intent so the page can
 * open it, and starts the app through PairedStart. The test taps the Miracast tile, feeds the app
 * a P2P connection broadcast, then ends mirroring through the page's dialog, reading the unit's
 * CONTROL 3 writes and counting group removals through GroupRemovals.
 */
package app.wifidisplay;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.PairedStart;
import com.garmin.android.apps.ltlink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import app.bluetooth.GattCharacteristic;
import app.headunit.AppType;
import app.menu.MenuDestination;
import app.wifi.WifiP2pReceiver;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.garmin.android.apps.ltlink.PairedStart.idle;
import static org.robolectric.Shadows.shadowOf;

/** The Miracast page: it opens the phone's cast screen, follows the P2P link, and ends it. */
@RunWith(AppTestRunner.class)
@Config(shadows = WifiDisplayTest.GroupRemovals.class)
public class WifiDisplayTest {
    /**
     * Kept as a field because the test needs its tapHome and page helpers after setup.
     */
    PairedStart start;
    Application app;
    HeadUnitStandIn unit;
    LTLinkActivity activity;

    /** Robolectric's P2P manager, counting the groups the app removes. */
    @Implements(WifiP2pManager.class)
    public static class GroupRemovals extends ShadowWifiP2pManager {
        /**
         * Static, so it keeps counting across tests; the test sets it to 0 just before the action
         * it measures.
         */
        static int removed;

        @Implementation
        @Override
        protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            removed++;
            // Calls through so the default behaviour of the manager still runs and the listener
            // still gets its answer.
            super.removeGroup(channel, listener);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Wi-Fi is switched on so the page does not stop at a Wi-Fi-off state before the cast
        // screen.
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        // The phone's own cast screen.
        ResolveInfo castScreen = new ResolveInfo();
        castScreen.activityInfo = new ActivityInfo();
        castScreen.activityInfo.packageName = "com.android.settings";
        castScreen.activityInfo.name = "com.android.settings.Settings$WifiDisplaySettingsActivity";
        // Without a match for this action the phone's cast screen could not be resolved or
        // started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"), castScreen);
        WifiP2pReceiver.mWifiP2pConnected = false; // a new process has no P2P link yet
        start = new PairedStart();
        unit = start.unit;
        // Starts the app with the paired unit and returns the main screen the assertions read
        // views from.
        activity = start.start();
    }

    @Test
    public void opensCastScreenFollowsP2pAndDialogEndsMirroring() {
        start.tapHome(AppType.MIRACAST);
        idle(300);
        // The page shown is the pager item of MIRACAST's ordinal.
        assertEquals(MenuDestination.MIRACAST.ordinal(), start.page());
        // Door Open on CONTROL 3, then the phone's cast screen.
        assertArrayEquals(new byte[]{3, 1}, unit.writes(GattCharacteristic.CONTROL, 3).get(0).bytes);
        // The page launched the phone's wireless-display settings.
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_connect).getVisibility());

        // The phone joins the unit's P2P group: the page shows the prompt to end mirroring.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, connected));
        idle(100);
        TextView message = activity.findViewById(R.id.text_wifi_display_message);
        assertEquals(app.getString(R.string.miracast_connected), message.getText().toString());
        View end = activity.findViewById(R.id.button_wifi_display);
        assertEquals(View.VISIBLE, end.getVisibility());

        // The button asks; Disconnect sends door Close and removes the P2P group.
        GroupRemovals.removed = 0;
        end.performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        // The second CONTROL 3 write is [3, 2], following the [3, 1] sent on opening.
        assertArrayEquals(new byte[]{3, 2}, unit.writes(GattCharacteristic.CONTROL, 3).get(1).bytes);
        assertEquals(1, GroupRemovals.removed);
        // The message changes to the disconnected text once the group is removed.
        assertEquals(app.getString(R.string.miracast_disconnected), message.getText().toString());
    }
}
