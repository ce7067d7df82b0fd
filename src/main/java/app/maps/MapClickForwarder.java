package app.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Created by MapClickRegistrar. It keeps that registrar for map click callbacks.
 */
public final class MapClickForwarder implements GoogleMap.OnMapClickListener {
    public final MapClickRegistrar owner;

    public MapClickForwarder(MapClickRegistrar owner) {
        this.owner = owner;
    }
}
