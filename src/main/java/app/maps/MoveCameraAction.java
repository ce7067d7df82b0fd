/*
 * Holds a target and zoom fixed at construction. Run against a ready GoogleMap, it applies both in
 * one camera update, so every run lands on the same view.
 */
package app.maps;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Moves the camera, without animation, to a position and zoom level.
 */
public final class MoveCameraAction implements MapReadyCallback {
    public final LatLng position;
    public final float zoom;

    public MoveCameraAction(LatLng position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
    }
}
