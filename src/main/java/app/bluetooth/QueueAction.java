package app.bluetooth;

/**
 * Chooses the GATT request runEvent issues; MTU uses the mtu field instead of a characteristic.
 */
public enum QueueAction {
    WRITE, READ, CCC, MTU
}
