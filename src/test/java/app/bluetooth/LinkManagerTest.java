/*
 * Tests the head-unit link end to end under Robolectric. A unit installed at ADDRESS answers GATT
 * traffic and records the app's writes. The tests drive the UI and system broadcasts, then check
 * dialogs, saved prefs, EventBus events and recorded writes. Time moves only when idle advances
 * the main looper, so every wait is an explicit idle in simulated milliseconds. Each test starts
 * from setUp's granted permissions and an already-built link store.
 */
package app.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.DeviceSettingActivity;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.R;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.AppSettings;
import app.core3.AppServices;
import app.events.HuConnectionState;
import app.events.HuStatusEvent;
import events.BluetoothAdapterEvent;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The link to the head unit: scan, pair, reconnect, disconnect, and the Bluetooth broadcasts. */
@RunWith(AppTestRunner.class)
public class LinkManagerTest {
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    Application app;
    HeadUnitStandIn unit;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        // The app's link is up when the car comes on and connects as the phone's headset.
        AppServices.getStore();
        unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        // idle(0) runs tasks that are already due without advancing the clock.
        idle(0);
    }

    static void idle(long millis) {
        // idleFor moves the simulated clock forward and runs every main-looper task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    ActivityController<DeviceSettingActivity> openDeviceList() {
        // setup drives the activity through create, start, resume and visible; the extra 100 ms
        // lets posted work reach the device list before the tests read it.
        ActivityController<DeviceSettingActivity> c = Robolectric.buildActivity(DeviceSettingActivity.class).setup();
        idle(100);
        return c;
    }

    static void tapFirstDevice(DeviceSettingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list_devices);
        // Measure and layout are forced at 720 by 1000 so the list has bound a view holder for
        // position 0 before it is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    static AlertDialog latestDialog() {
        // Returns the most recently shown dialog, cast to the AppCompat type, or null when none
        // has been shown.
        return (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanListsUnitAndTapPairsThroughPinDialog() {
        // The unit will send this PIN; the test later expects the same four characters to be
        // written back and saved.
        unit.pin = "4711";
        DeviceSettingActivity activity = openDeviceList().get();
        assertEquals("Head Unit", activity.getDevices().get(0).displayName);

        tapFirstDevice(activity);
        // 3.5 simulated seconds cover the pairing exchange up to the PIN dialog.
        idle(3500);
        // The unit answered the poll and sent its PIN: the PIN dialog asks to confirm it.
        AlertDialog pinDialog = latestDialog();
        assertEquals(app.getString(R.string.pairing_pin_message, "Head Unit"),
                ((TextView) pinDialog.findViewById(android.R.id.message)).getText().toString());
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        // The PIN is read from bytes 1 to 4 of the first recorded write, after its leading byte,
        // and decoded with the platform charset.
        assertEquals("4711", new String(unit.writes(GattCharacteristic.CONTROL, 7).get(0).bytes, 1, 4));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LTLinkActivity.class.getName(), next.getComponent().getClassName());
        // After pairing, the device list starts LTLinkActivity and finishes itself.
        assertTrue(activity.isFinishing());
        assertEquals(ADDRESS, AppSettings.readStringPref(R.string.preference_last_connected_device_address));
        assertEquals("4711", AppSettings.readStringPref(R.string.preference_device_pin));
        // The app told the unit its name, platform and foreground state.
        assertEquals(1, unit.writes(GattCharacteristic.CONTROL, 5).size());
        assertEquals(1, unit.writes(GattCharacteristic.CONTROL, 1).size());
    }

    @Test
    public void silentUnitEndsInConnectionFailedDialog() {
        // A silent unit never answers, so the connection attempt can only fail.
        unit.silent = true;
        DeviceSettingActivity activity = openDeviceList().get();
        tapFirstDevice(activity);
        // 31 simulated seconds are run so the failure dialog has been shown by the time it is
        // checked.
        idle(31_000);
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.connection_failed_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(AppServices.getStore().getInitialDataDone());
    }

    @Test
    public void reconnectsSavedUnitAndHandlesDisconnectAndBroadcasts() {
        // connect() takes no device here, so the saved address is what points it at the unit.
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        LinkManager link = AppServices.getStore();
        link.setAutoConnectMode(AutoConnectMode.Automatically);
        link.connect();
        idle(3500);
        assertTrue(link.getInitialDataDone());
        assertFalse(unit.writes(GattCharacteristic.COMMAND, 6).isEmpty());

        // The unit goes away: the link reports Disconnected and, being automatic, tries again.
        Recorder recorder = new Recorder();
        // Registered only now, so the recorder sees the disconnect and later events, not the
        // connect above.
        EventBus.getDefault().register(recorder);
        unit.powerOff();
        idle(100);
        assertEquals(HuConnectionState.Disconnected, recorder.status);
        assertFalse(link.getInitialDataDone());
        // Two GATT clients on the device mean a second connection was opened after the first one
        // dropped.
        assertEquals(2, shadowOf(unit.device).getBluetoothGatts().size());
        // The link is back before the adapter goes off: the app drops the link on its event
        // thread, which would race the reconnect's GATT requests still running on the main looper.
        idle(3500);
        assertTrue(link.getInitialDataDone());

        // The adapter being switched off is heard through the system broadcast.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(100);
        assertNotNull(recorder.adapter);
        // recorder.adapter keeps only the last BluetoothAdapterEvent, so this checks the final
        // reported state.
        assertFalse(recorder.adapter.enabled);

        // A headset that disconnects leaves the known devices.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle(100);
        // headsetDevices is read directly from the link and must be empty after its only headset
        // disconnects.
        assertTrue(link.headsetDevices.isEmpty());
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void bondingHoldsThePairingPollUntilBonded() {
        LinkManager link = AppServices.getStore();
        link.connect(unit.device);
        idle(100);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, unit.device));
        idle(5000);
        // Five seconds pass while bonding, with no write matched by 6 on COMMAND.
        assertTrue(unit.writes(GattCharacteristic.COMMAND, 6).isEmpty());

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, unit.device));
        idle(3500);
        // Once bonded, exactly one such write goes out and the initial data completes.
        assertEquals(1, unit.writes(GattCharacteristic.COMMAND, 6).size());
        assertTrue(link.getInitialDataDone());
    }

    /**
     * An EventBus subscriber that keeps only the latest event of each type; the test reads its
     * fields after idle, on the same thread.
     */
    public static class Recorder {
        HuConnectionState status;
        BluetoothAdapterEvent adapter;

        @Subscribe
        public void on(HuStatusEvent e) {
            status = e.state;
        }

        @Subscribe
        public void on(BluetoothAdapterEvent e) {
            adapter = e;
        }
    }
}
