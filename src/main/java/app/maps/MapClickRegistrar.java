package app.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Replaces the map's click listener with one tied to this registrar.
 */
public final class MapClickRegistrar implements MapReadyCallback {
    @Override
    public final void onMapReady(GoogleMap map) {
        map.setOnMapClickListener(new MapClickForwarder(this));
    }
}
