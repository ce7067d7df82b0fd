/*
 * Four connection states; the GATT callbacks report Connected, Disconnect and ConnectionError.
 */
package app.bluetooth;

public enum ConnectionState {
    Disconnect, Connecting, Connected, ConnectionError
}
