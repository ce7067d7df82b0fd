/*
 * Sits between platform location callbacks and TrackingLocationService. Every location update is
 * passed on to the service. Provider enabled, disabled and status events reach it only when they
 * come from the "gps" provider.
 */
package app.location.search;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.garmin.android.apps.ltlink.lastmile.map.location.TrackingLocationService;

public final class GpsLocationFilter implements LocationListener {
    public final TrackingLocationService service;

    public GpsLocationFilter(TrackingLocationService service) {
        this.service = service;
    }

    public void onLocationChanged(Location location) {
        this.service.onLocationChanged(location);
    }

    public void onProviderDisabled(String provider) {
        // Events for any other provider name are dropped silently.
        if ("gps".equals(provider)) {
            this.service.onProviderDisabled(provider);

        }
    }

    public void onProviderEnabled(String provider) {
        if ("gps".equals(provider)) {
            this.service.onProviderEnabled(provider);

        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        if ("gps".equals(provider)) {
            this.service.onStatusChanged(provider, status, extras);

        }
    }
}
