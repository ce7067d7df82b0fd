package app.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Created by MarkerClickRegistrar. It keeps that registrar for marker click callbacks.
 */
public final class MarkerClickForwarder implements GoogleMap.OnMarkerClickListener {
    public final MarkerClickRegistrar owner;

    public MarkerClickForwarder(MarkerClickRegistrar owner) {
        this.owner = owner;
    }
}
