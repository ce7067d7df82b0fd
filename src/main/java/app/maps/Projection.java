/*
 * Holds eight public flags that start false. The constructor only asks for the map, and
 * SettingsReadyCallback fills the flags later, so values read right after construction are still
 * false.
 */
package app.maps;

/**
 * The map's UI settings (controls and gestures). Made for a Google map, it is filled from that map
 * once the map is ready (SettingsReadyCallback); setProjection applies one to a map (MapCommand 1).
 */
public final class Projection {
    public boolean compassEnabled;
    public boolean myLocationButtonEnabled;
    public boolean zoomControlsEnabled;
    public boolean scrollGesturesEnabled;
    public boolean zoomGesturesEnabled;
    public boolean tiltGesturesEnabled;
    public boolean rotateGesturesEnabled;
    public boolean indoorLevelPickerEnabled;

    public Projection(MapApi map) {
        // Any other MapApi, or a delegate without a map view, leaves all eight flags false here.
        if (map instanceof MapViewDelegate && ((MapViewDelegate) map).mapView != null) {
            ((MapViewDelegate) map).mapView.getMapAsync(new SettingsReadyCallback(this));
        }
    }
}
