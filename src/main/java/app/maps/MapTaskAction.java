/*
 * Applies one marker or line change to a ready GoogleMap, chosen by kind. Kinds 0 and 1 drop every
 * entry in the host's holder list whose state is the given object, then take the drawn shape off
 * the map. Any other kind adds a polyline built from a PolylineBuilder and stores it in that
 * builder's state.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Marker and line work for MapViewDelegate, by kind: 0 removes a line (a PolylineState), 1 removes a
 * marker (a MarkerData), 2 draws a cloned line (a PolylineBuilder).
 */
public final class MapTaskAction implements MapReadyCallback {
    public final MapViewDelegate host;
    public final Object data;
    public final int kind;

    public MapTaskAction(MapViewDelegate host, Object data, int kind) {
        this.host = host;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        switch (kind) {
            case 0: {
                PolylineState state = (PolylineState) data;
                // Walks from the end so remove(i) never shifts an unvisited entry. Matching is by
                // identity, so several holders that share one state are all dropped.
                for (int i = host.polylineHolders.size() - 1; i >= 0; i--) {
                    if (((PolylineBuilder) host.polylineHolders.get(i)).state == state) {
                        host.polylineHolders.remove(i);
                    }
                }
                // With a null polyline only the list entries are dropped.
                if (state.polyline != null) {
                    state.polyline.remove();
                }
                return;
            }
            case 1: {
                MarkerData marker = (MarkerData) data;
                for (int i = host.markerHolders.size() - 1; i >= 0; i--) {
                    if (((MarkerHolder) host.markerHolders.get(i)).state == marker) {
                        host.markerHolders.remove(i);
                    }
                }
                if (marker.marker != null) {
                    marker.marker.remove();
                }
                return;
            }
            default: {
                PolylineBuilder builder = (PolylineBuilder) data;
                builder.state.polyline = map.addPolyline(builder.toOptions());
            }
        }
    }
}
