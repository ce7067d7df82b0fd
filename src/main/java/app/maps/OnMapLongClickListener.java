/*
 * Single-method callback that receives the pressed point as a LatLng.
 */
package app.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Told when the map is pressed long, with the pressed point.
 */
public interface OnMapLongClickListener {
    void onMapLongClick(LatLng point);
}
