/*
 * Deferred map action that centres the camera on a stored LatLng at a fixed zoom of 17. The flag
 * given at construction decides whether the camera animates there or jumps there at once.
 */
package app.maps;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class CameraFocusAction implements MapReadyCallback {
    public final boolean animate;
    public final LatLng position;

    public CameraFocusAction(LatLng position, boolean animate) {
        this.animate = animate;
        this.position = position;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        LatLng pos = this.position;
        // Both branches build the same update; the only difference is animateCamera versus
        // moveCamera.
        if (animate) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pos, 17f);
            map.animateCamera(cameraUpdate);
        } else {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pos, 17f);
            map.moveCamera(cameraUpdate);
        }
    }
}
