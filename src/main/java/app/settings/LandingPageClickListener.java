/*
 * Handles clicks on the landing page. The action code given at construction picks the behaviour.
 * Code 0 opens device settings when GPS is on, and otherwise starts an asynchronous location
 * settings check. Code 1 flags a pending landing, posts a status event and brings the main
 * activity forward before closing this one. Any other code acts like the back button.
 */
package app.settings;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.garmin.android.apps.ltlink.DeviceSettingActivity;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LandingPageActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import app.events.ClickCallback;
import org.greenrobot.eventbus.EventBus;
import app.menu.MenuDestination;
import events.HuStatusChangedEvent;
import app.state.AppState;
import app.tasks.TaskListener;

public final class LandingPageClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 for device settings, 1 for the main screen, any other value
     * for back.
     */
    public final int action;

    public final LandingPageActivity activity;

    public LandingPageClickListener(LandingPageActivity landingPageActivity, int action) {
        this.action = action;
        this.activity = landingPageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LandingPageActivity landingPageActivity = this.activity;
        switch (this.action) {
            case 0: {
                MenuDestination currentPage = LandingPageActivity.currentPage;
                // Built before the GPS check, but only handed on, wrapped in the success listener,
                // when the GPS provider is off.
                ClickCallback callback = new ClickCallback(6, landingPageActivity);
                // When the GPS provider is enabled, the settings screen opens at once and the
                // location settings check below never runs.
                if (((LocationManager) landingPageActivity.getSystemService("location")).isProviderEnabled("gps")) {
                    landingPageActivity.startActivity(new Intent(landingPageActivity, (Class<?>) DeviceSettingActivity.class));
                    return;
                }
                // GPS is off: ask the location settings API, which can offer to turn it on
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(new LocationRequest());
                SettingsClient settingsClient = LocationServices.getSettingsClient(landingPageActivity);
                Task task = settingsClient.checkLocationSettings(builder.build());
                // Both listeners are registered with the activity, so the Play services task drops
                // them once that activity stops.
                task.addOnSuccessListener(landingPageActivity, new TaskListener(9, callback));
                task.addOnFailureListener(landingPageActivity, new TaskListener(10, landingPageActivity));
                return;
            }
            case 1: {
                MenuDestination currentPage = LandingPageActivity.currentPage;
                // Raised before the event is posted, so any subscriber handling the event already
                // sees the flag set.
                AppState.pendingLanding = true;
                EventBus.getDefault().post(new HuStatusChangedEvent(MenuDestination.MORE));
                Intent intent = new Intent(landingPageActivity, (Class<?>) LTLinkActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the main activity forward
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                landingPageActivity.startActivity(intent);
                landingPageActivity.finish();
                return;
            }
            default: {
                MenuDestination currentPage = LandingPageActivity.currentPage;
                landingPageActivity.onBackPressed();
                return;
            }
        }
    }
}
