/*
 * Connection stages that StatusFragment switches on to choose what it shows.
 */
package app.headunit;

public enum LinkStatus {
    Solved,
    Network,
    Ble,
    Wifi
}
