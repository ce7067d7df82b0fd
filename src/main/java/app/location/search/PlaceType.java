/*
 * Kinds a Place can carry; Place(Location) uses DIRECT_RES, and equals and hashCode both compare
 * the kind.
 */
package app.location.search;

/** Kind of a {@link Place}. */
public enum PlaceType {
    POI, ADDRESS, CITY, COORDINATE, TRAFFIC, AIRPORT, CONTACT, LOCAL_SEARCH, PROXIMITY_POINT, INTERSECTION, SUGGESTION, TRANSIT_CHANGE, TRANSIT_STOP, WIKIPEDIA, FOURSQUARE, FACEBOOK, DIRECT_RES, UNKNOWN;
    private PlaceType() {
    }
}
