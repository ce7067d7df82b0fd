/*
 * Holds a reported place without range checks, so any latitude or longitude the caller gives is
 * kept as it is.
 */
package app.location;

/** A place the head unit reports: coordinates in degrees, a title and a subtitle. */
public final class LocationInfo {
    public final double latitude;
    public final double longitude;
    public final String title;
    public final String subtitle;

    public LocationInfo(double latitude, double longitude, String title, String subtitle) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.subtitle = subtitle;
    }
}
