/*
 * Handles the map-ready event by marking the MapViewDelegate as created. It then lets the
 * listener, which must be a MapFragment, show or hide its parking controls according to saved
 * preferences. Next it runs each action queued on the delegate before the map existed and empties
 * the queue. Finally it installs camera forwarders that keep the delegate's centre and zoom
 * current.
 */
package app.maps;

import kotlin.jvm.internal.Intrinsics;

import com.garmin.android.apps.ltlink.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import app.config.AppSettings;
import app.core.Logger2;
import binding.ActivityBinding;
import app.landing.MapFragment;
import app.location.search.Place;

import java.util.ArrayList;

public final class MapReadyHandler implements OnMapReadyCallback {
    public final MapReadyListener listener;
    public final MapViewDelegate host;

    public MapReadyHandler(MapViewDelegate host, MapReadyListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        MapViewDelegate host = this.host;
        host.created = true;

        MapReadyListener listener = this.listener;
        if (listener != null) {
            // The listener is cast without a check, so any other MapReadyListener implementation
            // throws ClassCastException here.
            MapFragment fragment = (MapFragment)listener;

            Logger2.d("e", "onMapReady");

            AppSettings appSettings =  AppSettings.INSTANCE;

            // With the parking preference on, the panel and button become VISIBLE (0) and any
            // saved parking and destination places are restored; otherwise both views are set to
            // GONE (8).
            if (true == AppSettings.readBooleanPref(R.string.pref_key_parking, null)) {
                ActivityBinding binding = fragment.binding;
                // A null binding means the fragment's view is not bound yet; the Kotlin helper
                // then throws UninitializedPropertyAccessException naming binding.
                if (binding != null) {
                    binding.parkingPanel.setVisibility(0);
                    ActivityBinding binding2 = fragment.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding2.parkingButton.setVisibility(0);

                    int rPref = R.string.pref_key_parking_poi;
                    Place place1 = appSettings.readPoiPref(rPref);

                    rPref = R.string.pref_key_destination_poi;
                    Place place2 = appSettings.readPoiPref(rPref);

                    // Each saved place is applied only when present, so a missing parking spot
                    // does not stop the destination from being restored.
                    if (place1 != null) {
                        fragment.setParkingLocation(place1);
                    }

                    if (place2 != null) {
                        fragment.setDestination(place2);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                ActivityBinding binding = fragment.binding;
                if (binding != null) {
                    binding.parkingPanel.setVisibility(8);
                    ActivityBinding binding2 = fragment.binding;
                    if (binding2 != null) {
                        binding2.parkingButton.setVisibility(8);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }

        // Run the actions queued before the map was ready.
        if (host.pending.size() > 0) {
            ArrayList pending = host.pending;
            // The size is read once, so the loop covers the actions present when it starts; each
            // must be a MapReadyCallback or the cast throws.
            int size = pending.size();
            int index = 0;
            while (index < size) {
                Object action = pending.get(index);
                index++;
                ((MapReadyCallback) action).onMapReady(map);
            }
            host.pending.clear();
        }

        // Both the change listener and the move listener write the same two delegate fields, so
        // the delegate sees updates from either callback.
        map.setOnCameraChangeListener(new CameraChangeForwarder(this, map));
        map.setOnCameraMoveListener(new CameraMoveForwarder(this, map));
    }
}
