/*
 * Deferred map action that removes everything drawn on the map by calling clear().
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;

public final class ClearMapAction implements MapReadyCallback {
    @Override
    public final void onMapReady(GoogleMap map) {
        map.clear();
    }
}
