/*
 * Stands in for a map without drawing anything. Most MapApi mutators append one new object to the
 * public commands list, while queries return null, -1 or fresh objects. Lifecycle callbacks and
 * onTouch do nothing. getMap returns the object itself, so a MapViewContainer holding it as
 * delegate forwards its map calls here. setMapListener also stores the callback in the inherited
 * mapListener field, which getMapListener reads back.
 */
package app.maps;

import android.os.Bundle;
import android.view.MotionEvent;

import app.core3.AppServices;
import app.logging.LogEntry;

import com.google.android.gms.maps.model.LatLng;

import callbacks.ClickCallback;

import java.util.ArrayList;

// Placeholder map that only records an entry for each call.
public final class EmptyMapDelegate extends MapDelegateBase implements MapLifecycle {
    /**
     * Grows by one AppServices or LogEntry entry per recorded call, in call order; nothing in this
     * class removes entries, so the list keeps growing.
     */
    public final ArrayList commands = new ArrayList<>();

    @Override
    public final MarkerData addMarker(MarkerHolder holder) {
        // Returns a fresh MarkerData with its constructor's default anchors and alpha, unrelated
        // to holder's contents.
        MarkerData data = new MarkerData();
        this.commands.add(new AppServices(22));
        return data;
    }

    @Override
    public final PolylineState addPolyline(int color, ArrayList points) {
        PolylineState polyline = new PolylineState();
        this.commands.add(new LogEntry());
        return polyline;
    }

    @Override
    public final void clear() {
        // Only records the call; commands is not emptied.
        this.commands.add(new AppServices(21));
    }

    @Override
    public final PolylineState clonePolyline(PolylineBuilder builder) {
        PolylineState polyline = new PolylineState();
        this.commands.add(new LogEntry());
        return polyline;
    }

    @Override
    public final void animateCamera(LatLng position, boolean bl) {
        this.commands.add(new LogEntry());
    }

    @Override
    public final LatLng getCenter() {
        // Null centre, marker and polyline lists: callers must handle null rather than empty
        // lists.
        return null;
    }

    @Override
    public final ArrayList getMarkerHolders() {
        return null;
    }

    @Override
    public final MapApi getMap() {
        // Returning itself lets MapViewContainer.getMap hand this object to callers as the MapApi.
        return this;
    }

    @Override
    public final MapProvider getMapProvider() {
        // Null rather than a MapProvider constant, so MapViewContainer.getMapProvider also yields
        // null for this delegate.
        return null;
    }

    @Override
    public final Projection getProjection() {
        // A new Projection on every call, whereas MapViewDelegate caches one.
        return new Projection(this);
    }

    @Override
    public final ArrayList getPolylineHolders() {
        return null;
    }

    @Override
    public final float getZoomLevel() {
        return -1f;
    }

    @Override
    public final void moveCamera(LatLng position, float zoom) {
        this.commands.add(new AppServices(26));
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
    }

    @Override
    public final void removeMarker(MarkerData marker) {
        this.commands.add(new AppServices(25));
    }

    @Override
    public final void removePolyline(PolylineState polyline) {
        this.commands.add(new LogEntry());
    }

    @Override
    public final void setMapType(int type) {
        this.commands.add(new AppServices(20));
    }

    @Override
    public final void setMapUIMode(MapUIMode mode) {
        this.commands.add(new LogEntry());
    }

    @Override
    public final void setMapListener(ClickCallback callback) {
        // Kept in the inherited field so getMapListener returns it, in addition to being recorded.
        this.mapListener = callback;
        this.commands.add(new LogEntry());
    }

    /**
     * Lifecycle calls forwarded by MapViewContainer end here; there is no map view to pass them
     * to.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void enableMyLocation() {
        this.commands.add(new LogEntry());
    }

    @Override
    public final void setProjection(Projection projection) {
        this.commands.add(new AppServices(24));
    }

    @Override
    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.commands.add(new LogEntry());
    }

    @Override
    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.commands.add(new LogEntry());
    }

    @Override
    public final void setOnMarkerClickListener(MarkerSet markerSet) {
        this.commands.add(new AppServices(23));
    }
}
