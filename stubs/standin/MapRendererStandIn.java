/*
 * Robolectric shadows make the Maps SDK usable without Play services: the map view hands out one
 * GoogleMap, and the map's shadow records markers, polylines, camera, settings and listeners for
 * tests to read back.
 */
package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * STAND-IN for the Google Maps renderer of Play services, which cannot be had here (its map is
 * drawn by a Play services module loaded at run time). These Robolectric shadows of the public Maps
 * SDK classes make Play services report itself present, let a MapView hand out a GoogleMap (on the
 * main looper, like the real one) and keep what the app puts on that map: markers, lines, the
 * camera, the my-location layer, UI settings and listeners. Nothing is drawn but a plain
 * background. Registered in src/test/resources/robolectric.properties ("shadows=").
 */
public final class MapRendererStandIn {
    private MapRendererStandIn() {
    }

    /** The map a MapView handed out (creating it if the app has not asked yet). */
    public static GoogleMap mapOf(MapView view) {
        return ((MapViewShadow) Shadow.extract(view)).map();
    }

    /** What the stand-in keeps of a map. */
    public static GoogleMapShadow on(GoogleMap map) {
        return (GoogleMapShadow) Shadow.extract(map);
    }

    /** Play services is installed and up to date, as on a phone with Google apps. */
    @Implements(value = GooglePlayServicesUtilLight.class, isInAndroidSdk = false)
    public static class PlayServicesShadow {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            // Always reports success, whatever the device or minimum version, unlike the real
            // check, which compares the installed Play services version.
            return 0;
        }
    }

    /** There is no renderer module to load: initialising the SDK just succeeds. */
    @Implements(value = MapsInitializer.class, isInAndroidSdk = false)
    public static class InitializerShadow {
        @Implementation
        protected static int initialize(Context context) {
            // Always returns success without loading any renderer, unlike the real initializer,
            // which can report an error code.
            return 0;
        }
    }

    /** A map view with a plain background that hands out one GoogleMap. */
    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class MapViewShadow extends org.robolectric.shadows.ShadowViewGroup {
        @RealObject
        MapView view;
        private GoogleMap map;
        public boolean created;
        public boolean resumed;

        GoogleMap map() {
            if (map == null) {
                map = Shadow.newInstanceOf(GoogleMap.class);
            }
            return map;
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            GoogleMap ready = map();
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }

        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
            created = true;
            // Only this background is set; no tiles or overlays are ever drawn.
            view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        }

        @Implementation
        protected void onStart() {
        }

        @Implementation
        protected void onResume() {
            resumed = true;
        }

        @Implementation
        protected void onPause() {
            resumed = false;
        }

        @Implementation
        protected void onStop() {
        }

        @Implementation
        protected void onDestroy() {
            created = false;
        }

        @Implementation
        protected void onSaveInstanceState(Bundle outState) {
        }

        @Implementation
        protected void onLowMemory() {
        }
    }

    /** The map: keeps markers, lines, camera, my-location layer, settings and listeners. */
    @Implements(value = GoogleMap.class, isInAndroidSdk = false)
    public static class GoogleMapShadow {
        @RealObject
        GoogleMap map;
        public final List<Marker> markers = new ArrayList<>();
        public final List<Polyline> polylines = new ArrayList<>();
        public CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
        public boolean cameraAnimated;
        public boolean myLocationEnabled;
        public int mapType = GoogleMap.MAP_TYPE_NORMAL;
        public final Map<String, Boolean> uiSettings = new HashMap<>();
        public GoogleMap.OnMarkerClickListener markerClickListener;
        public GoogleMap.OnMapLongClickListener longClickListener;
        public GoogleMap.OnCameraChangeListener cameraChangeListener;
        public GoogleMap.OnCameraMoveListener cameraMoveListener;
        private UiSettings settings;

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = Shadow.newInstanceOf(Marker.class);
            MarkerShadow shadow = Shadow.extract(marker);
            shadow.map = this;
            shadow.position = options.getPosition();
            shadow.title = options.getTitle();
            shadow.icon = options.getIcon();
            shadow.anchorU = options.getAnchorU();
            shadow.anchorV = options.getAnchorV();
            markers.add(marker);
            return marker;
        }

        @Implementation
        protected Polyline addPolyline(PolylineOptions options) {
            Polyline polyline = Shadow.newInstanceOf(Polyline.class);
            PolylineShadow shadow = Shadow.extract(polyline);
            shadow.map = this;
            shadow.points = new ArrayList<>(options.getPoints());
            shadow.color = options.getColor();
            shadow.width = options.getWidth();
            shadow.geodesic = options.isGeodesic();
            polylines.add(polyline);
            return polyline;
        }

        @Implementation
        protected void clear() {
            markers.clear();
            polylines.clear();
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            move(update, false);
        }

        @Implementation
        protected void animateCamera(CameraUpdate update) {
            move(update, true);
        }

        private void move(CameraUpdate update, boolean animated) {
            // Only updates built by newLatLngZoom here are in targets, so any other CameraUpdate
            // sets the camera to null, while the real map moves to it. Listeners fire at once,
            // inside the call.
            camera = CameraUpdates.targets.get(update);
            cameraAnimated = animated;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
            }
            if (cameraMoveListener != null) {
                cameraMoveListener.onCameraMove();
            }
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected UiSettings getUiSettings() {
            if (settings == null) {
                // The SDK's own UiSettings over a delegate that keeps each setting by name.
                IUiSettingsDelegate delegate = (IUiSettingsDelegate) Proxy.newProxyInstance(
                        IUiSettingsDelegate.class.getClassLoader(), new Class<?>[]{IUiSettingsDelegate.class},
                        (proxy, method, args) -> {
                            String name = method.getName();
                            if (name.startsWith("set")) {
                                uiSettings.put(name.substring(3), (Boolean) args[0]);
                                return null;
                            }
                            if (name.startsWith("is")) {
                                // A setting never set reads false, whereas the real UiSettings
                                // starts with gestures such as zoom and scroll enabled.
                                return Boolean.TRUE.equals(uiSettings.get(name.substring(2)));
                            }
                            return null;
                        });
                settings = ReflectionHelpers.callConstructor(UiSettings.class,
                        ClassParameter.from(IUiSettingsDelegate.class, delegate));
            }
            return settings;
        }

        @Implementation
        protected void setMapType(int type) {
            mapType = type;
        }

        @Implementation
        protected void setMyLocationEnabled(boolean enabled) {
            myLocationEnabled = enabled;
        }

        @Implementation
        protected boolean isMyLocationEnabled() {
            return myLocationEnabled;
        }

        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            markerClickListener = listener;
        }

        @Implementation
        protected void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener listener) {
            longClickListener = listener;
        }

        @Implementation
        protected void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener listener) {
            cameraChangeListener = listener;
        }

        @Implementation
        protected void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener listener) {
            cameraMoveListener = listener;
        }

        /** The user taps a marker: the map's marker listener gets it. */
        public boolean tap(Marker marker) {
            return markerClickListener != null && markerClickListener.onMarkerClick(marker);
        }
    }

    /** A marker on the stand-in map. */
    @Implements(value = Marker.class, isInAndroidSdk = false)
    public static class MarkerShadow {
        @RealObject
        Marker marker;
        GoogleMapShadow map;
        public LatLng position;
        public String title;
        public BitmapDescriptor icon;
        public float anchorU;
        public float anchorV;

        @Implementation
        protected LatLng getPosition() {
            return position;
        }

        @Implementation
        protected void setPosition(LatLng latLng) {
            position = latLng;
        }

        @Implementation
        protected void setIcon(BitmapDescriptor descriptor) {
            icon = descriptor;
        }

        @Implementation
        protected void setAnchor(float u, float v) {
            anchorU = u;
            anchorV = v;
        }

        @Implementation
        protected void remove() {
            map.markers.remove(marker);
        }

        @Implementation
        public boolean equals(Object other) {
            return marker == other;
        }

        @Implementation
        public int hashCode() {
            return System.identityHashCode(marker);
        }
    }

    /** A line on the stand-in map. */
    @Implements(value = Polyline.class, isInAndroidSdk = false)
    public static class PolylineShadow {
        @RealObject
        Polyline polyline;
        GoogleMapShadow map;
        public List<LatLng> points;
        public int color;
        public float width;
        public boolean geodesic;

        @Implementation
        protected List<LatLng> getPoints() {
            return points;
        }

        @Implementation
        protected void setColor(int value) {
            color = value;
        }

        @Implementation
        protected void setWidth(float value) {
            width = value;
        }

        @Implementation
        protected void setGeodesic(boolean value) {
            geodesic = value;
        }

        @Implementation
        protected void remove() {
            map.polylines.remove(polyline);
        }

        @Implementation
        public boolean equals(Object other) {
            return polyline == other;
        }

        @Implementation
        public int hashCode() {
            return System.identityHashCode(polyline);
        }
    }

    /** Camera updates carry their target, which the stand-in map reads back. */
    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class CameraUpdates {
        static final Map<CameraUpdate, CameraPosition> targets = new WeakHashMap<>();

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            CameraPosition position = CameraPosition.fromLatLngZoom(latLng, zoom);
            CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ClassParameter.from(com.google.android.gms.dynamic.IObjectWrapper.class, ObjectWrapper.wrap(position)));
            targets.put(update, position);
            return update;
        }

        @Resetter
        public static void reset() {
            targets.clear();
        }
    }

    /** Marker icons: the bitmap itself is the descriptor's content. */
    @Implements(value = BitmapDescriptorFactory.class, isInAndroidSdk = false)
    public static class Bitmaps {
        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap bitmap) {
            // Unlike the real factory, there is no check that the Maps SDK was initialised, and
            // the bitmap is only wrapped.
            return new BitmapDescriptor(ObjectWrapper.wrap(bitmap));
        }
    }
}
