/*
 * Names location features; decodeLocation handles only Destination and ParkingLocation.
 */
package app.device.protocol;

public enum LocationFeature {
    SupportedFeatures, ShareLocation, Destination, ParkingLocation
}
