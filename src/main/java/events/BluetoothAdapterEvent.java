/*
 * Immutable event holding one flag, set once by the constructor and read through the public field.
 */
package events;

/** The phone's Bluetooth adapter was switched on (true) or off (false). */
public final class BluetoothAdapterEvent {
    public final boolean enabled;

    public BluetoothAdapterEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
