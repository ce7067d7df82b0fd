package app.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Copies the map's current UI settings into the request once the map is ready, overwriting
 * whatever values the request held.
 */
public final class SettingsReadyCallback implements OnMapReadyCallback {
    public final MapSettingsRequest settings;

    public SettingsReadyCallback(MapSettingsRequest mapSettingsRequest) {
        this.settings = mapSettingsRequest;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        MapSettingsRequest mapSettingsRequest = this.settings;

        boolean flag;
        // getClass() acts as a null check, so a null UiSettings throws NullPointerException here
        // before any remote call.
        UiSettings uiSettings = map.b();
        uiSettings.getClass();
        try {
            flag = uiSettings.a.i1();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // Fields are written one at a time, so a failure part way leaves the request partly
        // refreshed.
        mapSettingsRequest.compassEnabled = flag;

        uiSettings = map.b();
        uiSettings.getClass();
        try {
            flag = uiSettings.a.v1();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        mapSettingsRequest.zoomControlsEnabled = flag;

        uiSettings = map.b();
        uiSettings.getClass();
        try {
            flag = uiSettings.a.U();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        mapSettingsRequest.myLocationButtonEnabled = flag;

        uiSettings = map.b();
        uiSettings.getClass();
        try {
            flag = uiSettings.a.o1();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        mapSettingsRequest.scrollGesturesEnabled = flag;

        uiSettings = map.b();
        uiSettings.getClass();
        try {
            flag = uiSettings.a.x2();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        mapSettingsRequest.zoomGesturesEnabled = flag;

        uiSettings = map.b();
        uiSettings.getClass();
        try {
            flag = uiSettings.a.R0();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        mapSettingsRequest.tiltGesturesEnabled = flag;

        uiSettings = map.b();
        uiSettings.getClass();
        try {
            flag = uiSettings.a.p3();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        mapSettingsRequest.rotateGesturesEnabled = flag;

        uiSettings = map.b();
        uiSettings.getClass();
        try {
            uiSettings.a.v2();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        uiSettings = map.b();
        uiSettings.getClass();
        try {
            flag = uiSettings.a.B3();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        mapSettingsRequest.indoorLevelPickerEnabled = flag;
    }
}
