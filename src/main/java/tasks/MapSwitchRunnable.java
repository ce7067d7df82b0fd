/*
 * Finishes switching GCMMapView's map provider. It copies markers, polylines and the camera
 * position from the old MapApi onto the map the view now holds. The old map is read before
 * onDestroy is called on its lifecycle.
 */
package tasks;

import app.maps.MapApi;
import app.maps.MapLifecycle;
import app.maps.MarkerHolder;
import app.maps.PolylineBuilder;

import com.garmin.android.apps.ltlink.lastmile.map.GCMMapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Ends a map provider switch in GCMMapView: the new map gets the old map's markers, lines and
 * camera, then the old map is destroyed.
 */
public final class MapSwitchRunnable implements Runnable {
    public final GCMMapView view;
    public final MapApi oldMap;
    public final MapLifecycle oldLifecycle;

    public MapSwitchRunnable(GCMMapView view, MapApi oldMap, MapLifecycle oldLifecycle) {
        this.view = view;
        this.oldMap = oldMap;
        this.oldLifecycle = oldLifecycle;
    }

    @Override
    public void run() {
        MapApi map = view.getMap();
        // With no new map or no old map nothing is copied, but the old lifecycle is still
        // destroyed.
        if (map != null && oldMap != null) {
            ArrayList markers = oldMap.getMarkerHolders();
            if (markers != null) {
                for (Object marker : markers) {
                    map.addMarker((MarkerHolder) marker);
                }
            }
            ArrayList lines = oldMap.getPolylineHolders();
            if (lines != null) {
                for (Object line : lines) {
                    map.clonePolyline((PolylineBuilder) line);
                }
            }
            LatLng center = oldMap.getCenter();
            if (center != null) {
                // The zoom level is read from the old map only when that map has a center.
                map.moveCamera(center, oldMap.getZoomLevel());
            }
        }
        oldLifecycle.onDestroy();
    }
}
