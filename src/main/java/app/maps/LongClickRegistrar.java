/*
 * Deferred action that, once the map is ready, replaces the map's long-click listener with a
 * forwarder that sends long presses to host.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;

public final class LongClickRegistrar implements MapReadyCallback {
    public final OnMapLongClickListener host;

    public LongClickRegistrar(OnMapLongClickListener host) {
        this.host = host;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        map.setOnMapLongClickListener(new LongClickForwarder(this));
    }
}
