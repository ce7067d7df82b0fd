package app.maps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class MarkerData {
    public float anchorU;
    public float anchorV;
    public float infoAnchorU;
    public float alpha;
    public Bitmap icon;
    public Marker marker;
    public LatLng position;
    public String title;
    public String snippet;
    public float rotation;

    /**
     * Default anchors put the icon's bottom centre on the position, and alpha 1 draws the marker
     * opaque.
     */
    public MarkerData() {
        super();

        this.anchorU = 0.5f;
        this.anchorV = 1.0f;
        this.infoAnchorU = 0.0f;
        this.alpha = 1.0f;
    }

    // Leaves every field at its zero value.
    public MarkerData(int unused) {
    }
}
