/*
 * A value object pairing a Bluetooth device with the name shown for it in the device list. Two
 * instances are equal only when both the device and the name match, and the hash combines both.
 */
package app.settings;

import android.bluetooth.BluetoothDevice;

import kotlin.jvm.internal.Intrinsics;

public final class ScannedDevice {
    public final BluetoothDevice device;
    public final String displayName;

    public ScannedDevice(final BluetoothDevice bluetoothDevice, final String displayName) {
        // Only the name is checked for null here; the device reference is stored as given.
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        this.device = bluetoothDevice;
        this.displayName = displayName;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScannedDevice)) {
            return false;
        }
        final ScannedDevice scannedDevice = (ScannedDevice)o;
        // Intrinsics.areEqual tolerates nulls and otherwise delegates to equals.
        if (!Intrinsics.areEqual(this.device, scannedDevice.device)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, scannedDevice.displayName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a name hash of 5 and a device hash of 2 give 5 + 2 × 31 = 67.
        return this.displayName.hashCode() + this.device.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "ScannedDevice(bluetoothDevice=" + this.device + ", displayName=" + this.displayName + ")";
    }
}
