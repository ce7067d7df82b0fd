/*
 * Runs one queued map command when the map is ready. A UI preset switches a group of gesture and
 * control flags, and a settings object is copied flag by flag onto UiSettings. A marker
 * description is turned into MarkerOptions and added, and the resulting Marker is saved back for
 * later updates.
 */
package app.maps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One action class for three commands, chosen by type. 0 applies a MapUIMode, 1 applies a
 * Projection (UI settings), and any other value adds the MarkerHolder in data as a marker. data must
 * match type, or the cast throws ClassCastException.
 */
public final class MapCommand implements MapReadyCallback {
    public final Object data;
    public final int type;

    public MapCommand(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        // Dispatch looks only at type, and data is cast inside each branch, so a mismatch fails
        // when onMapReady runs, not at construction.
        switch (this.type) {
            case 0: {
                // Modes are compared by reference, which is reliable for enum constants. A null
                // data or any mode other than DEFAULT, PREVIEW or SEGMENT falls through and
                // changes nothing.
                MapUIMode mapUIMode = MapUIMode.DEFAULT;
                MapUIMode obj = (MapUIMode) this.data;
                UiSettings uiSettings = map.getUiSettings();
                // DEFAULT passes true to the same settings that PREVIEW passes false to. The
                // my-location button and the two scroll settings get false in both modes.
                if (obj == mapUIMode) {
                    // getClass() here only forces a NullPointerException if getUiSettings()
                    // returned null, before any setter runs.
                    uiSettings.getClass();
                    uiSettings.setMapToolbarEnabled(true);

                    uiSettings.setCompassEnabled(true);

                    uiSettings.setMyLocationButtonEnabled(false);

                    uiSettings.setScrollGesturesEnabled(false);

                    uiSettings.setZoomGesturesEnabled(true);

                    uiSettings.setTiltGesturesEnabled(true);

                    uiSettings.setRotateGesturesEnabled(true);

                    uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(false);

                    uiSettings.setIndoorLevelPickerEnabled(true);
                    return;
                }
                if (obj == MapUIMode.PREVIEW) {
                    uiSettings.getClass();
                    uiSettings.setMapToolbarEnabled(false);

                    uiSettings.setCompassEnabled(false);

                    uiSettings.setMyLocationButtonEnabled(false);

                    uiSettings.setScrollGesturesEnabled(false);

                    uiSettings.setZoomGesturesEnabled(false);

                    uiSettings.setTiltGesturesEnabled(false);

                    uiSettings.setRotateGesturesEnabled(false);

                    uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(false);

                    uiSettings.setIndoorLevelPickerEnabled(false);
                    return;
                }

                // SEGMENT removes all markers, polylines and other overlays through clear() and
                // turns off scrolling and the toolbar; every other setting keeps its current
                // value.
                if (obj == MapUIMode.SEGMENT) {
                    map.clear();

                    uiSettings.setScrollGesturesEnabled(false);
                    uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(false);

                    uiSettings.setMapToolbarEnabled(false);
                }
                return;
            }
            case 1: {
                UiSettings uiSettings = map.getUiSettings();
                // The Projection's flags are copied onto UiSettings one by one; the map toolbar is
                // not among them, so it keeps its current state.
                Projection settings = (Projection)this.data;

                boolean z = settings.compassEnabled;
                uiSettings.getClass();

                uiSettings.setCompassEnabled(z);

                z = settings.myLocationButtonEnabled;
                uiSettings.setMyLocationButtonEnabled(z);
                z = settings.zoomControlsEnabled;
                uiSettings.setZoomControlsEnabled(z);

                z = settings.scrollGesturesEnabled;
                uiSettings.setScrollGesturesEnabled(z);

                z = settings.zoomGesturesEnabled;
                uiSettings.setZoomGesturesEnabled(z);
                z = settings.tiltGesturesEnabled;
                uiSettings.setTiltGesturesEnabled(z);
                z = settings.rotateGesturesEnabled;
                uiSettings.setRotateGesturesEnabled(z);
                z = settings.tiltGesturesEnabled;
                uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(z);

                z = settings.indoorLevelPickerEnabled;
                uiSettings.setIndoorLevelPickerEnabled(z);
                return;
            }
            default: {
                MarkerHolder marker = (MarkerHolder) this.data;
                MarkerOptions markerOptions = new MarkerOptions();

                LatLng latLng = marker.state.position;
                float alpha = marker.state.alpha;
                markerOptions.alpha(alpha);

                float anchorU = marker.state.anchorU;
                float anchorV = marker.state.anchorV;
                // The anchor is the fractional point of the icon that sits on the position;
                // MarkerHolder.resetAnchor uses 0.5, 0.9, just above bottom centre.
                markerOptions.anchor(anchorU, anchorV);

                // Markers added here are never draggable and are always drawn facing the camera,
                // whatever MarkerData holds.
                markerOptions.draggable(false);
                markerOptions.flat(false);

                float z = 0.5f;
                // The info window is anchored at (0.5, 0), the top centre of the icon.
                markerOptions.infoWindowAnchor(z, 0.0f);

                // The position check runs before addMarker, so a holder without a position throws
                // and no marker is added.
                if (latLng == null) {
                    throw new IllegalArgumentException("latlng cannot be null - a position is required.");
                } else {
                    markerOptions.position(latLng);
                    markerOptions.rotation(marker.state.rotation);
                }
                String str = marker.state.snippet;
                markerOptions.snippet(str);

                String label = marker.state.title;
                markerOptions.title(label);

                markerOptions.visible(true);

                Bitmap bitmap = marker.state.icon;
                // Without a bitmap the options carry no icon, so the map draws its default marker.
                if (bitmap != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }

                // A null marker leaves state.marker null, so later setters update MarkerData
                // only.
                Marker tempMarker = map.addMarker(markerOptions);
                // Storing the live Marker lets MarkerHolder setters and the MarkerClickForwarder
                // lookup reach it later.
                marker.state.marker = tempMarker;
                return;
            }
        }
    }
}
