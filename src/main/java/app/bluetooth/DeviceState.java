/*
 * Declares three constants, Disconnect, Connecting and Connected, with no behaviour.
 */
package app.bluetooth;

public enum DeviceState {
    Disconnect, Connecting, Connected
}
