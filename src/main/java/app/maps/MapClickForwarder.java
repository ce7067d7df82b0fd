/*
 * Tap listener set by MapClickRegistrar; each tapped LatLng is handed unchanged to the registrar's
 * host through onMapClick.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class MapClickForwarder implements GoogleMap.OnMapClickListener {
    public final MapClickRegistrar owner;

    public MapClickForwarder(MapClickRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onMapClick(LatLng point) {
        owner.host.onMapClick(point);
    }
}
