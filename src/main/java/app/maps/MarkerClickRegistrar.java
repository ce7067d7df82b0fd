/*
 * Deferred action that installs a MarkerClickForwarder. It keeps the host for its marker list and
 * the MarkerSet that receives the matched MarkerData.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;

public final class MarkerClickRegistrar implements MapReadyCallback {
    public final MapViewDelegate host;
    public final MarkerSet markers;

    public MarkerClickRegistrar(MapViewDelegate host, MarkerSet markers) {
        this.host = host;
        this.markers = markers;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        map.setOnMarkerClickListener(new MarkerClickForwarder(this));
    }
}
