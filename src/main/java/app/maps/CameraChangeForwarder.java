/*
 * Camera-change listener that copies each new camera target and zoom from the CameraPosition into
 * the MapViewDelegate reached through the owning MapReadyHandler's host field, so the delegate
 * tracks the current view.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

public final class CameraChangeForwarder implements GoogleMap.OnCameraChangeListener {
    public final GoogleMap map;
    public final MapReadyHandler owner;

    public CameraChangeForwarder(MapReadyHandler owner, GoogleMap map) {
        this.owner = owner;
        this.map = map;
    }

    /**
     * Keeps the delegate's centre and zoom in step with the camera.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        owner.host.center = position.target;
        owner.host.zoomLevel = position.zoom;
    }
}
