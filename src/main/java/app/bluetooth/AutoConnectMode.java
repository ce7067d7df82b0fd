/*
 * Declares three constants, Manual, Automatically and Pause, and nothing else.
 */
package app.bluetooth;

public enum AutoConnectMode {
    Manual, Automatically, Pause
}
