/*
 * Single-method callback handed the MarkerData of the tapped marker.
 */
package app.maps;

/**
 * Told when a marker added through MapApi.addMarker is tapped. Returning false lets the map do its
 * default move to the marker.
 */
public interface MarkerSet {
    boolean onMarkerClick(MarkerData marker);
}
