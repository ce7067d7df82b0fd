/*
 * Reacts to taps on map markers and on the options popup. A marker tap centers the map on the
 * marker and opens the panel matching the shared, parking or destination marker. A popup item tap
 * flips one stored boolean setting.
 */
package app.landing;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.garmin.android.apps.ltlink.R;
import com.google.android.gms.maps.model.LatLng;

import app.config.AppSettings;

import app.location.search.Place;
import app.location.search.PlaceType;

import app.maps.MarkerData;
import app.maps.MarkerSet;
import app.maps.OnMapLongClickListener;

public final class MapMarkerClickListener implements OnMapLongClickListener, MarkerSet, PopupMenu.OnMenuItemClickListener {
    public final MapFragment fragment;

    public MapMarkerClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onMarkerClick(MarkerData markerData) {
        MapFragment fragment = this.fragment;
        LatLng position = markerData.position;
        // The map is focused on a new POI place at the marker's position before any comparison, so
        // even an unmatched marker moves the map.
        MapFragment.focusOnPlace(fragment, new Place(PlaceType.POI, position.latitude, position.longitude));
        MarkerData shareMarker = fragment.sharedMarker;
        // The markers are checked in the order share, parking, destination, and the first match
        // wins. False is returned for a match and true for any other marker.
        if (shareMarker != null && markerData.equals(shareMarker)) {
            fragment.showPanel(PendingAction.ShareLocation);
            return false;
        }
        MarkerData parkingMarker = fragment.parkingMarker;
        if (parkingMarker != null && markerData.equals(parkingMarker)) {
            fragment.showPanel(PendingAction.ParkingLocation);
            return false;
        }
        MarkerData destinationMarker = fragment.destinationMarker;
        if (destinationMarker != null && markerData.equals(destinationMarker)) {
            fragment.showPanel(PendingAction.Destination);
            return false;
        }
        return true;
    }

    /**
     * Long presses on the map do nothing on this page.
     */
    @Override
    public void onMapLongClick(LatLng point) {
    }

    /**
     * The options menu (LandingClickListener kind 3): each item mirrors a stored head-unit support
     * setting, and a tap turns that setting over.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any item whose id is not the share-location item maps to the last-mile key.
        int key = item.getItemId() == R.id.menu_share_location
                ? R.string.preference_support_feature_share_location
                : R.string.preference_support_feature_last_mile;
        // Example: a checked share-location item becomes unchecked and false is stored under its
        // key, keeping the menu item and the setting in step.
        boolean enabled = !item.isChecked();
        item.setChecked(enabled);
        AppSettings.setBoolean(key, enabled);
        return true;
    }
}
