package app.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Told when the map is tapped, with the tapped point.
 */
public interface OnMapClickListener {
    void onMapClick(LatLng point);
}
