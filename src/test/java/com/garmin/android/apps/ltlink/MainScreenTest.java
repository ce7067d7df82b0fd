/*
 * Drives the main screen, LTLinkActivity, through its pages and checks which pager page is current
 * by MenuDestination ordinal. Each test starts with cleared preferences and reset process-wide
 * flags. startApp runs LoadActivity, advances the looper past its splash, and builds the activity
 * that LoadActivity started. openHome first accepts the terms and pairs the head unit, so the app
 * starts on Home. Helpers lay out RecyclerViews at a fixed 720x1200 so their view holders exist.
 * tap clicks and then idles, so posted work runs before the next assertion.
 */
package com.garmin.android.apps.ltlink;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.tutorial.TutorialActivity;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.bluetooth.AutoConnectMode;
import app.bluetooth.GattCharacteristic;
import app.bluetooth.LinkManager;
import app.config.AppSettings;
import app.core3.AppServices;
import app.legal.LegalFragment;
import app.menu.MenuDestination;
import app.settings.ui.NotificationFilter;
import app.state.AppState;
import events.HuStatusChangedEvent;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: first page, nav bar, back, Legal, More/About, Settings, Smart message pages. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    /**
     * Saved as the last connected device address, so the link reconnects to the unit that
     * HeadUnitStandIn.install registers under it.
     */
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    Application app;
    /**
     * Set by openHome or by the first test's pairUnit call; the settings test reads the writes
     * this unit recorded.
     */
    HeadUnitStandIn unit;
    /**
     * Holds the controller of the last LTLinkActivity built by startApp; tests use it to deliver a
     * new intent or to recreate the screen.
     */
    ActivityController<LTLinkActivity> main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted before any activity starts, so code that checks them finds
        // them held.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        // A fresh install; process-wide flags start as in a new process (the test's is reused).
        AppSettings.prefs.edit().clear().commit();
        // No app has notification access yet.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // With the preferences cleared, the terms read as not accepted, so showAgreement becomes
        // true and the first page is Legal.
        restartProcess();
    }

    /**
     * Runs every main-looper task due within millis of fake time; nothing posted with a delay runs
     * without it.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher, then the screen it opens after its splash. */
    LTLinkActivity startApp() {
        // setup() takes LoadActivity through create, start and resume; 800 ms then covers its
        // splash delay before the started intent is read.
        Robolectric.buildActivity(LoadActivity.class).setup();
        idle(800);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LTLinkActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent, so it sees the flags and extras
        // LoadActivity put there.
        main = Robolectric.buildActivity(LTLinkActivity.class, next).setup();
        idle(100);
        return main.get();
    }

    /** Pairs with the stand-in head unit without UI, as a reconnect to the saved unit does. */
    HeadUnitStandIn pairUnit() {
        // The store is fetched once before the unit is installed and again afterwards; setUp in
        // OfflineModeTest keeps the same order.
        AppServices.getStore();
        HeadUnitStandIn unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        LinkManager link = AppServices.getStore();
        link.setAutoConnectMode(AutoConnectMode.Automatically);
        link.connect();
        // 3.5 s of fake time lets the connection and its initial data exchange finish, which
        // getInitialDataDone then confirms.
        idle(3500);
        assertTrue(link.getInitialDataDone());
        return unit;
    }

    static int page(LTLinkActivity activity) {
        // Pages are indexed by MenuDestination ordinal, which is what every page assertion
        // compares against.
        return activity.binding.pager.getCurrentItem();
    }

    static View pageView(LTLinkActivity activity) {
        // The pager's fragment adapter tags each page "f" plus its position, so page 3 is found
        // under "f3". A page that was never created fails with its number.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("f" + page(activity));
        assertNotNull("page " + page(activity) + " not created", f);
        return f.requireView();
    }

    static RecyclerView list(View root, int id) {
        return laidOut(root.findViewById(id));
    }

    /**
     * An exact measure and layout at 720x1200 makes the list bind the rows that fit; rows outside
     * that area have no view holder.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that isn't bound, which fails
        // here with a NullPointerException, so lay the list out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.text_view_title)).getText().toString();
    }

    static void tap(View v) {
        // After performClick, 100 ms of idling lets the click's posted work, such as a page
        // change, run before the caller asserts.
        v.performClick();
        idle(100);
    }

    /** A start after the first run: terms accepted and the stand-in head unit paired. */
    LTLinkActivity openHome() {
        // The terms are accepted before restartProcess, so showAgreement reads false on the next
        // start.
        AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
        unit = pairUnit();
        restartProcess();
        LTLinkActivity activity = startApp();
        assertEquals(MenuDestination.HOME.ordinal(), page(activity));
        return activity;
    }

    /** Taps the nav bar's More and then the More list's row of that destination. */
    static void openFromMore(LTLinkActivity activity, MenuDestination destination) {
        // Row 1 of the nav bar is More; the click goes to its nav_page child.
        tap(row(laidOut(activity.binding.recyclerView), 1).findViewById(R.id.nav_page));
        assertEquals(MenuDestination.MORE.ordinal(), page(activity));
        RecyclerView more = laidOut((RecyclerView) pageView(activity));
        // Rows are matched by title against the destination's label, so the list's order doesn't
        // matter; a label that isn't found ends in an AssertionError.
        for (int i = 0; i < more.getAdapter().getItemCount(); i++) {
            if (rowText(more, i).equals(activity.getString(destination.data.labelRes))) {
                tap(row(more, i));
                return;
            }
        }
        throw new AssertionError(destination + " is not on the More list");
    }

    static String title(LTLinkActivity activity) {
        return activity.binding.title.getText().toString();
    }

    /** A later start of the app: its process-wide flags are read afresh. */
    static void restartProcess() {
        // Recomputes what a new process would: the agreement shows unless the terms preference is
        // true. pendingLanding is cleared so a landing left from an earlier step doesn't carry
        // over.
        LegalFragment.showAgreement = !AppSettings.readBooleanPref(R.string.settings_legal_terms_accepted_key, null);
        AppState.pendingLanding = false;
    }

    @Test
    public void firstPageFollowsAgreementTutorialAndNavBar() {
        // A fresh install opens on the legal page, without the nav bar.
        LTLinkActivity activity = startApp();
        assertEquals(MenuDestination.LEGAL.ordinal(), page(activity));
        assertEquals(View.INVISIBLE, activity.binding.recyclerView.getVisibility());
        // Back there, with the terms not accepted, leaves the app.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Terms accepted but no head unit paired yet: the tutorial (landing screen) is due.
        AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
        restartProcess();
        activity = startApp();
        // With no unit paired, the main screen finishes itself and starts LandingPageActivity
        // instead.
        assertTrue(activity.isFinishing());
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), landing.getComponent().getClassName());

        // Skip there: the main screen opens on the More page, back button shown, no nav bar.
        LandingPageActivity landingPage = Robolectric.buildActivity(LandingPageActivity.class, landing).setup().get();
        tap(landingPage.findViewById(R.id.B_Skip));
        // Skip started LTLinkActivity again, and the screen is built from that intent.
        activity = Robolectric.buildActivity(LTLinkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(100);
        assertEquals(MenuDestination.MORE.ordinal(), page(activity));
        assertEquals(View.VISIBLE, activity.binding.database.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.recyclerView.getVisibility());
        // Back from there returns to the landing screen (the tutorial still being due).
        tap(activity.binding.database);
        assertEquals(LandingPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once a head unit has been paired the app opens on Home with the nav bar.
        unit = pairUnit();
        restartProcess();
        activity = startApp();
        assertFalse(activity.isFinishing());
        assertEquals(MenuDestination.HOME.ordinal(), page(activity));
        RecyclerView nav = laidOut(activity.binding.recyclerView);
        assertEquals(View.VISIBLE, nav.getVisibility());
        // With a unit paired, the nav bar has two items: Home at 0 and More at 1.
        assertEquals(2, nav.getAdapter().getItemCount());
        tap(row(nav, 1).findViewById(R.id.nav_page));
        assertEquals(MenuDestination.MORE.ordinal(), page(activity));
        // Back from More returns to Home instead of leaving the app.
        tap(activity.binding.database);
        assertEquals(MenuDestination.HOME.ordinal(), page(activity));
        // Other parts of the app change the page through HuStatusChangedEvent; a head-unit page
        // needs the link, else the "function unavailable" page stands in, titled for it.
        EventBus.getDefault().post(new HuStatusChangedEvent(MenuDestination.SETTINGS));
        idle(100);
        assertEquals(MenuDestination.SETTINGS.ordinal(), page(activity));
        // The unit is powered off, so the link is gone when the next head-unit page is requested.
        unit.silent = true;
        unit.powerOff();
        idle(100);
        EventBus.getDefault().post(new HuStatusChangedEvent(MenuDestination.SMARTMESSAGE));
        idle(100);
        assertEquals(MenuDestination.FUNCTIONUNAVAILABLE.ordinal(), page(activity));
        assertEquals(activity.getString(R.string.section_smartmessage_title), title(activity));
    }

    @Test
    public void legalCheckBoxEnablesAcceptWhichSavesAndLeaves() {
        LTLinkActivity activity = startApp();
        // Each document opens its text on the legal-content page; back returns to the list.
        RecyclerView documents = list(pageView(activity), R.id.list_legal);
        // Row 0 is the EULA and row 1 the privacy policy, as the titles checked here show.
        assertEquals(activity.getString(R.string.eula_title), rowText(documents, 0));
        tap(row(documents, 1));
        assertEquals(MenuDestination.LEGALCONTENT.ordinal(), page(activity));
        assertEquals(activity.getString(R.string.privacy_policy_title), title(activity));
        assertEquals(activity.getString(R.string.privacy_policy_text),
                ((TextView) pageView(activity).findViewById(R.id.text_legal_content)).getText().toString());
        tap(activity.binding.database);
        assertEquals(MenuDestination.LEGAL.ordinal(), page(activity));

        View legal = pageView(activity);
        Button accept = legal.findViewById(R.id.button_legal_accept);
        // Accept stays disabled until the agree box is checked.
        assertFalse(accept.isEnabled());
        tap(legal.findViewById(R.id.check_legal_agree));
        assertTrue(accept.isEnabled());
        tap(accept);
        assertTrue(AppSettings.readBooleanPref(R.string.settings_legal_terms_accepted_key, null));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(LTLinkActivity.class.getName(), again.getComponent().getClassName());
        // Equality with exactly REORDER_TO_FRONT means no other flag is set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, again.getFlags());
        // Brought to the front again, the main screen leaves the legal page: no head unit is
        // paired yet, so for the landing screen.
        main.newIntent(again);
        idle(100);
        assertEquals(LandingPageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreListOpensAboutLegalSettingsAndTutorial() {
        LTLinkActivity activity = openHome();
        openFromMore(activity, MenuDestination.ABOUT);
        assertEquals(MenuDestination.ABOUT.ordinal(), page(activity));
        RecyclerView about = laidOut((RecyclerView) pageView(activity));
        // About has two rows, and row 1 carries the version text.
        assertEquals(2, about.getAdapter().getItemCount());
        assertTrue(rowText(about, 1).startsWith("Version "));
        tap(activity.binding.database);
        assertEquals(MenuDestination.MORE.ordinal(), page(activity));

        // Legal, once accepted, lists the documents without the check box and Accept.
        openFromMore(activity, MenuDestination.LEGAL);
        assertEquals(MenuDestination.LEGAL.ordinal(), page(activity));
        assertEquals(View.GONE, pageView(activity).findViewById(R.id.check_legal_agree).getVisibility());
        tap(row(list(pageView(activity), R.id.list_legal), 0));
        assertEquals(activity.getString(R.string.eula_title), title(activity));
        // Two backs are needed: the first goes from the document to the Legal list, the second
        // from Legal to More.
        tap(activity.binding.database);
        tap(activity.binding.database);
        assertEquals(MenuDestination.MORE.ordinal(), page(activity));

        openFromMore(activity, MenuDestination.SETTINGS);
        assertEquals(MenuDestination.SETTINGS.ordinal(), page(activity));
        // Tutorial isn't a pager page; its row starts TutorialActivity.
        openFromMore(activity, MenuDestination.TUTORIAL);
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchSavesPrefTellsUnitAndOpensListenerSettings() {
        LTLinkActivity activity = openHome();
        openFromMore(activity, MenuDestination.SETTINGS);
        RecyclerView settings = laidOut((RecyclerView) pageView(activity));
        // Settings has a single row, the show-notifications switch, whose label is formatted with
        // the head_unit string.
        assertEquals(1, settings.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.settings_show_notifications, activity.getString(R.string.head_unit)),
                rowText(settings, 0));
        ToggleButton toggle = row(settings, 0).findViewById(R.id.toggle_on);
        assertFalse(toggle.isChecked());

        // Switching it on saves pref_notify_ui_k as true.
        tap(toggle);
        assertTrue(AppSettings.readBooleanPref(R.string.pref_notify_ui_k, null));
        // Notification access is not granted yet: the listener settings open for result 2.
        org.robolectric.shadows.ShadowActivity.IntentForResult settingsScreen =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settingsScreen.intent.getAction());
        // The request code is 2.
        assertEquals(2, settingsScreen.requestCode);
        tap(toggle);
        assertFalse(AppSettings.readBooleanPref(R.string.pref_notify_ui_k, null));
        // Idling lets both commands reach the unit before its writes are read.
        idle(500);
        // The head unit was told each time (feature switch, command 1: on, then off).
        java.util.List<HeadUnitStandIn.Write> told = unit.writes(GattCharacteristic.COMMAND, 1);
        byte[] on = told.get(told.size() - 2).bytes;
        byte[] off = told.get(told.size() - 1).bytes;
        assertEquals(1, on[on.length - 1]);
        assertEquals(0, off[off.length - 1]);
    }

    @Test
    public void settingsPageComesBackWhenTheScreenIsRecreated() {
        LTLinkActivity activity = openHome();
        openFromMore(activity, MenuDestination.SETTINGS);
        // recreate() destroys and rebuilds the activity as a configuration change does; main.get()
        // then returns the new instance, which must restore the Settings page.
        main.recreate();
        idle(100);
        activity = main.get();
        assertEquals(MenuDestination.SETTINGS.ordinal(), page(activity));
        assertEquals(1, laidOut((RecyclerView) pageView(activity)).getAdapter().getItemCount());
    }

    @Test
    public void smartMessageAndMessageTypeSwitchesAreSaved() {
        LTLinkActivity activity = openHome();
        // The first cell of the Home page's app grid opens the smart message page.
        RecyclerView grid = laidOut((RecyclerView) pageView(activity).findViewById(R.id.grid_apps));
        tap(grid.getChildAt(0));
        assertEquals(MenuDestination.SMARTMESSAGE.ordinal(), page(activity));
        RecyclerView smart = list(pageView(activity), R.id.list_smart_message);
        assertEquals(activity.getString(R.string.smart_message_on), rowText(smart, 0));
        tap(row(smart, 0).findViewById(R.id.toggle_on));
        // The smart message switch writes the same pref_notify_ui_k preference as the Settings
        // switch.
        assertTrue(AppSettings.readBooleanPref(R.string.pref_notify_ui_k, null));

        // Message types: every type is sent until switched off; a type switched off is saved and
        // the notification filter stops sending it.
        tap(row(smart, 1));
        assertEquals(MenuDestination.SMARTMESSAGETYPE.ordinal(), page(activity));
        RecyclerView types = laidOut((RecyclerView) pageView(activity));
        notification.filter.NotificationCategory sms = notification.filter.NotificationCategory.SMS;
        // The type rows follow the declaration order of NotificationCategory, so SMS's row is its
        // index in values().
        int row = java.util.Arrays.asList(notification.filter.NotificationCategory.values()).indexOf(sms);
        assertEquals(activity.getString(R.string.label_sms), rowText(types, row));
        ToggleButton smsSwitch = row(types, row).findViewById(R.id.toggle_on);
        assertTrue(smsSwitch.isChecked());
        // A minimal SMS notification with only its package and category set, used to probe the
        // filter.
        notifications.NotificationInfo text = new notifications.NotificationInfo();
        text.sourcePackage = "com.garmin.gncs.sms";
        text.category = notifications.NotificationCategory.SMS;
        assertTrue(NotificationFilter.getInstance().shouldSendToDevice(text));
        tap(smsSwitch);
        // The type's preference, read under sms.nameRes, turns false, and the filter drops the
        // notification at once with no restart.
        assertFalse(AppSettings.readBooleanPref(sms.nameRes, "on"));
        assertFalse(NotificationFilter.getInstance().shouldSendToDevice(text));
        tap(smsSwitch);
        assertTrue(AppSettings.readBooleanPref(sms.nameRes, "on"));
        assertTrue(NotificationFilter.getInstance().shouldSendToDevice(text));

        // Back from the message types goes to the smart message page.
        tap(activity.binding.database);
        assertEquals(MenuDestination.SMARTMESSAGE.ordinal(), page(activity));
    }
}
