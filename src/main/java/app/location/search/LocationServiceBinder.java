/*
 * A Binder that hands the TrackingLocationService object itself to a client.
 * LocationServiceConnection reads its service field when the connection is made.
 */
package app.location.search;

import android.os.Binder;

import com.garmin.android.apps.ltlink.lastmile.map.location.TrackingLocationService;

public final class LocationServiceBinder extends Binder {
    public final TrackingLocationService service;

    public LocationServiceBinder(TrackingLocationService service) {
        super();
        this.service = service;
    }
}
