/*
 * Hosts a map view: it inflates a layout with a map container, a status text and a progress bar,
 * and starts with an EmptyMapDelegate. The delegate and readyCallback fields are inherited from
 * MapViewContainer. setMapProvider swaps delegates in order: it takes the old delegate's map and
 * pauses it, then empties the container. For the first MapProvider value it then builds a
 * MapViewDelegate around a new MapView and requests the map asynchronously. If a provider was set
 * before, it finally starts the new delegate and posts a MapSwitchRunnable with the old map and
 * delegate.
 */
package com.garmin.android.apps.ltlink.lastmile.map;

import tasks.MapSwitchRunnable;

import app.core.Logger2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmin.android.apps.ltlink.R;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;

import app.maps.MapViewDelegate;
import app.maps.MapProvider;
import app.maps.MapReadyListener;
import app.maps.MapApi;
import app.maps.MapLifecycle;
import app.maps.EmptyMapDelegate;
import app.maps.MapDelegateBase;
import app.maps.MapViewContainer;
import app.maps.MapReadyHandler;

import java.util.ArrayList;

public class GCMMapView extends MapViewContainer {
  public ViewGroup mapContainer;
  public final ProgressBar progressBar;
  public final TextView statusText;

  public GCMMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, 2131492937, this);
    // Placeholder, so getMapDelegate and setMapProvider see a non-null delegate before any
    // provider is chosen.
    this.delegate = new EmptyMapDelegate();
    this.mapContainer = ((FrameLayout)this.findViewById(R.id.map_container));
    this.statusText = (TextView)this.findViewById(R.id.map_status_text);
    this.progressBar = (ProgressBar)this.findViewById(R.id.map_progress_bar);
  }

  public MapProvider getLastUsedMapProvider() {
    // Fixed: GOOGLE is returned whatever provider was used before.
    return MapProvider.GOOGLE;
  }

  /**
   * The map in use: a MapViewDelegate for Google Maps, else an EmptyMapDelegate.
   */
  public MapDelegateBase getMapDelegate() {
    return this.delegate;
  }

  public void setMapDelegate(MapDelegateBase delegate) {
    this.delegate = delegate;
  }

  public MapReadyListener getOnMapReadyListener() {
    return this.readyCallback;
  }

  /**
   * Shown while the map loads.
   */
  public ProgressBar getMapLoadingView() {
    return this.progressBar;
  }

  /**
   * Shown in place of the map when there is none.
   */
  public TextView getMapUnavailableView() {
    return this.statusText;
  }

  public void setMapContainer(ViewGroup container) {
    this.mapContainer = container;
  }

  public void setMapProvider(MapProvider provider) {
    // A null provider does nothing.
    if(provider != null) {
      // Asking for the provider already in use returns early, so the map view is not rebuilt.
      if(provider == this.getMapProvider()) {
        return;
      }

      if(this.delegate == null) {
        return;
      }

      String tag = "GCMMapView";
      Logger2.d(tag, "switchMap: " + provider.name());
      if(provider == this.getMapProvider()) {
        return;
      }

      MapProvider previousProvider = this.getMapProvider();
      MapDelegateBase previousDelegate = this.delegate;
      // The old map is taken before pausing and clearing, because it is handed to
      // MapSwitchRunnable afterwards. Both casts need the delegate to implement MapLifecycle, or a
      // ClassCastException is thrown.
      MapApi map = ((MapLifecycle)previousDelegate).getMap();
      ((MapLifecycle)previousDelegate).onPause();
      // Removing the old views first leaves only the new MapView in the container.
      this.mapContainer.removeAllViews();
      // Only the first provider has a map view delegate here.
      if(provider.ordinal() == 0) {
        // The old map is cast to MapDelegateBase only to copy its projection. The new delegate
        // otherwise starts with empty marker, polyline and pending lists.
        MapDelegateBase mapSource = (MapDelegateBase)map;
        MapViewDelegate googleDelegate = new MapViewDelegate();
        googleDelegate.projection = mapSource.getProjection();
        googleDelegate.markerHolders = new ArrayList<>();
        googleDelegate.polylineHolders = new ArrayList<>();
        googleDelegate.pending = new ArrayList<>();
        googleDelegate.zoomLevel = -1.0f;
        this.delegate = googleDelegate;
        ViewGroup container = this.mapContainer;
        MapReadyListener readyListener = this.readyCallback;
        // The Maps SDK is initialized before a MapView is created from it.
        MapsInitializer.initialize(getContext());
        // -1 for width and height is MATCH_PARENT, so the map fills the container.
        container.addView(googleDelegate.mapView = new MapView(getContext()), -1, -1);
        // MapReadyHandler gets the new delegate and the container's readyCallback, so the listener
        // is reached once the map has loaded.
        googleDelegate.mapView.getMapAsync(new MapReadyHandler(googleDelegate, readyListener));
      }

      // With no previous provider, the new delegate is neither created nor started here, and no
      // runnable is posted.
      if(previousProvider != null) {
        ((MapLifecycle)this.delegate).onCreate(null);
        ((MapLifecycle)this.delegate).onStart();
        // new Handler() binds to the calling thread's looper, so the switch runnable runs after
        // this method returns, once the new delegate has started.
        new Handler().post(new MapSwitchRunnable(this, map, ((MapLifecycle)previousDelegate)));
      }
    }
  }

  public void setMapProviderByLatLng(LatLng latLng) {
    Logger2.d("GCMMapView", "in setMapProviderByLatLng(): fix getSuitableMapProvider()");
  }
}
