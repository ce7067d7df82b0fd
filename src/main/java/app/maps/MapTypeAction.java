/*
 * Deferred action that passes its stored integer straight to GoogleMap.setMapType, with no range
 * check of its own.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;

public final class MapTypeAction implements MapReadyCallback {
    public final int mapType;

    public MapTypeAction(int mapType) {
        this.mapType = mapType;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        int i = this.mapType;

        map.setMapType(i);
    }
}
