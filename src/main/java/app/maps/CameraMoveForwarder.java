package app.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Made by MapReadyHandler after the queued actions have run. It keeps the owner and map for
 * camera-move callbacks.
 */
public final class CameraMoveForwarder implements GoogleMap.OnCameraMoveListener {
    public final GoogleMap map;
    public final MapReadyHandler owner;

    public CameraMoveForwarder(MapReadyHandler owner, GoogleMap map) {
        this.owner = owner;
        this.map = map;
    }
}
