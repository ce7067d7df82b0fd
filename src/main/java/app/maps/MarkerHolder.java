/*
 * Wraps a MarkerData record; each setter updates the record first, then the live Marker if one
 * exists. Values set before the map is ready therefore still apply when MapCommand builds the
 * marker.
 */
package app.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.AppHelpers;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class MarkerHolder {
    public MarkerData state;

    public MarkerHolder() {
        this.state = new MarkerData();
    }

    public final void resetAnchor() {
        MarkerData data = this.state;
        data.anchorU = 0.5f;
        // 0.5, 0.9 places the position at the horizontal centre, 90% of the way down the icon.
        data.anchorV = 0.9f;

        Marker marker = data.marker;
        if (marker != null) {
            marker.setAnchor(data.anchorU, data.anchorV);
        }
    }

    public final void setIcon(int resourceId) {
        // Decodes the resource through the application context; the bitmap is kept in MarkerData
        // for a marker added later.
        Bitmap bitmap = BitmapFactory.decodeResource(AppHelpers.getApplicationContext2().getResources(), resourceId);

        MarkerData data = this.state;
        if (data.icon != bitmap) {
            data.icon = bitmap;

            Marker marker = data.marker;
            if (marker != null) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                marker.setIcon(descriptor);
            }
        }
    }

    public final void setPosition(LatLng position) {
        MarkerData data = this.state;
        data.position = position;

        Marker marker = data.marker;
        if (marker != null) {
            marker.setPosition(position);
        }
    }

    /**
     * This constructor leaves state null, so state must be assigned before any method here is
     * called.
     */
    public MarkerHolder(int i) {}
}
