package com.garmin.android.framework.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.garmin.android.framework.util.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Provides a means of gathering a single location for the current device.
 */
public class SingleShotLocationManager
{
    private static final String TAG = "SingleShotLocationMgr";

    private static final int UPDATE_INTERVAL = 0;

    private static final int UPDATE_DISTANCE = 0;

    public static final long DEFAULT_TIMEOUT = 45000; // 45 seconds

    public static final long DEFAULT_ACCEPTABLE_STALENESS = 15000; // 15 seconds for location staleness

    public static final long MULTI_MODAL_ACCEPTABLE_STALENESS = 600000; // 10 minutes

    /**
     * Requested timeouts are clamped to at most this value.
     */
    private static final long MAX_TIMEOUT = 180000; // Sanitize up to 3 minutes for maximum timeouts

    /**
     * Worsens the accuracy by the fix's age at one meter per 360 ms, using integer division on
     * milliseconds. A fix with 20 m accuracy that is 36 s old scores 20 + 36000 / 360 = 120.
     */
    private static float adjustedAccuracyForAge(final Location location)
    {
        return location.getAccuracy() + (System.currentTimeMillis() - location.getTime()) / 360L;
    }

    /**
     * Either argument may be null; the non-null one is returned, or null if both are. The GPS fix
     * wins only when it lies inside the chosen fix's accuracy radius and its age-adjusted accuracy
     * is smaller than the distance between them. Example: chosen accuracy 500 m, distance 200 m,
     * GPS 10 m and 18 s old gives 10 + 50 = 60 < 200, so GPS wins. Its time is overwritten in
     * place with the chosen fix's time.
     */
    private static Location compareToGps(final Location chosenLocation, final Location gpsLocation)
    {
        // Compares the two locations and if they are "close", prefers the GPS one with the chosen one's time.
        if (gpsLocation != null && chosenLocation != null && chosenLocation.hasAccuracy())
        {
            if ((chosenLocation.distanceTo(gpsLocation) < chosenLocation.getAccuracy()) &&
                    (adjustedAccuracyForAge(gpsLocation) < chosenLocation.distanceTo(gpsLocation)))
            {
                gpsLocation.setTime(chosenLocation.getTime());
                return gpsLocation;
            }
            else
            {
                return chosenLocation;
            }
        }
        else if (chosenLocation != null)
        {
            return chosenLocation;
        }
        else
        {
            return gpsLocation;
        }
    }

    /**
     * Returns the last known locations for the device that are not too stale.
     *
     * @param context the application context
     * @param acceptableStaleness the maximum acceptable staleness for the returned location, negative for any age
     * @param includeNetworkProvider should last known locations be included from the network location provider?
     * @return the last known locations for the device, possibly empty.
     */
    private static ArrayList<Location> getLastKnowLocations(final Context context, long acceptableStaleness, boolean includeNetworkProvider)
    {
        // GPS is added before network, so callers iterating the list see GPS first.
        ArrayList<Location> lastKnownLocations = new ArrayList<Location>(3);

        // Fixes older than now minus the staleness are dropped. At now = 1,000,000 with staleness
        // 15000 the cutoff is 985,000. A negative staleness sets the cutoff to 0, which accepts
        // any age.
        final long staleLastKnownLocation = (acceptableStaleness < 0) ? 0 :
            System.currentTimeMillis() - acceptableStaleness;

        LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Get the cached GPS location for this device if one exists.
        if (locMgr.getProvider(LocationManager.GPS_PROVIDER) != null)
        {
            // Providers absent on the device are skipped before their cached fix is requested.
            Location gpsLocation = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if ((gpsLocation != null) && (gpsLocation.getTime() >= staleLastKnownLocation))
            {
                lastKnownLocations.add(gpsLocation);
            }
        }

        // Get the cached location from the network provider for this device if one exists.
        if (includeNetworkProvider &&
                locMgr.getProvider(LocationManager.NETWORK_PROVIDER) != null)
        {
            Location networkLocation = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if ((networkLocation != null) && (networkLocation.getTime() >= staleLastKnownLocation))
            {
                lastKnownLocations.add(networkLocation);
            }
        }

        return lastKnownLocations;
    }

    /**
     * Returns the last known location for the device or null if the location is not available.
     *
     * @param context the application context
     * @param includeNetworkProvider should last known locations be included from the network location provider?
     * @return the last known location for the device.
     */
    public static Location getLastKnownLocation(final Context context, boolean includeNetworkProvider)
    {
        // -1 turns off the staleness filter.
        return getLastKnownLocation(context, -1, includeNetworkProvider);
    }

    /**
     * Obtains a single location in a blocking fashion, with the exception of the last known location before polling.
     * This should be run in an AsyncTask and not on the UI thread.
     *
     * @param context the application context
     * @param timeoutMS the timeout in milliseconds waiting for a location update
     * @param acceptableStaleness the maximum acceptable staleness for the returned location
     * @param includeGpsProvider should updates be requested from the GPS provider?
     * @param includeNetworkProvider should the network provider be used?
     * @param alwaysReturnData indicates if this method should always return a location if possible, in the absence of
     *        a true update
     * @return an AsyncTask which returns a location when executed
     */
    public static AsyncTask<Location> getSingleShotLocation(final Context context, long timeoutMS, long acceptableStaleness,
            boolean includeGpsProvider, boolean includeNetworkProvider, boolean alwaysReturnData)
    {
        context.getPackageName();

        final LocationManager locMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        // Clamped to [0, MAX_TIMEOUT]: 600000 becomes 180000, and a negative value becomes 0.
        final long adjustedTimeout = Math.max(0, Math.min(timeoutMS, MAX_TIMEOUT));

        Callable<Location> function = new Callable<Location>()
        {
            @Override
            public Location call()
            {
                Location location = getLastKnownLocation(context, acceptableStaleness, includeNetworkProvider);

                // A timeout of exactly 0 skips the live request and relies on cached fixes only.
                if ((location == null) && (timeoutMS != 0))
                {
                    // Shared by both listeners; only the first fix delivered is taken.
                    final BlockingQueue<Location> queue =
                        new ArrayBlockingQueue<Location>(10);

                    // Register the listener of this class to be invoked with location updates.
                    LocationListener gpsListener = null;
                    LocationListener networkListener = null;
                    try
                    {
                        if (includeGpsProvider)
                        {
                            gpsListener = new SingleShotListener(queue);

                            // call() blocks in poll() below, so callbacks have to arrive on a
                            // different thread; the main looper supplies one.
                            locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    UPDATE_INTERVAL, UPDATE_DISTANCE, gpsListener, Looper.getMainLooper());
                        }

                        if (includeNetworkProvider)
                        {
                            networkListener = new SingleShotListener(queue);

                            locMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                    UPDATE_INTERVAL, UPDATE_DISTANCE, networkListener, Looper.getMainLooper());
                        }

                        // poll() will block until there is an element to retrieve or the timeout expires.
                        location = queue.poll(adjustedTimeout, TimeUnit.MILLISECONDS);
                    }
                    catch (InterruptedException e)
                    {
                        Log.i(TAG, "Acquiring location fix was interrupted!");

                        // Restores the interrupt flag so the thread's owner still sees it.
                        // location stays null.
                        Thread.currentThread().interrupt();
                    }
                    finally
                    {
                        // Un-register our listener so that we don't needlessly have updates coming at us.
                        if (gpsListener != null)
                        {
                            locMgr.removeUpdates(gpsListener);
                        }

                        if (networkListener != null)
                        {
                            locMgr.removeUpdates(networkListener);
                        }
                    }
                }

                if ((location == null) && alwaysReturnData)
                {
                    // This fallback ignores staleness.
                    location = getLastKnownLocation(context, includeNetworkProvider);
                }

                // Wrap up location handling.
                if (location != null)
                {
                    // If the provider was not GPS we need to compare it to GPS coords to see if each one is within the
                    // other's accuracy.  If so, merge them.
                    final String provider = location.getProvider();

                    if (!provider.equals(LocationManager.GPS_PROVIDER))
                    {
                        // getLastKnownLocation(context, false) considers only the GPS provider, at
                        // any age, so a non-GPS fix can be swapped for a nearby GPS fix.
                        location = compareToGps(location, getLastKnownLocation(context, false));

                    }
                }

                return location;
            }
        };

        // Nothing is looked up or registered until the task runs call().
        AsyncTask<Location> asyncTask = new AsyncTask<Location>(function, null);

        return asyncTask;
    }

    /**
     * Returns the most accurate last known location that is not too stale, compared against the GPS location if the
     * best one came from another provider.
     *
     * @param context the application context
     * @param acceptableStaleness the maximum acceptable staleness for the returned location, negative for any age
     * @param includeNetworkProvider should last known locations be included from the network location provider?
     * @return the last known location for the device, or null if none is available.
     */
    private static Location getLastKnownLocation(final Context context, long acceptableStaleness, boolean includeNetworkProvider)
    {
        ArrayList<Location> lastKnownLocations = getLastKnowLocations(context, acceptableStaleness, includeNetworkProvider);

        Location gpsLocation = null;
        Location bestLocation = null;

        // Ranking: when both fixes have accuracy, the lower age-adjusted value wins. Otherwise a
        // fix with accuracy beats one without, and between two fixes without accuracy the newer
        // wins.
        for (Location candidate : lastKnownLocations)
        {
            if (LocationManager.GPS_PROVIDER.equals(candidate.getProvider()))
            {
                gpsLocation = candidate;
            }

            boolean isBetter;
            if (bestLocation == null)
            {
                isBetter = true;
            }
            else if (bestLocation.hasAccuracy() && candidate.hasAccuracy())
            {
                // The comparison is strict, so on a tie the earlier candidate stays, and GPS is
                // always listed first.
                isBetter = adjustedAccuracyForAge(candidate) < adjustedAccuracyForAge(bestLocation);
            }
            else
            {
                // Prefer a location with accuracy, otherwise the newer one.
                isBetter = (!bestLocation.hasAccuracy() && candidate.hasAccuracy())
                        || (!bestLocation.hasAccuracy() && !candidate.hasAccuracy()
                                && candidate.getTime() > bestLocation.getTime());
            }

            if (isBetter)
            {
                bestLocation = candidate;
            }
        }

        // bestLocation can't be null here, because a GPS candidate means the list was not empty.
        if (gpsLocation != null && !LocationManager.GPS_PROVIDER.equals(bestLocation.getProvider()))
        {
            return compareToGps(bestLocation, gpsLocation);
        }

        return bestLocation;
    }

    /**
     * Obtains a single location in a blocking fashion, with the exception of the last known location before polling.
     * This should be run in an AsyncTask and not on the UI thread. This locate attempt can try to use any available
     * location service.
     *
     * @param context the application context
     * @return an AsyncTask which returns a location when executed
     */
    public static AsyncTask<Location> getSingleShotLocation(final Context context)
    {
        return getSingleShotLocation(context, DEFAULT_TIMEOUT, DEFAULT_ACCEPTABLE_STALENESS, true, true, true);
    }

    /**
     * Obtains a single location in a blocking fashion, with the exception of the last known location before polling.
     * This should be run in an AsyncTask and not on the UI thread. This locate attempt can try to use any available
     * location service.
     *
     * @param context the application context
     * @param timeoutMS the timeout in milliseconds waiting for location update
     * @param acceptableStaleness the maximum acceptable staleness for the returned location in milliseconds
     * @return an AsyncTask which returns a location when executed
     */
    public static AsyncTask<Location> getSingleShotLocation(final Context context, long timeoutMS, long acceptableStaleness)
    {
        return getSingleShotLocation(context, timeoutMS, acceptableStaleness, true, true, true);
    }

    /**
     * Location listener implementation class that is used when a new {@link Location} becomes available.
     */
    public static class SingleShotListener implements LocationListener
    {
        private BlockingQueue<Location> mQueue;

        /**
         * A constructor for when a queue is available for this listener.
         *
         * @param queue the queue that receives the first location update
         */
        public SingleShotListener(BlockingQueue<Location> queue)
        {
            mQueue = queue;
        }

        @Override
        public void onLocationChanged(final Location location)
        {
            location.toString();
            try
            {
                // Both listeners deliver on the main looper, so this check and the put() run one
                // at a time. Later fixes are dropped while one is waiting, and put() doesn't wait
                // because the queue is empty.
                if (mQueue.size() == 0)
                {
                    // put() will block until there is space to insert. In the
                    // unlikely event that we get multiple gps location updates we
                    // only care about the first one.
                    mQueue.put(location);
                }
            }
            catch (InterruptedException e)
            {
                Log.i(TAG, "Put location into queue was interrupted!");

                // Restores the interrupt flag; the fix is not queued.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

    }
}
