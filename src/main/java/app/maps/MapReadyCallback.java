/*
 * Work run once a GoogleMap exists; MapViewDelegate.runOnMap registers these.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;

public interface MapReadyCallback {
    void onMapReady(GoogleMap map);
}
