package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Created by MarkerClickRegistrar. It keeps that registrar for marker click callbacks.
 */
public final class MarkerClickForwarder implements GoogleMap.OnMarkerClickListener {
    public final MarkerClickRegistrar owner;

    public MarkerClickForwarder(MarkerClickRegistrar owner) {
        this.owner = owner;
    }

    /**
     * Hands the tap to the marker set with the MarkerData of the tapped marker. A marker the
     * delegate did not add gets the map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        for (Object holder : owner.host.markerHolders) {
            MarkerData data = ((MarkerHolder) holder).state;
            if (marker.equals(data.marker)) {
                return owner.markers.onMarkerClick(data);
            }
        }
        return false;
    }
}
