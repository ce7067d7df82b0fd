package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Created by MapClickRegistrar. It keeps that registrar for map click callbacks.
 */
public final class MapClickForwarder implements GoogleMap.OnMapClickListener {
    public final MapClickRegistrar owner;

    public MapClickForwarder(MapClickRegistrar owner) {
        this.owner = owner;
    }

    /**
     * The registrar keeps no listener (see MapViewDelegate.setOnMapClickListener), so a click
     * goes no further.
     */
    @Override
    public void onMapClick(LatLng point) {
    }
}
