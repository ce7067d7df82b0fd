/*
 * Stateless map action. The lint suppression below relies on the callers' permission check,
 * because setMyLocationEnabled throws a SecurityException without location permission.
 */
package app.maps;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.GoogleMap;

/**
 * Turns on the map's my-location layer (the blue dot). Callers check location permission first.
 */
public final class MyLocationAction implements MapReadyCallback {
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        map.setMyLocationEnabled(true);
    }
}
