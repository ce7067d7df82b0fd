package app.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Hands the stored map type integer to the map once it is ready. The value is not checked here.
 */
public final class MapTypeAction implements MapReadyCallback {
    public final int mapType;

    public MapTypeAction(int mapType) {
        this.mapType = mapType;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        int i = this.mapType;

        try {
            map.a.v(i);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
