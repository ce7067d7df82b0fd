/*
 * Exercises OfflineModeActivity, the passcode-locked screen reached from the Settings title on the
 * About page. setUp resets preferences and process-wide statics, and pairs and connects the head
 * unit. It then starts LoadActivity and builds the main screen from LoadActivity's intent, so each
 * test begins on Home with a live link. Touches are synthesized as MotionEvents and the looper is
 * advanced by hand, so press lengths and tap spacing are measured in fake time. openedDebugScreen
 * builds the started activity, enterPasscode unlocks it, and action returns one laid-out row of
 * its seven-item list.
 */
package com.garmin.android.apps.ltlink;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.AutoConnectMode;
import app.bluetooth.LinkManager;
import app.config.AppSettings;
import app.config.FeatureRegistry;
import app.core.Logger2;
import app.core3.AppServices;
import app.legal.LegalFragment;
import app.menu.MenuDestination;
import app.state.AppState;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hidden debug screen: opened from the Settings title, unlocked by today's date, its actions. */
@RunWith(AppTestRunner.class)
public class OfflineModeTest {
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    Application app;
    LTLinkActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        // A start after the first run (terms accepted, the stand-in unit paired and connected),
        // with the process-wide state of a new process (the test's is reused).
        AppSettings.prefs.edit().clear().commit();
        AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
        // Static state survives between tests in one process, so each piece is reset: no
        // agreement, no pending landing, an empty blacklist, log level 1, and counter at 0.
        LegalFragment.showAgreement = false;
        AppState.pendingLanding = false;
        FeatureRegistry.listeners.clear();
        Logger2.setLogLevel(1);
        OfflineModeActivity.counter = 0;
        AppServices.getStore();
        HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        LinkManager link = AppServices.getStore();
        link.setAutoConnectMode(AutoConnectMode.Automatically);
        link.connect();
        // 3.5 s of fake time lets the link finish its initial data exchange before the screens
        // start.
        idle(3500);
        assertTrue(link.getInitialDataDone());
        Robolectric.buildActivity(LoadActivity.class).setup();
        // 800 ms covers the launcher's splash before its started intent is read.
        idle(800);
        main = Robolectric.buildActivity(LTLinkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(100);
    }

    @After
    public void tearDown() {
        // The blacklist is process-wide; the next test's app starts without it.
        FeatureRegistry.listeners.clear();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static RecyclerView laidOut(RecyclerView list, int width) {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 1200);
        return list;
    }

    /** Taps More on the nav bar (its second item). */
    static void tapMore(LTLinkActivity main) {
        // The nav bar RecyclerView is looked up by R.id.divider. A 720x200 layout binds both of
        // its items, so position 1 has a holder.
        RecyclerView nav = main.findViewById(R.id.divider);
        nav.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        nav.layout(0, 0, 720, 200);
        nav.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nav_page).performClick();
        idle(100);
    }

    /** The Settings title: the first row of the About page (More, then About). */
    TextView settingsTitle() {
        tapMore(main);
        // Pages are tagged "f" plus their position, so f1 is the More page here and f2 is About,
        // matching the ordinal check below.
        RecyclerView more = laidOut((RecyclerView) main.getSupportFragmentManager().findFragmentByTag("f1").requireView(), 720);
        more.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        assertEquals(MenuDestination.ABOUT.ordinal(), main.binding.pager.getCurrentItem());
        RecyclerView about = laidOut((RecyclerView) main.getSupportFragmentManager().findFragmentByTag("f2").requireView(), 720);
        TextView title = about.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_view_title);
        assertEquals(main.getString(R.string.settings_title), title.getText().toString());
        return title;
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-point event at (10,10) with no meta state; recycle returns it to the pool once
        // it has been dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void taps(View v, int count) {
        // Each tap is a down and an up 50 ms apart, followed by another 50 ms, so ten taps span 1
        // s of fake time.
        for (int i = 0; i < count; i++) {
            touch(v, MotionEvent.ACTION_DOWN);
            idle(50);
            touch(v, MotionEvent.ACTION_UP);
            idle(50);
        }
    }

    OfflineModeActivity openedDebugScreen() {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(OfflineModeActivity.class.getName(), opened.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK with CLEAR_TASK, so the debug screen replaces the
        // task that held the main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        OfflineModeActivity debug = Robolectric.buildActivity(OfflineModeActivity.class, opened).setup().get();
        idle(100);
        return debug;
    }

    static void enterPasscode(OfflineModeActivity debug, String code) {
        ((EditText) debug.findViewById(R.id.edit_passcode)).setText(code);
        debug.findViewById(R.id.button_passcode_check).performClick();
        idle(100);
    }

    /** The row of one action, scrolled into view (each row is as wide as the list). */
    static View action(RecyclerView actions, int position) {
        // Scrolling first brings a far row into the 1200-pixel area; the layout pass then binds it
        // so it has a holder.
        actions.scrollToPosition(position);
        laidOut(actions, 720);
        return actions.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void settingsTitlePressUnlockAndEveryAction() throws Exception {
        // A 5 s press on the Settings title opens the debug screen, which pauses auto-connect.
        TextView title = settingsTitle();
        touch(title, MotionEvent.ACTION_DOWN);
        // The press is held for 5.1 s of fake time between down and up, just past a 5 s press.
        idle(5100);
        touch(title, MotionEvent.ACTION_UP);
        OfflineModeActivity debug = openedDebugScreen();
        assertEquals(AutoConnectMode.Pause, AppServices.getStore().getAutoConnectMode());

        // Today's date as MMdd shows the action list.
        enterPasscode(debug, new SimpleDateFormat("MMdd").format(new Date()));
        assertEquals(View.INVISIBLE, debug.findViewById(R.id.layout_passcode).getVisibility());
        assertEquals(View.VISIBLE, debug.findViewById(R.id.layout_debug).getVisibility());
        RecyclerView actions = laidOut(debug.findViewById(R.id.list_offline_actions), 720);
        // By position the actions are: 0 offline restart, 1 back to normal, 2 disconnect, 3
        // blacklist, 4 file-logging switch, 5 copy logs, 6 e-mail logs, as used below.
        assertEquals(7, actions.getAdapter().getItemCount());
        assertEquals("Disconnect HU", ((TextView) action(actions, 2).findViewById(R.id.text_view_title)).getText().toString());

        // Disconnect the head unit.
        action(actions, 2).performClick();
        idle(100);
        assertFalse(AppServices.getStore().getInitialDataDone());

        // Blacklist this phone model.
        action(actions, 3).performClick();
        // Once Build.MODEL is in FeatureRegistry.listeners, isModelSupported reports false.
        assertFalse(AppSettings.isModelSupported());
        assertTrue(FeatureRegistry.listeners.contains(Build.MODEL));

        // Switch file logging on: debug lines now reach the app's log file.
        action(actions, 4).findViewById(R.id.toggle_on).performClick();
        // The switch raises Logger2.level from the 1 set in setUp to 2, after which Logger2.d
        // output reaches the log folder.
        assertEquals(2, Logger2.level);
        Logger2.d("OfflineModeTest", "debug line after the switch");
        File logFolder = new File(app.getFilesDir(), "logs");
        StringBuilder logs = new StringBuilder();
        // All log files are joined, so the check doesn't depend on which file receives the line.
        for (File f : logFolder.listFiles()) {
            logs.append(new String(Files.readAllBytes(f.toPath())));
        }
        assertTrue(logs.toString().contains("debug line after the switch"));

        // Copy the logs out (with the storage permission): the files land outside the app.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        action(actions, 5).performClick();
        idle(100);
        File external = new File(app.getExternalFilesDir(null), "logs");
        assertEquals(logFolder.list().length, external.list().length);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The copy count and the dialog agree; for example, three log files give "3 file(s)
        // moved.".
        assertEquals(logFolder.list().length + " file(s) moved.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        // Send the zipped logs by e-mail, through the app's FileProvider.
        action(actions, 6).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The selector's mailto: data limits the chooser to e-mail apps, while the SEND intent
        // carries the attachment.
        assertEquals(Uri.parse("mailto:"), send.getSelector().getData());
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garmin.android.apps.ltlink.fileprovider", zip.getAuthority());
        // The provider serves the zip of the log files.
        try (Cursor served = app.getContentResolver().query(zip, null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals("logs.zip", served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // The zip is read straight from filesDir; a non-null first entry shows that at least one
        // file was packed.
        try (ZipInputStream entries = new ZipInputStream(new FileInputStream(new File(app.getFilesDir(), "logs.zip")))) {
            assertNotNull(entries.getNextEntry());
        }

        // Restart as offline mode: saved, and the main screen starts in a new task.
        action(actions, 0).performClick();
        assertTrue(AppSettings.isOfflineMode());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LTLinkActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags());
        assertTrue(debug.isFinishing());

        // And back to normal mode, from the debug screen opened again.
        touch(title, MotionEvent.ACTION_DOWN);
        idle(5100);
        touch(title, MotionEvent.ACTION_UP);
        debug = openedDebugScreen();
        enterPasscode(debug, new SimpleDateFormat("MMdd").format(new Date()));
        // The new debug screen's list is laid out before row 1, back to normal mode, is clicked.
        action(laidOut(debug.findViewById(R.id.list_offline_actions), 720), 1).performClick();
        assertFalse(AppSettings.isOfflineMode());
        assertEquals(LTLinkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tenQuickTapsOpenButNineOrAWrongPasscodeDoNot() {
        TextView title = settingsTitle();
        // Nine taps and then 1.6 s of quiet start no activity, so fewer than ten taps don't open
        // the screen.
        taps(title, 9);
        idle(1600);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Ten taps span 1 s of fake time; the extra 1.6 s lets any delayed start run before the
        // check.
        taps(title, 10);
        idle(1600);
        OfflineModeActivity debug = openedDebugScreen();

        // Yesterday's date (or nothing) keeps the list locked.
        enterPasscode(debug, "");
        // 86,400,000 ms is one day, so this is yesterday's MMdd, entered after the empty code.
        enterPasscode(debug, new SimpleDateFormat("MMdd").format(new Date(System.currentTimeMillis() - 86_400_000L)));
        assertEquals(View.VISIBLE, debug.findViewById(R.id.layout_passcode).getVisibility());
        assertEquals(View.INVISIBLE, debug.findViewById(R.id.layout_debug).getVisibility());
    }
}
