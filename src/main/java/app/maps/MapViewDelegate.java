/*
 * Drives a Google MapView. Each MapApi mutator wraps its work in a MapReadyCallback action and
 * passes it to runOnMap, which registers it through MapView.getMapAsync, so drawing happens once
 * the GoogleMap is ready rather than during the call. addMarker, addPolyline and clonePolyline
 * first record a holder in markerHolders or polylineHolders and return its state object at once,
 * giving callers a handle for later removal. mapView and the holder lists must be assigned before
 * use, since nothing here checks them. center and zoomLevel are returned as stored and are not
 * updated by this class.
 */
package app.maps;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import callbacks.ClickCallback;

import java.util.ArrayList;

public final class MapViewDelegate extends MapDelegateBase implements MapLifecycle {
    public boolean created;
    /**
     * Returned by getCenter as is; this class does not update it.
     */
    public LatLng center;
    public float zoomLevel;
    /**
     * Holders added by addMarker; must be non-null before the first add.
     */
    public ArrayList markerHolders;

    public static final int DEFAULT_MAP_TYPE = 0;

    public MapView mapView;
    public ArrayList pending;
    /**
     * Created lazily by getProjection once mapView exists, then reused.
     */
    public Projection projection;
    public ArrayList polylineHolders;

    /**
     * getMapAsync hands the GoogleMap to the callback, later if the map is not ready yet; each
     * call registers its own RunOnMapReady wrapper.
     */
    public final void runOnMap(final MapReadyCallback callback) {
        this.mapView.getMapAsync(new RunOnMapReady(this, callback));
    }

    @Override
    public final MarkerData addMarker(MarkerHolder holder) {
        // Copies holder.state into a new MarkerData instead of sharing it, so later edits to the
        // caller's object do not change the stored holder; the copy is what gets returned.
        MarkerHolder h = new MarkerHolder(0);
        MarkerData data = holder.state;
        // The zero-value constructor leaves every field at zero, so defaults are set explicitly,
        // and the copied values then overwrite them; rotation is not copied and stays 0.
        MarkerData state = new MarkerData(0);
        state.anchorU = 0.5f;
        state.anchorV = 1.0f;
        state.infoAnchorU = 0.0f;
        state.alpha = 1.0f;
        state.marker = data.marker;
        state.position = data.position;
        state.title = data.title;
        state.snippet = data.snippet;
        state.infoAnchorU = data.infoAnchorU;
        state.alpha = data.alpha;
        state.anchorU = data.anchorU;
        state.anchorV = data.anchorV;
        state.icon = data.icon != null ? data.icon : null;
        h.state = state;
        // Listed before the map command runs, so getMarkerHolders shows it even before it is
        // drawn.
        this.markerHolders.add(h);
        this.runOnMap(new MapCommand(2, h));
        return state;
    }
    @Override
    public final PolylineState addPolyline(int color, ArrayList points) {
        // The returned state is handed back at once; points and color go only to the queued
        // action, not into state.
        PolylineBuilder builder = new PolylineBuilder();
        PolylineState state = new PolylineState();
        builder.state = state;
        this.polylineHolders.add(builder);
        this.runOnMap(new RouteBoundsAction(this, points, builder, color));
        return state;
    }
    @Override
    public final void clear() {
        this.runOnMap(new ClearMapAction());
    }
    @Override
    public final PolylineState clonePolyline(PolylineBuilder builder) {
        // Builds an independent copy: scalar fields are copied and each LatLng is recreated, so
        // the clone's list shares no point objects with the source; builder.state.points must be
        // non-null.
        PolylineBuilder builder2 = new PolylineBuilder();
        PolylineState state = builder.state;
        PolylineState state2 = new PolylineState(0);
        state2.points = new ArrayList<>();
        // These defaults are overwritten by the source's values just below.
        state2.width = 10.0f;
        state2.color = -16777216;
        state2.visible = true;
        state2.geodesic = false;
        // The Google Polyline reference is shared with the source, not duplicated.
        state2.polyline = state.polyline;
        state2.width = state.width;
        state2.color = state.color;
        state2.visible = state.visible;
        state2.geodesic = state.geodesic;
        ArrayList points = state.points;
        int size = points.size();
        for (int index = 0; index < size; index++) {
            LatLng point = (LatLng)points.get(index);
            state2.points.add(new LatLng(point.latitude, point.longitude));
        }
        builder2.state = state2;
        this.polylineHolders.add(builder2);
        this.runOnMap(new MapTaskAction(this, builder2, 2));
        return state2;
    }
    @Override
    public final void animateCamera(LatLng position, boolean bl) {
        this.runOnMap(new CameraFocusAction(position, bl));
    }
    @Override
    public final LatLng getCenter() {
        return this.center;
    }
    @Override
    public final ArrayList getMarkerHolders() {
        return markerHolders;
    }
    @Override
    public final MapApi getMap() {
        return this;
    }
    @Override
    public final MapProvider getMapProvider() {
        return MapProvider.GOOGLE;
    }
    @Override
    public final Projection getProjection() {
        // Stays null, and nothing is cached, until mapView is set.
        if (this.projection == null && this.mapView != null) {
            this.projection = new Projection(this);
        }
        return this.projection;
    }
    @Override
    public final ArrayList getPolylineHolders() {
        return this.polylineHolders;
    }
    @Override
    public final float getZoomLevel() {
        return this.zoomLevel;
    }
    @Override
    public final void moveCamera(LatLng position, float zoom) {
        this.runOnMap(new MoveCameraAction(position, zoom));
    }
    @Override
    public final void onTouch(MotionEvent motionEvent) {
        motionEvent.getAction();
    }
    @Override
    public final void removeMarker(MarkerData markerData) {
        this.runOnMap(new MapTaskAction(this, markerData, 1));
    }
    @Override
    public final void removePolyline(PolylineState polyline) {
        this.runOnMap(new MapTaskAction(this, polyline, 0));
    }
    @Override
    public final void setMapType(int type) {
        this.runOnMap(new MapTypeAction(type));
    }
    @Override
    public final void setMapUIMode(MapUIMode mode) {
        this.runOnMap(new MapCommand(0, mode));
    }

    /**
     * Only stores the callback; unlike the other setters it queues no map work.
     */
    @Override
    public final void setMapListener(ClickCallback callback) {
        this.mapListener = callback;
    }

    @Override
    public final void onStart() {
        // Forwards without a null check, so mapView must be set before any lifecycle call.
        this.mapView.onStart();
    }
    @Override
    public final void onStop() {
        this.mapView.onStop();
    }
    @Override
    public final void onResume() {
        this.mapView.onResume();
    }
    @Override
    public final void onPause() {
        this.mapView.onPause();
    }
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        this.mapView.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        MapView mapView = this.mapView;
        // Relax the thread policy while the map view is created, then restore it.
        StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        // Builder(policy) starts from the current settings, and permitAll lifts every restriction,
        // so MapView.onCreate may do disk or network work on this thread without a StrictMode
        // violation.
        StrictMode.ThreadPolicy wrapper = new StrictMode.ThreadPolicy.Builder(policy).permitAll().build();
        StrictMode.setThreadPolicy(wrapper);
        try {
            mapView.onCreate(savedInstance);
        } finally {
            // Runs even if onCreate throws, so the caller's policy is always restored.
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public final void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public final void enableMyLocation() {
        this.runOnMap(new MyLocationAction());
    }

    @Override
    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.runOnMap(new MapClickRegistrar(listener));
    }
    @Override
    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.runOnMap(new LongClickRegistrar(listener));
    }
    @Override
    public final void setOnMarkerClickListener(MarkerSet markerSet) {
        this.runOnMap(new MarkerClickRegistrar(this, markerSet));
    }
    @Override
    public final void setProjection(Projection projection) {
        // Only the queued command gets this projection; the cached projection field is left
        // unchanged.
        this.runOnMap(new MapCommand(1, projection));
    }
}
