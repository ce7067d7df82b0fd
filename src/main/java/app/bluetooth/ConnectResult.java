/*
 * Declares three result constants, Success, Failed and GattConnecting, and nothing more.
 */
package app.bluetooth;

public enum ConnectResult {
    Success, Failed, GattConnecting
}
