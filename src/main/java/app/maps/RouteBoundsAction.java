/*
 * Draws a route once the map is ready. It styles the builder's PolylineState as a geodesic line in
 * the given colour, appends every route point, adds the polyline and stores it back in the state.
 */
package app.maps;

import android.os.Parcelable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class RouteBoundsAction implements MapReadyCallback {
    public final PolylineBuilder builder;
    public final int color;
    public final ArrayList points;

    public RouteBoundsAction(MapViewDelegate host, 
                             ArrayList points, 
                             PolylineBuilder builder, 
                             int color) {
        this.points = points;
        this.builder = builder;
        this.color = color;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        Parcelable.Creator<LatLngBounds> creator = LatLngBounds.CREATOR;
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        ArrayList points = this.points;
        // Routes of zero or one point return before any styling, so nothing is drawn and the state
        // is left untouched.
        if (points.size() <= 1) {
            return;
        }

        boundsBuilder.include((LatLng)points.get(0));

        PolylineBuilder polylineBuilder = this.builder;
        PolylineState state = polylineBuilder.state;
        // The state's width ends at 5, which is set after this value. Each width, colour and
        // geodesic step also updates an existing polyline when state.polyline is set.
        float b2 = 2;

        state.width = b2;
        Polyline polyline = state.polyline;
        if (polyline != null) {
            polyline.setWidth(b2);
        }

        state = this.builder.state;
        state.color = this.color;

        polyline = state.polyline;
        if (polyline != null) {
            polyline.setColor(state.color);
        }

        float b3 = 5;
        state = this.builder.state;
        state.width = b3;

        polyline = state.polyline;
        if (polyline != null) {
            polyline.setWidth(b3);
        }

        PolylineState geodesicState = this.builder.state;
        geodesicState.geodesic = true;
        Polyline polyline_ = geodesicState.polyline;
        if (polyline_ != null) {
            polyline_.setGeodesic(true);
        }

        // Points are appended to the state's existing list, so running this again on the same
        // builder would draw the earlier points too.
        for (int j = 0; j < points.size(); j++) {
            this.builder.state.points.add((LatLng)points.get(j));
            boundsBuilder.include((LatLng)points.get(j));
        }

        polylineBuilder = this.builder;

        PolylineState target = polylineBuilder.state;
        PolylineOptions options = polylineBuilder.toOptions();
        Polyline created;
        created = map.addPolyline(options);
        // Storing the new Polyline lets later style changes on the state reach the drawn line.
        target.polyline = created;

        boundsBuilder.include((LatLng)points.get(points.size() - 1));
    }
}
