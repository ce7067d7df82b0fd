/*
 * Shadows LocationServices so its settings client judges location settings by the GPS provider
 * alone, instead of asking Play services.
 */
package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the location-settings check of Play services, which cannot be had here (the check is
 * answered by the Play services app; under Robolectric the library's call reports success whatever
 * the phone's location setting). A Robolectric shadow of LocationServices whose settings client
 * answers as Play services does on a phone: with GPS on the settings are fine; with it off the
 * check fails with a resolution, the system dialog that asks the user to turn location on, which
 * the app starts for a result. Registered for all tests and the start command in
 * src/test/resources/robolectric.properties.
 */
@Implements(value = LocationServices.class, isInAndroidSdk = false)
public final class LocationSettingsStandIn {
    /** The intent of the "turn on location" dialog the resolution opens. */
    public static final String ACTION_TURN_ON_LOCATION = "com.google.android.gms.location.settings.CHECK_SETTINGS";

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return new Client(activity);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        return new Client(context);
    }

    static final class Client implements SettingsClient {
        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        @Override
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            LocationManager location = context.getSystemService(LocationManager.class);
            if (location.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The real check considers the request; this one ignores it, and on success the
                // task's result is null rather than a LocationSettingsResponse.
                return Tasks.forResult(null);
            }
            PendingIntent dialog = PendingIntent.getActivity(context, 0,
                    new Intent(ACTION_TURN_ON_LOCATION), PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forException(new ResolvableApiException(
                    new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off", dialog)));
        }

        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
            // Returns null, unlike the real client, which returns its API key.
            return null;
        }
    }
}
