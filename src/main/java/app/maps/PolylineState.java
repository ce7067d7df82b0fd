/*
 * Mutable description of a route line, defaulting to opaque black, 10 pixels wide, visible and not
 * geodesic; polyline holds the drawn line once it is added.
 */
package app.maps;

import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;

public final class PolylineState {
    public Polyline polyline;

    public ArrayList points;

    public float width;
    public int color;
    public boolean visible;
    public boolean geodesic;

    public PolylineState() {
        points = new ArrayList();

        width = 10f;
        color = 0xFF000000;
        visible = true;
        geodesic = false;
    }

    public PolylineState(int i) {}
}
