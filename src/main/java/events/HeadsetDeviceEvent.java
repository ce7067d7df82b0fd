/*
 * Immutable event pairing the connection flag with the LTLinkDevice it concerns; both are fixed at
 * construction, and device is not checked for null.
 */
package events;

import com.garmin.android.apps.ltlink.bluetoothlowenergy.LTLinkDevice;

/** A Bluetooth headset (the head unit's hands-free profile) connected or disconnected. */
public final class HeadsetDeviceEvent {
    public final boolean connected;
    public final LTLinkDevice device;

    public HeadsetDeviceEvent(boolean connected, LTLinkDevice device) {
        this.connected = connected;
        this.device = device;
    }
}
