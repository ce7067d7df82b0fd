/*
 * Drives the tutorial and landing flows under Robolectric. Each test builds the next activity
 * itself from the intent the previous screen started, read with nextStarted(), and advances the
 * main looper with idle() so posted work and timers run. setUp() clears every pref and resets the
 * process-wide flags, because one process serves all the tests. pairedUnit() brings the link up
 * before startApp() so the main screen finds a paired unit; the landing tests leave the app
 * unpaired or the unit absent instead, to reach the landing screen. Recorder captures the
 * HuStatusChangedEvent posted when Retry is tapped.
 */
package com.garmin.android.apps.ltlink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garmin.android.apps.ltlink.tutorial.TutorialActivity;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.bluetooth.AutoConnectMode;
import app.bluetooth.LinkManager;
import app.config.AppSettings;
import app.core3.AppServices;
import app.legal.LegalFragment;
import app.menu.MenuDestination;
import app.state.AppState;
import app.tutorial.TutorialPage;
import events.HuStatusChangedEvent;
import standin.HeadUnitStandIn;
import standin.LocationSettingsStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tutorial (from the More list) and the landing screen (pair, skip, retry, link state). */
@RunWith(AppTestRunner.class)
public class TutorialAndLandingTest {
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    /**
     * Granted in setUp(); the third test denies them so the landing screen has to ask for them.
     */
    static final String[] BT = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(app).grantPermissions(BT);
        // Terms accepted; process-wide flags as in a new process (the test's is reused).
        AppSettings.prefs.edit().clear().commit();
        AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
        LegalFragment.showAgreement = false;
        AppState.pendingLanding = false;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(View v) {
        // Clicks, then gives the click's posted work 100 ms of looper time.
        v.performClick();
        idle(100);
    }

    Intent nextStarted() {
        // Pops the oldest intent the shadow application recorded as started; null means no screen
        // started one, which fails the assertion.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The launcher, then the screen it opens after its splash. */
    LTLinkActivity startApp() {
        // LoadActivity is only set up; the 800 ms idle covers its splash delay so it starts the
        // next screen, whose intent then builds LTLinkActivity.
        Robolectric.buildActivity(LoadActivity.class).setup();
        idle(800);
        LTLinkActivity activity = Robolectric.buildActivity(LTLinkActivity.class, nextStarted()).setup().get();
        idle(100);
        return activity;
    }

    /** The stand-in head unit, paired before (its address saved) and connected. */
    HeadUnitStandIn pairedUnit() {
        // Called first so the store exists before the unit is installed.
        AppServices.getStore();
        HeadUnitStandIn unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        LinkManager link = AppServices.getStore();
        link.setAutoConnectMode(AutoConnectMode.Automatically);
        link.connect();
        // Allows 3.5 s of looper time for the connect; the assertion makes a failed connect fail
        // here rather than in a later step.
        idle(3500);
        assertTrue(link.getInitialDataDone());
        return unit;
    }

    /** Taps More on the nav bar (its second item). */
    static void tapMore(LTLinkActivity main) {
        // The nav bar has no size in the test window, so it is measured and laid out at 720x200 by
        // hand, which gives position 1 a view holder to click.
        RecyclerView nav = main.findViewById(R.id.divider);
        nav.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        nav.layout(0, 0, 720, 200);
        nav.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nav_page).performClick();
        idle(100);
    }

    static int whiteDot(LinearLayout dots) {
        // Returns the index of the last dot drawn from R.drawable.white_dot, or -1 when none is;
        // the tests expect only the current page's dot to be white.
        int white = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.white_dot) {
                white = i;
            }
        }
        return white;
    }

    @Test
    public void tutorialFromMoreListShowsPagesDotsAndBothButtonsFinish() {
        pairedUnit();
        LTLinkActivity main = startApp();
        tapMore(main);
        // "f1" is the tag ViewPager2's FragmentStateAdapter gives the fragment at position 1, here
        // the More page.
        RecyclerView more = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        more.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 720, 1200);
        // Row 3 of the More list is the tutorial entry, as the next assertion checks.
        tap(more.findViewHolderForAdapterPosition(3).itemView);
        Intent open = nextStarted();
        assertEquals(TutorialActivity.class.getName(), open.getComponent().getClassName());

        // The unit supports every feature, so all seven pages are shown, the first with Skip.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, open).setup().get();
        idle(100);
        // One page per TutorialPage value, which must equal the seven dots counted below.
        assertEquals(TutorialPage.values().length, tutorial.pages.size());
        ViewPager2 pager = tutorial.findViewById(R.id.view_pager);
        LinearLayout dots = tutorial.findViewById(R.id.layout_dots);
        View skip = tutorial.findViewById(R.id.button_skip);
        View done = tutorial.findViewById(R.id.button_done);
        assertEquals(7, dots.getChildCount());
        assertEquals(0, whiteDot(dots));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // INVISIBLE, not GONE: Done keeps its space on the first page.
        assertEquals(View.INVISIBLE, done.getVisibility());
        // "f0" is the first page's fragment; its title is the app name.
        TextView title = tutorial.getSupportFragmentManager().findFragmentByTag("f0").requireView()
                .findViewById(R.id.text_tutorial_page_title);
        assertEquals(tutorial.getString(R.string.app_name), title.getText().toString());

        // setCurrentItem smooth-scrolls, so 500 ms of looper time passes before the dots are read;
        // on a middle page Skip and Done are both invisible.
        pager.setCurrentItem(2);
        idle(500);
        assertEquals(2, whiteDot(dots));
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertEquals(View.INVISIBLE, done.getVisibility());
        // Page 6 is the last of the seven, where Done becomes visible.
        pager.setCurrentItem(6);
        idle(500);
        assertEquals(6, whiteDot(dots));
        assertEquals(View.VISIBLE, done.getVisibility());
        tap(done);
        assertTrue(tutorial.isFinishing());

        // A second instance from the same intent checks that Skip also finishes the screen.
        TutorialActivity again = Robolectric.buildActivity(TutorialActivity.class, open).setup().get();
        idle(100);
        tap(again.findViewById(R.id.button_skip));
        assertTrue(again.isFinishing());
    }

    @Test
    public void landingPairOpensUnitListAndConnectingFinishesIt() {
        // First start: the car is on (its head unit connected as the phone's headset) but not yet
        // paired with the app, so the landing screen (the tutorial) comes up.
        AppServices.getStore();
        HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        LTLinkActivity main = startApp();
        // setUp() cleared the saved address, so the main screen finishes and its next started
        // intent is the landing screen.
        assertTrue(main.isFinishing());
        Intent landingIntent = nextStarted();
        assertEquals(LandingPageActivity.class.getName(), landingIntent.getComponent().getClassName());
        ActivityController<LandingPageActivity> landingScreen =
                Robolectric.buildActivity(LandingPageActivity.class, landingIntent).setup();
        LandingPageActivity landing = landingScreen.get();
        idle(100);
        // Retry stays invisible on this first-start path; when opened from Home in the third test
        // it is visible.
        assertEquals(View.INVISIBLE, landing.findViewById(R.id.B_Retry).getVisibility());

        // Location off: Pair runs the location-settings check, whose dialog asks to turn location
        // on (request 1001); the user's OK opens the list.
        LocationManager location = landing.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(landing.findViewById(R.id.B_Pair));
        // The location-settings dialog is launched through an IntentSender; its request code 1001
        // is the one the result is later delivered with.
        org.robolectric.shadows.ShadowActivity.IntentSenderRequest dialog = shadowOf(landing).getLastIntentSenderRequest();
        assertEquals(1001, dialog.requestCode);
        // That launch also queues an ACTION_TURN_ON_LOCATION intent, popped here so the following
        // nextStarted() reads the unit list.
        assertEquals(LocationSettingsStandIn.ACTION_TURN_ON_LOCATION, nextStarted().getAction());
        // Plays the dialog's OK by delivering RESULT_OK under the same request code.
        shadowOf(landing).callOnActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals(DeviceSettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Location on: Pair opens the unit list at once; pairing there finishes the landing screen.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(landing.findViewById(R.id.B_Pair));
        Intent list = nextStarted();
        assertEquals(DeviceSettingActivity.class.getName(), list.getComponent().getClassName());
        // The landing screen is paused and stopped, as it would be under the list, before the list
        // is created.
        landingScreen.pause().stop();
        DeviceSettingActivity devices = Robolectric.buildActivity(DeviceSettingActivity.class, list).setup().get();
        idle(100);
        RecyclerView units = devices.findViewById(R.id.list_devices);
        // measure(0, 0) passes UNSPECIFIED for both dimensions; the layout at 720x1000 then
        // creates the row holders so position 0 can be tapped.
        units.measure(0, 0);
        units.layout(0, 0, 720, 1000);
        tap(units.findViewHolderForAdapterPosition(0).itemView);
        // 3.5 s for the pairing; afterwards the landing screen, though stopped, has finished
        // itself.
        idle(3500);
        assertTrue(AppServices.getStore().getInitialDataDone());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void landingFromHomeAsksBluetoothConnectsRetriesAndReportsLostLink() {
        // Paired before, the car still off: the app opens on Home.
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        LTLinkActivity main = startApp();
        assertFalse(main.isFinishing());

        // Home's settings button opens the landing screen; on Android 12+ it first asks for the
        // Bluetooth permissions and connects once they are granted.
        shadowOf(app).denyPermissions(BT);
        tap(main.findViewById(R.id.deleteSmartNotificationButton));
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class, nextStarted()).setup().get();
        idle(100);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.B_Retry).getVisibility());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(landing).getLastRequestedPermission();
        // Request code 4 with exactly the BT array in its order; Arrays.asList gives element-wise
        // equality.
        assertEquals(4, asked.requestCode);
        assertEquals(java.util.Arrays.asList(BT), java.util.Arrays.asList(asked.requestedPermissions));
        // Installing the unit alone does not connect while the permissions are denied, as the
        // false initial-data check shows.
        HeadUnitStandIn unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        idle(100);
        assertFalse(AppServices.getStore().getInitialDataDone());
        // The shadow grant comes before the callback, which is invoked by hand with 0
        // (PERMISSION_GRANTED) for both permissions.
        shadowOf(app).grantPermissions(BT);
        landing.onRequestPermissionsResult(4, BT, new int[]{0, 0});
        idle(3500);
        assertTrue(AppServices.getStore().getInitialDataDone());
        assertTrue(landing.isFinishing());

        // Opened again while connected: a lost link opens the unit list in connection-failed mode.
        shadowOf(app).clearNextStartedActivities();
        tap(main.findViewById(R.id.deleteSmartNotificationButton));
        ActivityController<LandingPageActivity> second =
                Robolectric.buildActivity(LandingPageActivity.class, nextStarted()).setup();
        idle(100);
        // Powering the unit off while the second landing screen is up makes it start
        // DeviceSettingActivity with the Mode extra "Mode_ConnectionFailed".
        unit.powerOff();
        idle(100);
        Intent failed = nextStarted();
        assertEquals(DeviceSettingActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("Mode_ConnectionFailed", failed.getStringExtra("Mode"));

        // Retry goes back: the main screen is told to show the page it came from.
        Recorder recorder = new Recorder();
        // Registered only around the Retry tap and unregistered after, so the recorder does not
        // stay on the default bus.
        EventBus.getDefault().register(recorder);
        tap(second.get().findViewById(R.id.B_Retry));
        // HOME because the main screen was on Home when the landing screen was opened.
        assertEquals(MenuDestination.HOME, recorder.destination);
        assertTrue(second.get().isFinishing());
        EventBus.getDefault().unregister(recorder);
    }

    public static class Recorder {
        MenuDestination destination;

        @Subscribe
        public void on(HuStatusChangedEvent e) {
            destination = e.destination;
        }
    }
}
