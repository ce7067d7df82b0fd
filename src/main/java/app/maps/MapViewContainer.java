/*
 * A FrameLayout that hosts a map by forwarding to the object in delegate. Lifecycle callbacks go
 * to the delegate through MapLifecycle, and map settings go to whatever getMap returns. Every
 * forward first checks for a missing delegate or map, so calls made before delegate is set are
 * dropped, not queued. Touch events reach the map before normal view dispatch. The class is
 * abstract, and assigning delegate is left to code outside it.
 */
package app.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class MapViewContainer extends FrameLayout implements MapLifecycle {
    /**
     * Must also implement MapLifecycle, as both delegates here do, or the casts below throw
     * ClassCastException. Null means no map yet.
     */
    public MapDelegateBase delegate;
    public MapReadyListener readyCallback;

    public MapViewContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The map sees each event first, but the return value still comes from FrameLayout
        // dispatch, so the map cannot consume the event.
        if (this.getMap() != null) {
            this.getMap().onTouch(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public MapApi getMap() {
        // Null while no delegate is set; otherwise the delegate's getMap, which for both delegates
        // here is the delegate itself.
        MapApi mapApi = null;
        if (this.delegate != null) {
            mapApi = ((MapLifecycle)this.delegate).getMap();
        }
        return mapApi;
    }

    /**
     * Null either when there is no map or when the map itself reports null, as EmptyMapDelegate
     * does.
     */
    public MapProvider getMapProvider() {
        if (this.getMap() != null) {
            return this.getMap().getMapProvider();
        }
        return null;
    }

    @Override
    public final void onStart() {
        // Dropped while delegate is null, so a delegate assigned later never receives lifecycle
        // steps that already happened.
        if (this.delegate != null) {
            ((MapLifecycle)this.delegate).onStart();
        }
    }

    @Override
    public final void onStop() {
        if (this.delegate != null) {
            ((MapLifecycle)this.delegate).onStop();
        }
    }

    @Override
    public final void onResume() {
        if (this.delegate != null) {
            ((MapLifecycle)this.delegate).onResume();
        }
    }

    @Override
    public final void onPause() {
        if (this.delegate != null) {
            ((MapLifecycle)this.delegate).onPause();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (this.delegate != null) {
            ((MapLifecycle)this.delegate).onSaveInstanceState(outState);
        }
    }

    @Override
    public final void onDestroy() {
        if (this.delegate != null) {
            ((MapLifecycle)this.delegate).onDestroy();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // For MapViewDelegate this creates the MapView, so delegate must be set before the host's
        // onCreate reaches this method.
        if (this.delegate != null) {
            ((MapLifecycle)this.delegate).onCreate(savedInstanceState);
        }
    }

    @Override
    public final void onLowMemory() {
        if (this.delegate != null) {
            ((MapLifecycle)this.delegate).onLowMemory();
        }
    }

    public void setMapType(int type) {
        // Ignored while no map exists; the type is not remembered for a map attached later.
        if (this.getMap() != null) {
            this.getMap().setMapType(type);
        }
    }

    public void setMapUIMode(MapUIMode mode) {
        if (this.getMap() != null) {
            this.getMap().setMapUIMode(mode);
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        if (this.getMap() != null) {
            this.getMap().setOnMapClickListener(listener);
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedListener callback) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        if (this.getMap() != null) {
            this.getMap().setOnMapLongClickListener(listener);
        }
    }

    public void setOnMapProviderChangeListener(OnMapProviderChangeListener listener) {
    }

    public void setOnMapReadyListener(MapReadyListener listener) {
        this.readyCallback = listener;
    }

    public void setOnMarkerClickListener(MarkerSet markerSet) {
        if (this.getMap() != null) {
            this.getMap().setOnMarkerClickListener(markerSet);
        }
    }
}
