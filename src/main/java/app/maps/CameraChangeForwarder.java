package app.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Made by MapReadyHandler after the queued actions have run. It keeps the owner and map for
 * camera-change callbacks.
 */
public final class CameraChangeForwarder implements GoogleMap.OnCameraChangeListener {
    public final GoogleMap map;
    public final MapReadyHandler owner;

    public CameraChangeForwarder(MapReadyHandler owner, GoogleMap map) {
        this.owner = owner;
        this.map = map;
    }
}
