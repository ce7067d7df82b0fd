/*
 * Checks what happens as the app starts and as the launcher hands over to the main screen. It runs
 * under AppTestRunner, so the manifest's content providers exist before Application.onCreate. One
 * test inspects the log folder, the listener config, the injector's AncsManager singleton and,
 * through tables(), the two Room databases. The other registers a Toggles subscriber on the
 * default EventBus and drives LoadActivity through its lifecycle. It advances the main looper's
 * fake clock by hand to see the service start, the main screen open, and the foreground toggle go
 * on and then off.
 */
package com.garmin.android.apps.ltlink;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.garmin.android.apps.ltlink.bluetoothlowenergy.LowEnergyService;
import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.slf4j.LoggerFactory;

import ancs.AncsManager;
import app.bluetooth.LinkManager;
import events.ToggleEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the application's set-up, then the launcher screen moving on. */
@RunWith(AppTestRunner.class)
public class AppStartTest {
    /**
     * Returns every table name in sqlite_master, sorted and each followed by a space, so callers
     * test membership with contains; try-with-resources closes the cursor even if a read throws.
     */
    static String tables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        StringBuilder names = new StringBuilder();
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new Object[]{"table"})) {
            while (c.moveToNext()) names.append(c.getString(0)).append(' ');
        }
        return names.toString();
    }

    @Test
    public void applicationSetsUpLoggingListenerAndDatabases() {
        Application app = RuntimeEnvironment.getApplication();
        // Logging goes to files under filesDir.
        LoggerFactory.getLogger("AppStartTest").info("hello");
        File logs = new File(app.getFilesDir(), "logs");
        // The && stops at a missing folder before list() is called, and the length check needs at
        // least one file written by the logger.
        assertTrue(logs.isDirectory() && logs.list().length > 0);
        // The notification listener's config, the injector's singletons, both databases.
        assertNotNull(GNCSListenerService.config);
        assertNotNull(Injector.singletonOf(AncsManager.class));
        // getWritableDatabase opens the database and builds its schema if needed, so the table
        // check also shows the schema was created.
        assertTrue(tables(GNCSNotificationDatabase.getInstance().getOpenHelper().getWritableDatabase()).contains("notification_info"));
        assertTrue(tables(GNCSApplicationsDatabase.getInstance().getOpenHelper().getWritableDatabase()).contains("application_info"));
    }

    /**
     * Keeps only the most recent ToggleEvent; null means none has arrived since registration.
     */
    public static class Toggles {
        Boolean last;

        @Subscribe
        public void on(ToggleEvent e) {
            last = e.enabled;
        }
    }

    @Test
    public void launcherStartsTheLinkAndMovesOnToTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Toggles toggles = new Toggles();
        EventBus.getDefault().register(toggles);
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
        // In the foreground: the lifecycle observer says so.
        assertTrue(LTLinkApplication.initialized);
        assertEquals(Boolean.TRUE, toggles.last);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LowEnergyService.class.getName(), service.getComponent().getClassName());
        assertNotNull(LinkManager.instance);

        // Delayed work runs only as fake time passes, so 750 ms lets the launcher's posted
        // hand-off to LTLinkActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertEquals(LTLinkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(load.get().isFinishing());

        // ProcessLifecycleOwner reports the stop only after a short delay, so the clock is
        // advanced a full second before the flag and the toggle are checked.
        load.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LTLinkApplication.initialized);
        assertEquals(Boolean.FALSE, toggles.last);
    }
}
