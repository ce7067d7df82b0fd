/*
 * Turns the PolylineState into PolylineOptions for GoogleMap.addPolyline. The points keep their
 * list order, and the stored colour, geodesic flag, width and visibility are copied, with z-index
 * fixed at 0.
 */
package app.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class PolylineBuilder {
    public PolylineState state;

    public final PolylineOptions toOptions() {
        PolylineOptions options = new PolylineOptions();

        ArrayList<LatLng> list = new ArrayList<LatLng>();
        // Each raw list element is cast to LatLng; any other element throws ClassCastException.
        for (Object point : state.points) {
            list.add((LatLng)point);
        }
        for (LatLng latLng : list) {
            options.add(latLng);
        }

        options.color(state.color);
        options.geodesic(state.geodesic);
        options.width(state.width);
        options.visible(state.visible);
        options.zIndex(0f);
        return options;
    }
}
