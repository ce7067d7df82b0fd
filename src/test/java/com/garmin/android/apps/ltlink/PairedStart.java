/*
 * Builds the state of a later app start for the head-unit page tests. The constructor grants the
 * location and Bluetooth permissions, stores accepted terms and the saved unit address, then
 * installs a HeadUnitStandIn at that same address. Callers then use either start(), which opens
 * LTLinkActivity and waits until the link store reports its initial data done, or connect(), which
 * drives LinkManager directly with no screen. The activity field is set only by start(), so page()
 * and tapHome() need start() first. idle() advances the shared main looper's virtual clock for all
 * of them.
 */
package com.garmin.android.apps.ltlink;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garmin.android.gncs.GNCSListenerService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.bluetooth.AutoConnectMode;
import app.bluetooth.LinkManager;
import app.config.AppSettings;
import app.core3.AppServices;
import app.headunit.AppType;
import app.legal.LegalFragment;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by the tests of the head-unit pages: the app starting again after its first run
 * (terms accepted, the car paired before) with the car's head unit in range, its notification
 * listener, and the Home grid.
 */
public final class PairedStart {
    /**
     * Saved as the last connected address and also given to the installed unit, so the saved
     * address names that unit.
     */
    public static final String ADDRESS = "00:11:22:AA:BB:CC";
    public final Application app = RuntimeEnvironment.getApplication();
    public final HeadUnitStandIn unit;
    /**
     * Null until start() runs; page() and tapHome() dereference it.
     */
    public LTLinkActivity activity;

    /** The prefs a start after the first run finds, the link up and the unit in range. */
    public PairedStart() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        // The prefs are written in the constructor, before any activity is built in start(), so
        // the screen's first read already finds a returning user.
        AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        LegalFragment.showAgreement = false; // read from the pref once per class load
        // Called only for its effect, its result dropped, so the link store is obtained before the
        // unit is installed on the next line.
        AppServices.getStore();
        unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
    }

    /** Opens the main screen, which reconnects the saved unit; returns once they are paired. */
    public LTLinkActivity start() {
        // setup() takes the activity through create, start, resume and visible, so the screen is
        // showing before the looper is advanced.
        activity = Robolectric.buildActivity(LTLinkActivity.class).setup().get();
        // Runs 3.5 s of main-looper time so the posted reconnect work can complete; the assertion
        // then fails the test if the initial data did not finish within that window.
        idle(3500);
        assertTrue(AppServices.getStore().getInitialDataDone());
        return activity;
    }

    /** Without a screen: the link reconnects the saved unit by itself; returns once they are paired. */
    public void connect() {
        LinkManager link = AppServices.getStore();
        // Automatic mode is set before connect() is called on the same store.
        link.setAutoConnectMode(AutoConnectMode.Automatically);
        link.connect();
        idle(3500);
    }

    /** The user gave the app notification access: the host binds its notification listener. */
    public GNCSListenerService bindListener() {
        // Writing the flattened component into the secure setting marks the listener as enabled
        // before the service is created.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, GNCSListenerService.class).flattenToString());
        // The service is only created, then onListenerConnected() is called by hand in place of a
        // host bind.
        GNCSListenerService listener = Robolectric.buildService(GNCSListenerService.class).create().get();
        listener.onListenerConnected();
        return listener;
    }

    public static void idle(long millis) {
        // Runs every main-looper task that falls due within the given virtual time and moves the
        // clock forward; it does not sleep in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The main screen's current page (a MenuDestination ordinal). */
    public int page() {
        // Reads the pager behind R.id.resizing_view, so start() must have set activity first.
        return ((ViewPager2) activity.findViewById(R.id.resizing_view)).getCurrentItem();
    }

    /** Taps a feature on the Home grid. */
    public void tapHome(AppType type) {
        RecyclerView grid = activity.findViewById(R.id.grid_apps);
        String title = app.getString(type.titleRes);
        // Scans only the grid's attached children, so a feature whose cell is not laid out is
        // reported as missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // contentEquals compares the title String with the cell's CharSequence text, which
            // need not be a String.
            if (title.contentEquals(((TextView) cell.findViewById(R.id.text_app_title)).getText())) {
                cell.performClick();
                // Only the first matching cell is clicked, followed by 100 ms of looper time;
                // fail() is reached only when no child matches.
                idle(100);
                return;
            }
        }
        fail(title + " is not on the Home grid");
    }
}
