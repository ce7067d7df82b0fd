package notifications;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.gncs.GNCSListenerService;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import app.bluetooth.AutoConnectMode;
import app.bluetooth.GattCharacteristic;
import app.bluetooth.LinkManager;
import app.config.AppSettings;
import app.core.Logger2;
import app.core3.AppServices;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone notifications to the paired head unit, their removal, and the unit's actions on them. */
@RunWith(AppTestRunner.class)
public class NotificationPathTest {
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    static final String CHAT = "com.example.chat";
    Application app;
    HeadUnitStandIn unit;
    GNCSListenerService listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        // The user gave the app notification access; the host then binds its listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, GNCSListenerService.class).flattenToString());
        listener = Robolectric.buildService(GNCSListenerService.class).create().get();
        listener.onListenerConnected();
        // The paired unit comes on.
        LinkManager link = AppServices.getStore();
        unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        link.setAutoConnectMode(AutoConnectMode.Automatically);
        link.connect();
        idle(3500);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the listener's and the sender's threads work, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    /** The chat app posts a message with a "Mark read" action; the listener hears it. */
    StatusBarNotification post(int id, String title, String text) {
        PendingIntent read = PendingIntent.getBroadcast(app, id, new Intent("com.example.chat.READ"), PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text)
                .setWhen(System.currentTimeMillis())
                .addAction(new Notification.Action.Builder(null, "Mark read", read).build())
                .build();
        ShadowNotificationListenerService shadow = Shadow.extract(listener);
        String key = shadow.addActiveNotification(CHAT, id, n);
        StatusBarNotification sbn = listener.getActiveNotifications(new String[]{key})[0];
        listener.onNotificationPosted(sbn, listener.getCurrentRanking());
        return sbn;
    }

    @Test
    public void unitActionsRunOnTheNotification() throws Exception {
        Logger2.setLogLevel(2);
        StatusBarNotification sbn = post(7, "Anna", "Dinner at eight?");
        waitFor(() -> !unit.notifications.isEmpty());
        long uid = unit.notifications.keySet().iterator().next();
        // Positive: the app's own action the unit shows as positive ("Mark read").
        unit.sendNotificationAction(uid, 0, "");
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.example.chat.READ".equals(i.getAction())));
        System.out.println("BROADCASTS " + shadowOf(app).getBroadcastIntents());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.example.chat.READ".equals(i.getAction())));
        // Negative ("Dismiss"): the notification leaves the phone's status bar.
        unit.sendNotificationAction(uid, 1, "");
        waitFor(() -> listener.getActiveNotifications().length == 0);
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void probe() throws Exception {
        Logger2.setLogLevel(2);
        ShadowNotificationListenerService shadow = Shadow.extract(listener);
        long when = System.currentTimeMillis();
        for (String text : new String[]{"Dinner at eight?", "Dinner at eight?", "Dinner at nine?"}) {
            Notification n = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentTitle("Anna").setContentText(text).setWhen(when).build();
            when += 2000;
            String key = shadow.addActiveNotification(CHAT, 7, n);
            listener.onNotificationPosted(listener.getActiveNotifications(new String[]{key})[0], listener.getCurrentRanking());
            waitFor(() -> false);
            System.out.println("SHOWN " + unit.notifications.keySet() + " " + unit.writes(GattCharacteristic.COMMAND, 3));
        }
    }

    @Test
    public void postedNotificationReachesUnitWithAttributesAndRemovalFollows() throws Exception {
        Logger2.setLogLevel(2);
        StatusBarNotification sbn = post(7, "Anna", "Dinner at eight?");
        waitFor(() -> !unit.notifications.isEmpty());
        System.out.println("WRITES " + unit.writes);
        assertEquals(1, unit.notifications.size());
        HeadUnitStandIn.Shown shown = unit.notifications.values().iterator().next();
        assertEquals("Chat", shown.appName);
        assertEquals(CHAT, shown.attributes.get(0));
        assertEquals("Anna", shown.attributes.get(1));
        assertEquals("Dinner at eight?", shown.attributes.get(3));

        listener.onNotificationRemoved(sbn, listener.getCurrentRanking());
        waitFor(() -> unit.notifications.isEmpty());
        assertTrue(unit.notifications.isEmpty());
        // The removal is the message alone: removed (2), and the notification's uid.
        List<HeadUnitStandIn.Write> sent = unit.writes(GattCharacteristic.COMMAND, 3);
        byte[] removal = sent.get(sent.size() - 1).bytes;
        assertEquals(9, removal.length);
        assertEquals(2, removal[1]);
        assertEquals(shown.uid, removal[5]);
    }
}
