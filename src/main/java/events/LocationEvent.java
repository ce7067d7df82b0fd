/*
 * Immutable event of a location feature, a flag and a LocationInfo. enabled is a boxed Boolean, so
 * it may be null, and unboxing a null throws NullPointerException.
 */
package events;

import app.device.protocol.LocationFeature;
import app.location.LocationInfo;

/** A location message from the head unit: a share result, or a destination or parking place. */
public final class LocationEvent {
    public final LocationFeature feature;
    public final Boolean enabled;
    public final LocationInfo location;

    public LocationEvent(LocationFeature feature, Boolean enabled, LocationInfo location) {
        this.feature = feature;
        this.enabled = enabled;
        this.location = location;
    }
}
