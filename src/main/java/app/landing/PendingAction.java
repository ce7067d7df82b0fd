/*
 * Kinds passed to showPanel for the share, parking and destination panels, with None as a fourth
 * value.
 */
package app.landing;

public enum PendingAction {
    None,
    ShareLocation,
    ParkingLocation,
    Destination
}
