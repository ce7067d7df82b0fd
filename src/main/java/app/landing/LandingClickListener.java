/*
 * Handles every click on the map page, choosing the action from the integer kind given at
 * construction. The actions are opening the landing page, navigating to or focusing on the parking
 * or destination place, showing an options popup, and asking for location permission or showing
 * the user's position. Any other kind sends the shared place to the linked device as a route
 * request. Kinds 1, 2 and the default throw a NullPointerException when the place they need is
 * missing on the fragment.
 */
package app.landing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import binding.ActivityBinding;

import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LandingPageActivity;

import app.config.AppSettings;

import app.core.AppHelpers;
import app.core.Logger2;

import app.bluetooth.LinkManager;
import app.bluetooth.GattCharacteristic;

import app.location.search.Place;

import android.view.Menu;
import android.view.MenuInflater;

import app.menu.MenuDestination;

import androidx.appcompat.widget.PopupMenu;

import app.device.protocol.DeviceMessages;

import app.core3.AppServices;

import java.util.Objects;

public final class LandingClickListener implements View.OnClickListener {
    public final int type;
    public final MapFragment fragment;

    public LandingClickListener(MapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    Fragment fragment = this.fragment;
                    // The static current page is set before startActivity, so it already holds
                    // MAPS by the time the new activity runs.
                    LandingPageActivity.currentPage = MenuDestination.MAPS;
                    Context context = AppHelpers.getApplicationContext2();
                    // The intent is built on the application context but started through the
                    // fragment.
                    fragment.startActivity(new Intent(context, LandingPageActivity.class));
                    return;
                }
            case 1:
                {
                    MapFragment fragment = this.fragment;
                    Place parkingPlace = fragment.parkingLocation;
                    // Throws when no parking place is stored, so navigateTo never gets null.
                    Objects.requireNonNull(parkingPlace);
                    fragment.navigateTo(parkingPlace);
                    return;
                }
            case 2:
                {
                    MapFragment fragment = this.fragment;
                    Place destinationPlace = fragment.destination;
                    Objects.requireNonNull(destinationPlace);
                    fragment.navigateTo(destinationPlace);
                    return;
                }
            case 3:
                {
                    MapFragment fragment = this.fragment;
                    FragmentActivity activity = fragment.getActivity();
                    // getActivity returns null once the fragment is detached, and that case throws
                    // here instead of building a menu with no context.
                    Objects.requireNonNull(activity);
                    ActivityBinding binding = fragment.binding;
                    ImageButton anchor = binding.optionalButton;
                    PopupMenu popupMenu = new PopupMenu(activity, anchor);
                    MenuInflater inflater = new MenuInflater(activity);
                    Menu menu = popupMenu.getMenu();
                    inflater.inflate(2131558402, menu);
                    // Items 0 and 1 take their checked state from two stored boolean settings, so
                    // the menu opens showing the current values.
                    MenuItem item = menu.getItem(0);
                    if (item != null) {
                        item.setChecked(AppSettings.getBoolean(2131755154, null));
                    }
                    MenuItem item1 = menu.getItem(1);
                    if (item1 != null) {
                        item1.setChecked(AppSettings.getBoolean(2131755149, null));
                    }
                    // Show the popup anchored to the button unless it is already showing
                    popupMenu.show();
                    // The item listener is set right after show. A tap on an item toggles its
                    // setting through MapMarkerClickListener.onMenuItemClick.
                    popupMenu.setOnMenuItemClickListener(new MapMarkerClickListener(fragment));
                    return;
                }
            case 4:
                {
                    MapFragment fragment = this.fragment;
                    Place parkingPlace = fragment.parkingLocation;
                    // The map moves to the parking place only when one exists, but the parking
                    // panel opens either way.
                    if (parkingPlace != null) {
                        MapFragment.focusOnPlace(fragment, parkingPlace);
                    }
                    fragment.showPanel(PendingAction.ParkingLocation);
                    return;
                }
            case 5:
                {
                    MapFragment fragment = this.fragment;
                    Place destinationPlace = fragment.destination;
                    // As with parking, the destination panel opens even when no destination is
                    // set.
                    if (destinationPlace != null) {
                        MapFragment.focusOnPlace(fragment, destinationPlace);
                    }
                    fragment.showPanel(PendingAction.Destination);
                    return;
                }
            case 6:
                {
                    MapFragment fragment = this.fragment;
                    // With permission the map shows the user's location. Without it, permission is
                    // asked on the current activity with request code 1.
                    if (AppSettings.hasLocationPermission()) {
                        fragment.showMyLocation(true);
                    } else {
                        Activity activity = (Activity) LTLinkActivity.currentActivity.get();
                        Logger2.d("a", "requestLocationPermission");
                        // No request is made when no current activity is available, so the tap
                        // then does nothing.
                        if (activity != null) {
                            activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"}, 1);
                        }
                    }
                    return;
                }
            default:
                {
                    MapFragment fragment = this.fragment;
                    LinkManager linkManager = AppServices.getLinkManager();
                    Place sharedPlace = fragment.sharedLocation;
                    Objects.requireNonNull(sharedPlace);
                    // The send runs while holding the link manager's lock, so it cannot interleave
                    // with other code synchronized on the same manager.
                    synchronized (linkManager) {
                        // A missing shared place has already thrown above, so buildRouteRequest always
                        // gets a non-null place.
                        LinkManager.sendDefault(linkManager, true, GattCharacteristic.EXTENDED_WRITE, (byte) 2, DeviceMessages.buildRouteRequest(sharedPlace), 48);
                    }
                    return;
                }
        }
    }
}
