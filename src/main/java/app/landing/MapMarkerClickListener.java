package app.landing;

import com.google.android.gms.maps.model.LatLng;

import app.location.search.Place;
import app.location.search.PlaceType;

import app.maps.MarkerData;
import app.maps.MarkerSet;
import app.maps.OnMapLongClickListener;

/**
 * Routes marker taps on the map to the panel for the tapped marker.
 */
public final class MapMarkerClickListener implements OnMapLongClickListener, MarkerSet {
    public final MapFragment fragment;

    public MapMarkerClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onMarkerClick(MarkerData markerData) {
        MapFragment fragment = this.fragment;
        LatLng position = markerData.position;
        // Focus moves to the tapped position for every marker, before deciding which panel
        // applies.
        MapFragment.focusOnPlace(fragment, new Place(PlaceType.POI, position.latitude, position.longitude));
        MarkerData shareMarker = fragment.shareMarker;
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
        // Returns false for the share, parking and destination markers, checked in that order. Any
        // other marker returns true.
        return true;
    }
}
