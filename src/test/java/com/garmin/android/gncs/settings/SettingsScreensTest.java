/*
 * Checks the notification settings screens under Robolectric. setUp() installs a chat package with
 * a launcher entry so the app list has a known row to pick. The first test switches off a built-in
 * source and gives the chat app a category, then checks both the NotificationFilter's in-memory
 * state, after draining its handler thread through filter(), and the rows in
 * GNCSApplicationsDatabase through stored(). The second test gives the companion device manager
 * one association and checks that the access screen asks for notification access for
 * GNCSListenerService and then finishes.
 */
package com.garmin.android.gncs.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCompanionDeviceManager;

import app.settings.ui.AppEntry;
import app.settings.ui.HandlerThreadHolder;
import app.settings.ui.NotificationFilter;
import notifications.ContactEntry;
import notifications.NotificationCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification settings screens: sources, the app list with its types, notification access. */
@RunWith(AppTestRunner.class)
public class SettingsScreensTest {
    static final String CHAT = "com.example.chat";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // An installed chat app the launcher shows.
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        // A non-localized label gives the package a display name without any resources.
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = CHAT;
        launcher.activityInfo.name = CHAT + ".Main";
        launcher.activityInfo.applicationInfo = chat.applicationInfo;
        // Registered for an ACTION_MAIN/LAUNCHER intent limited to CHAT's package, so a launcher
        // query for that package finds this entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(CHAT), launcher);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the filter's thread save what it was given. */
    static HandlerThreadHolder filter() {
        // Cast to HandlerThreadHolder to reach its handler; idling that handler's looper runs the
        // queued saves, so checks made afterwards see them.
        HandlerThreadHolder filter = (HandlerThreadHolder) NotificationFilter.getInstance();
        shadowOf(filter.handler.getLooper()).idle();
        return filter;
    }

    static ContactEntry stored(String packageName) {
        // Linear scan over every stored row; returns null when no row's key equals the package
        // name.
        for (ContactEntry entry : GNCSApplicationsDatabase.getInstance().getApplicationDao().getAll()) {
            if (entry.key.equals(packageName)) return entry;
        }
        return null;
    }

    @Test
    public void sourcesAndAppTypesAreSaved() throws Exception {
        GNCSSettingsActivity settings = Robolectric.buildActivity(GNCSSettingsActivity.class).setup().get();
        idle(100);
        // The five built-in sources, all sent; the user switches text messages off.
        ListView sources = settings.getListView();
        assertEquals(5, sources.getAdapter().getCount());
        // Child 4 of the five rows is the text-message source, read from the laid-out children of
        // the list.
        Switch sms = sources.getChildAt(4).findViewById(R.id.settings_item_switch);
        assertTrue(sms.isChecked());
        sms.performClick();
        // Checked both in the filter and in the stored row, whose favorite flag follows whether
        // the source is sent.
        assertFalse(filter().isAppEnabled("com.garmin.gncs.sms"));
        assertFalse(stored("com.garmin.gncs.sms").favorite);

        // Add, on the screen's action bar: the installed apps; the user sends the chat app as social.
        assertNotNull(settings.getActionBar());
        shadowOf(settings).clickMenuItem(R.id.action_settings_add);
        Intent add = shadowOf(settings).getNextStartedActivity();
        assertEquals(GNCSApplicationsActivity.class.getName(), add.getComponent().getClassName());
        GNCSApplicationsActivity apps = Robolectric.buildActivity(GNCSApplicationsActivity.class, add).setup().get();
        // The app list is filled off the main thread: up to 50 rounds of a 20 ms real sleep plus
        // 50 ms of looper time, about 1 s of wall time at most, until an adapter is set.
        for (int i = 0; i < 50 && apps.getListAdapter() == null; i++) {
            Thread.sleep(20);
            idle(50);
        }
        ListView list = apps.getListView();
        int chatRow = -1;
        // Keeps the last row whose package is CHAT, -1 if none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (CHAT.equals(((AppEntry) list.getAdapter().getItem(i)).packageInfo.packageName)) chatRow = i;
        }
        shadowOf(list).performItemClick(chatRow);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner type = dialog.findViewById(R.id.dialogSpinner);
        // Selected by ordinal, so the spinner's entries are taken to be in NotificationCategory
        // order.
        type.setSelection(NotificationCategory.SOCIAL.ordinal());
        idle(100);
        // The positive button saves the choice to the filter and the database and finishes the app
        // list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(NotificationCategory.SOCIAL, filter().apps.get(CHAT).category);
        assertEquals(NotificationCategory.SOCIAL, stored(CHAT).category);
        assertTrue(stored(CHAT).favorite);
        assertTrue(apps.isFinishing());
    }

    @Test
    public void notificationAccessIsAskedForTheListenerOfTheAssociatedUnit() {
        CompanionDeviceManager manager = app.getSystemService(CompanionDeviceManager.class);
        ShadowCompanionDeviceManager shadow = Shadow.extract(manager);
        // The one association the access screen finds when it is created.
        shadow.addAssociation("00:11:22:AA:BB:CC");
        GNCSNotificationAccessActivity activity = Robolectric.buildActivity(GNCSNotificationAccessActivity.class).setup().get();
        // The request names this app's GNCSListenerService, and the screen finishes right after
        // asking.
        assertEquals(new ComponentName(app, GNCSListenerService.class), shadow.getLastRequestedNotificationAccess());
        assertTrue(activity.isFinishing());
    }
}
