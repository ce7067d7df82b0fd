package app.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Makes the same single map call that SEGMENT mode in MapCommand makes first.
 */
public final class ClearMapAction implements MapReadyCallback {
    @Override
    public final void onMapReady(GoogleMap map) {
        try {
            map.a.I();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
