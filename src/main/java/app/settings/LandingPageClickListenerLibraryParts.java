/*
 * Builds the landing screen's location-settings check by hand: a request holding one default
 * LocationRequest, then a SettingsClient for the landing activity, then a Task wrapping the
 * checkLocationSettings result. The Task is what TaskListener's callbacks attach to.
 */
package app.settings;

// Play services internals (LocationSettingsRequest, GoogleApi.Settings and SettingsClient
// construction, PendingResultUtil) inlined into LandingPageClickListener.java, which now calls
// LocationServices.getSettingsClient(...).checkLocationSettings(...). Moved here unchanged.

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.internal.PendingResultUtil;
                ArrayList requests = builder.a;
                requests.add(new LocationRequest());
                LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest(requests, false, false, null);
                Api api = LocationServices.API;
                GoogleApi.Settings.Builder settingsBuilder = new GoogleApi.Settings.Builder();
                settingsBuilder.a = new ApiExceptionMapper();
                GoogleApi.Settings settings = settingsBuilder.build();
                GoogleApi settingsClient = new SettingsClient(landingPageActivity, api, null, settings);
                /**
                 * The Task succeeds with the given LocationSettingsResponse once the PendingResult
                 * completes. A failed status fails the Task with an ApiException, which is a
                 * ResolvableApiException when the status carries a resolution; that is the case
                 * TaskListener.onFailure tests for.
                 */
                Task task = PendingResultUtil.toResponseTask(
                        LocationServices.SettingsApi.checkLocationSettings(settingsClient.g, locationSettingsRequest),
                        new LocationSettingsResponse());
