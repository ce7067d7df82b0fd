/*
 * Declares the map operations a backend must offer: adding, cloning and removing markers and
 * polylines, moving the camera, reading centre, zoom and projection, and registering click
 * listeners. MapViewDelegate implements it over a Google MapView, and EmptyMapDelegate implements
 * it by recording calls. MapViewContainer reaches it through MapLifecycle.getMap.
 */
package app.maps;

import android.view.MotionEvent;

import com.google.android.gms.maps.model.LatLng;

import callbacks.ClickCallback;

import java.util.ArrayList;

public interface MapApi {
    MarkerData addMarker(MarkerHolder marker);
    PolylineState addPolyline(int color, ArrayList points);
    void clear();
    PolylineState clonePolyline(PolylineBuilder builder);
    void animateCamera(LatLng position, boolean b);
    LatLng getCenter();
    ArrayList getMarkerHolders();
    MapProvider getMapProvider();
    Projection getProjection();
    ArrayList getPolylineHolders();
    float getZoomLevel();
    void moveCamera(LatLng center, float zoom);
    void onTouch(MotionEvent motionEvent);
    void removeMarker(MarkerData marker);
    void removePolyline(PolylineState polyline);
    void setMapType(int n);
    void setMapUIMode(MapUIMode mode);
    void setMapListener(ClickCallback listener);
    /**
     * Implemented once in MapDelegateBase, returning what setMapListener stored.
     */
    ClickCallback getMapListener();
    /**
     * Shows the user's position on the map; needs location permission.
     */
    void enableMyLocation();
    void setOnMapClickListener(OnMapClickListener listener);
    void setOnMapLongClickListener(OnMapLongClickListener longClickListener);
    void setOnMarkerClickListener(MarkerSet markerSet);
    void setProjection(Projection projection);
}
