/*
 * Adapts a MapReadyCallback to the Maps SDK callback and gates it on host.created.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Runs a map action once the GoogleMap is there: at once when the host is created, else it waits in
 * host.pending, which MapReadyHandler replays.
 */
public final class RunOnMapReady implements OnMapReadyCallback {
    public final MapViewDelegate host;
    public final MapReadyCallback callback;

    public RunOnMapReady(MapViewDelegate host, MapReadyCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Before creation the callback is only queued, not run. The map passed now is dropped, and
        // MapReadyHandler supplies one when it replays the list.
        if (host.created) {
            callback.onMapReady(map);
        } else {
            host.pending.add(callback);
        }
    }
}
