/*
 * Long-click listener installed by LongClickRegistrar; it passes each long-pressed LatLng
 * unchanged to the registrar's host handler.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class LongClickForwarder implements GoogleMap.OnMapLongClickListener {
    public final LongClickRegistrar owner;

    public LongClickForwarder(LongClickRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onMapLongClick(LatLng point) {
        owner.host.onMapLongClick(point);
    }
}
