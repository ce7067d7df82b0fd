package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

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

    /**
     * Keeps the delegate's centre and zoom in step with the camera while it moves.
     */
    @Override
    public void onCameraMove() {
        CameraPosition position = map.getCameraPosition();
        owner.host.center = position.target;
        owner.host.zoomLevel = position.zoom;
    }
}
