/*
 * Runs as a bound service that forwards location fixes to registered listeners and fills the gaps
 * between fixes with predicted positions. onCreate seeds lastLocation from the last known gps or
 * network fix, starts a HandlerThread, and requests passive updates on its looper. The first
 * addListener then requests network and gps updates on that same looper. onLocationChanged
 * refreshes the metre-to-radian scale, fills in the bearing, and calls notifyLocation.
 * notifyLocation forwards each fix to every listener and, at steady speed and bearing, schedules
 * message 13. handleMessage then extrapolates from lastLocation and reschedules itself every 100
 * ms, until a new fix or the 30-second age limit ends the chain.
 */
package com.garmin.android.apps.ltlink.lastmile.map.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArraySet;

import app.location.search.MainThreadLocationListener;
import app.location.search.GpsLocationFilter;
import app.location.search.LocationServiceBinder;

public class TrackingLocationService extends Service implements LocationListener, Handler.Callback {
  public LocationServiceBinder binder;
  public Handler handler;
  public Location lastLocation;
  /**
   * Bearing of the latest fix faster than 1.8; slower fixes are given this value instead of their
   * own.
   */
  public float lastBearing;
  /**
   * Wall-clock arrival time of the latest fix, used by handleMessage to measure elapsed distance;
   * lastUpdateTime marks the last scale recomputation.
   */
  public long lastFixTime;
  public long lastUpdateTime;
  public LocationManager locationManager;
  /**
   * Radians of latitude and longitude per metre, recomputed in onLocationChanged from the current
   * fix.
   */
  public float metersToLat;
  public float metersToLon;
  public final GpsLocationFilter networkListener;
  public final GpsLocationFilter gpsListener;
  /**
   * Copy-on-write, so listeners can be added while a notify loop on the handler thread is
   * iterating, without a ConcurrentModificationException.
   */
  public final CopyOnWriteArraySet listeners;

  public TrackingLocationService() {
    this.networkListener = new GpsLocationFilter(this);
    this.gpsListener = new GpsLocationFilter(this);
    this.listeners = new CopyOnWriteArraySet();
  }

  public final void notifyLocation(Location location, boolean extrapolate) {
    // Removing any pending 13 first keeps at most one prediction queued; a real fix cancels the
    // previous chain.
    this.handler.removeMessages(13);
    for(LocationListener listener : (CopyOnWriteArraySet<LocationListener>)this.listeners) {
      listener.onLocationChanged(location);
    }

    // Schedules a predicted position while the vehicle keeps moving.
    if(extrapolate) {
      Message message = this.handler.obtainMessage(13);
      this.handler.sendMessageDelayed(message, 100L);
    }
  }

  public final void addListener(MainThreadLocationListener listener) {
    CopyOnWriteArraySet listenerSet = this.listeners;
    listenerSet.add(listener);
    // Updates are re-requested only when the set holds exactly one listener afterwards. Re-adding
    // the sole listener leaves the size at 1, so the request is repeated; removeUpdates first
    // avoids duplicate registrations.
    if(listenerSet.size() == 1) {
      this.locationManager.removeUpdates(((LocationListener)this.networkListener));
      this.locationManager.removeUpdates(((LocationListener)this.gpsListener));
      if(this.locationManager.isProviderEnabled("network")) {
        this.locationManager.requestLocationUpdates("network", 1000L, 0.0f, ((LocationListener)this.networkListener), this.handler.getLooper());
      }

      // Gps is requested even when disabled, unlike network. Its fixes arrive directly at this
      // service's onLocationChanged on the handler thread.
      this.locationManager.requestLocationUpdates("gps", 1000L, 0.0f, ((LocationListener)this), this.handler.getLooper());
    }
  }

  @Override
  public final boolean handleMessage(Message message) {
    // Returning false leaves other messages to the Handler's default handling.
    if(message.what != 13) {
      return false;
    }

    Location last = this.lastLocation;
    // Moves a recent fix along its bearing by the distance covered since it arrived.
    if(last != null && System.currentTimeMillis() - last.getTime() < 30000L) {
      double bearing = Math.toRadians(last.getBearing());
      // Example: at 20 m/s and 250 ms after the fix, distance is 5 m. At bearing 90° that gives
      // east 5, north about 0, so only the longitude moves, by toDegrees(5 * metersToLon).
      double distance = (System.currentTimeMillis() - this.lastFixTime) / 1000.0 * ((double)last.getSpeed());
      double east = Math.sin(bearing) * distance;
      double north = Math.cos(bearing) * distance;
      double latitude = last.getLatitude() + Math.toDegrees(north * ((double)this.metersToLat));
      double longitude = last.getLongitude() + Math.toDegrees(east * ((double)this.metersToLon));
      // The copy keeps the fix's speed, bearing and time, and lastLocation is not replaced. Each
      // step therefore predicts from the real fix over the full elapsed time, so errors do not
      // compound.
      Location predicted = new Location(last);
      predicted.setLatitude(latitude);
      predicted.setLongitude(longitude);
      this.notifyLocation(predicted, true);
    }

    return true;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    synchronized(this) {
      // Created once under the lock; every later bind returns the same binder.
      if(this.binder == null) {
        this.binder = new LocationServiceBinder(this);
      }
    }

    return this.binder;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    LocationManager manager = (LocationManager)this.getSystemService("location");
    this.locationManager = manager;
    Location lastKnown = manager.getLastKnownLocation("gps");
    // Gps is preferred, network is the fallback, and lastLocation may still be null.
    if(lastKnown == null) {
      lastKnown = this.locationManager.getLastKnownLocation("network");
    }

    this.lastLocation = lastKnown;
    HandlerThread thread = new HandlerThread("TrackingLocationService");
    thread.start();
    // Location callbacks given this looper, and message 13, all run on this worker thread rather
    // than the main thread.
    this.handler = new Handler(thread.getLooper(), ((Handler.Callback)this));
    this.locationManager.requestLocationUpdates("passive", 1000L, 0.0f, ((LocationListener)this.networkListener), this.handler.getLooper());
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    this.locationManager.removeUpdates(((LocationListener)this));
    this.locationManager.removeUpdates(((LocationListener)this.networkListener));
    // Quitting the looper ends the HandlerThread and drops any queued prediction.
    this.handler.getLooper().quit();
  }

  @Override
  public final void onLocationChanged(Location location) {
    // Once a gps fix arrives while anyone is listening, network updates are stopped.
    if("gps".equals(location.getProvider()) && this.listeners.size() > 0) {
      this.locationManager.removeUpdates(((LocationListener)this.networkListener));
    }

    Location previous = this.lastLocation;
    this.lastLocation = location;
    long now = System.currentTimeMillis();
    long lastUpdate = this.lastUpdateTime;
    this.lastFixTime = now;
    // Recomputed at most once per 60 ms; on the first fix lastUpdateTime is 0, so the scale is
    // always set before any prediction.
    if(now - lastUpdate > 60L) {
      // Radians per metre from the WGS84 radii of curvature at the current latitude.
      Location current = this.lastLocation;
      double latitudeRadians = Math.toRadians(current.getLatitude());
      double cos = Math.cos(latitudeRadians);
      double sin = Math.sin(latitudeRadians);
      // factor = 1/(1 − e²sin²φ), the prime vertical radius N = a·√factor, and the meridional
      // radius M = (1 − e²)·N·factor. At the equator, factor = 1 and M ≈ 6335439 m, so metersToLat
      // ≈ 1.578e-7 and metersToLon ≈ 1.568e-7.
      double factor = 1.0 / (1.0 - 0.00669437999013 * sin * sin);
      double primeVertical = Math.sqrt(factor) * 6378137.0;
      double meridional = 0.99330562000987 * primeVertical * factor;
      // Flooring cos keeps metersToLon finite near the poles, where dividing by cos would blow up.
      if(cos < 2.908882668E-5) {
        cos = 2.908882668E-5;
      }

      double altitude;
      // Altitude is added to both radii, so the scale matches the fix's height above the
      // ellipsoid.
      if(current.hasAltitude()) {
        altitude = current.getAltitude();
      }
      else {
        altitude = 0.0;
      }

      this.metersToLat = ((float)(1.0 / (meridional + altitude)));
      this.metersToLon = ((float)(1.0 / ((primeVertical + altitude) * cos)));
      this.lastUpdateTime = now;
    }

    // Example: a fix at 1.0 m/s takes the bearing of the last fix above 1.8.
    if(location.getSpeed() > 1.8f) {
      this.lastBearing = location.getBearing();
    }
    else {
      location.setBearing(this.lastBearing);
    }

    // Predicts only above 2.2352, and only when the bearing changed less than 30 degrees from the
    // previous fix or there is no previous fix.
    boolean extrapolate = location.getSpeed() > 2.2352f && (previous == null || Math.abs(previous.getBearing() - location.getBearing()) < 30.0f);
    this.notifyLocation(location, extrapolate);
  }

  @Override
  public final void onProviderDisabled(String provider) {
    // Provider events go to every listener unchanged.
    for(LocationListener listener : (CopyOnWriteArraySet<LocationListener>)this.listeners) {
      listener.onProviderDisabled(provider);
    }
  }

  @Override
  public final void onProviderEnabled(String provider) {
    for(LocationListener listener : (CopyOnWriteArraySet<LocationListener>)this.listeners) {
      listener.onProviderEnabled(provider);
    }
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras) {
    for(LocationListener listener : (CopyOnWriteArraySet<LocationListener>)this.listeners) {
      listener.onStatusChanged(provider, status, extras);
    }
  }
}
