/*
 * Reads the map's current UiSettings flags back into a Projection once the map is ready, the
 * reverse of MapCommand type 1. The caller's object then mirrors the live compass, zoom, gesture,
 * location-button and indoor-picker state.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

public final class SettingsReadyCallback implements OnMapReadyCallback {
    /**
     * Output object; its fields are overwritten in place rather than returned.
     */
    public final Projection settings;

    public SettingsReadyCallback(Projection mapSettingsRequest) {
        this.settings = mapSettingsRequest;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        Projection mapSettingsRequest = this.settings;

        boolean flag;
        // Each flag re-fetches UiSettings and calls getClass(), which throws NullPointerException
        // if getUiSettings() returned null.
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.getClass();
        flag = uiSettings.isCompassEnabled();
        // Only Projection fields are written here; the map's own settings are not changed.
        mapSettingsRequest.compassEnabled = flag;

        uiSettings = map.getUiSettings();
        uiSettings.getClass();
        flag = uiSettings.isZoomControlsEnabled();
        mapSettingsRequest.zoomControlsEnabled = flag;

        uiSettings = map.getUiSettings();
        uiSettings.getClass();
        flag = uiSettings.isMyLocationButtonEnabled();
        mapSettingsRequest.myLocationButtonEnabled = flag;

        uiSettings = map.getUiSettings();
        uiSettings.getClass();
        flag = uiSettings.isScrollGesturesEnabled();
        mapSettingsRequest.scrollGesturesEnabled = flag;

        uiSettings = map.getUiSettings();
        uiSettings.getClass();
        flag = uiSettings.isZoomGesturesEnabled();
        mapSettingsRequest.zoomGesturesEnabled = flag;

        uiSettings = map.getUiSettings();
        uiSettings.getClass();
        flag = uiSettings.isTiltGesturesEnabled();
        mapSettingsRequest.tiltGesturesEnabled = flag;

        uiSettings = map.getUiSettings();
        uiSettings.getClass();
        flag = uiSettings.isRotateGesturesEnabled();
        mapSettingsRequest.rotateGesturesEnabled = flag;

        uiSettings = map.getUiSettings();
        uiSettings.getClass();
        uiSettings.isMapToolbarEnabled();

        uiSettings = map.getUiSettings();
        uiSettings.getClass();
        flag = uiSettings.isIndoorLevelPickerEnabled();
        mapSettingsRequest.indoorLevelPickerEnabled = flag;
    }
}
