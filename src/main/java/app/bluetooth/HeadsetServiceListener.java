/*
 * Receives a Bluetooth profile proxy and mirrors its connected devices into the LinkManager. On
 * connection it rebuilds linkManager.headsetDevices from the proxy's devices in the connected
 * state, lets the device settings screen drop devices no longer listed, and stores the proxy as
 * linkManager.headset when the profile id is 1, the headset profile. On disconnection of that
 * profile it clears the stored proxy.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import app.core.Logger2;

import com.garmin.android.apps.ltlink.DeviceSettingActivity;
import com.garmin.android.apps.ltlink.bluetoothlowenergy.LTLinkDevice;

import java.util.ArrayList;

public final class HeadsetServiceListener implements BluetoothProfile.ServiceListener {
    public final LinkManager linkManager;

    public HeadsetServiceListener(LinkManager linkManager) {
        this.linkManager = linkManager;
    }

    @Override
    public final void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
        LinkManager linkManager = this.linkManager;
        // Clearing first makes the list hold only devices connected at this callback, with none
        // carried over from an earlier connection.
        linkManager.headsetDevices.clear();
        for (BluetoothDevice bluetoothDevice : bluetoothProfile.getConnectedDevices()) {
            String str = "o";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onServiceConnected|");
            stringBuilder.append(bluetoothDevice.getName());
            stringBuilder.append(" | ");
            stringBuilder.append(bluetoothDevice.getAddress());
            stringBuilder.append(" | ");
            stringBuilder.append(bluetoothProfile.getConnectionState(bluetoothDevice));
            stringBuilder.append("(connected = 2)");
            Logger2.d(str, stringBuilder.toString());
            // 2 is the connected state; each device's state is read again here, separately from
            // the logging call above.
            if (bluetoothProfile.getConnectionState(bluetoothDevice) == 2) {
                ArrayList devices = linkManager.headsetDevices;
                String name = bluetoothDevice.getName();
                // A missing name is stored as an empty string so LTLinkDevice always gets a
                // non-null name; the address is passed unchanged.
                if (name == null) {
                    name = "";
                }
                String address = bluetoothDevice.getAddress();
                devices.add(new LTLinkDevice(name, address));
            }
        }
        // Runs after the list is rebuilt so the screen compares against the new device set;
        // skipped when no settings screen is set.
        DeviceSettingActivity deviceSettingActivity = linkManager.settingsView;
        if (deviceSettingActivity != null) {
            deviceSettingActivity.removeLostDevices();
        }
        // The device list is rebuilt for any profile, but the cast to BluetoothHeadset only
        // happens when the profile id is the headset profile.
        if (i == 1) {
            linkManager.headset = (BluetoothHeadset) bluetoothProfile;
        }
    }

    @Override
    public final void onServiceDisconnected(int i) {
        // Only the headset profile clears the proxy; headsetDevices is left as it was.
        if (i == 1) {
            this.linkManager.headset = null;
        }
    }
}
