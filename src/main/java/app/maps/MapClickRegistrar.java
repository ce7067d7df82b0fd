package app.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Keeps the click handler. When the map is ready, it replaces the map's click listener with one
 * tied to this registrar.
 */
public final class MapClickRegistrar implements MapReadyCallback {
    public final OnMapClickListener host;

    public MapClickRegistrar(OnMapClickListener host) {
        this.host = host;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        map.setOnMapClickListener(new MapClickForwarder(this));
    }
}
