/*
 * Drives a chat notification from the phone's notification listener to the paired unit and back,
 * under Robolectric. setUp installs a package labelled Chat, binds the listener and connects the
 * unit obtained from PairedStart. post adds notification 7 to the listener's shadow and hands it
 * to onNotificationPosted, as the system would. The unit records what the app writes over GATT and
 * keeps the notifications it shows by uid. The tests inspect both after waitFor has let the
 * listener's and the sender's threads finish.
 */
package notifications;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.service.notification.StatusBarNotification;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.PairedStart;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.gncs.GNCSListenerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import app.bluetooth.GattCharacteristic;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garmin.android.apps.ltlink.PairedStart.idle;
import static org.robolectric.Shadows.shadowOf;

/** Phone notifications to the paired head unit, their updates and removal, and the unit's actions. */
@RunWith(AppTestRunner.class)
public class NotificationPathTest {
    static final String CHAT = "com.example.chat";
    Application app;
    HeadUnitStandIn unit;
    GNCSListenerService listener;

    @Before
    public void setUp() {
        PairedStart start = new PairedStart();
        app = start.app;
        unit = start.unit;
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        // This label is what the unit later shows as the app's name, checked as Chat below.
        shadowOf(app.getPackageManager()).installPackage(chat);
        listener = start.bindListener();
        // The link reconnects the unit paired before.
        start.connect();
    }

    /** Runs the main looper while the listener's and the sender's threads work, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 60 rounds of PairedStart.idle(100) followed by a 20 ms sleep; the condition is
        // then asserted, so a timeout fails the test.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The chat app posts (or posts again) notification 7 with a "Mark read" action. */
    StatusBarNotification post(String text, long when) {
        // Firing the Mark read action broadcasts com.example.chat.READ; the second test looks for
        // that broadcast after the unit's positive action.
        PendingIntent read = PendingIntent.getBroadcast(app, 0, new Intent("com.example.chat.READ"), PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Anna").setContentText(text).setWhen(when)
                .addAction(new Notification.Action.Builder(null, "Mark read", read).build())
                .build();
        ShadowNotificationListenerService shadow = Shadow.extract(listener);
        // Every call uses package CHAT and id 7, so a repost carries the same key as the first
        // post.
        shadow.addActiveNotification(CHAT, 7, n);
        StatusBarNotification[] showing = listener.getActiveNotifications();
        // The newest active entry is taken to be the one just added.
        StatusBarNotification sbn = showing[showing.length - 1];
        listener.onNotificationPosted(sbn, listener.getCurrentRanking());
        return sbn;
    }

    static String text(HeadUnitStandIn.Shown shown) {
        // Attribute 3 holds the message text. The method gives null while the unit shows nothing
        // under the uid, so polls can call it before the notification arrives.
        return shown == null ? null : shown.attributes.get(3);
    }

    @Test
    public void notificationReachesUnitWithAttributesUpdatesAndIsRemoved() throws Exception {
        long when = System.currentTimeMillis();
        post("Dinner at eight?", when);
        waitFor(() -> !unit.notifications.isEmpty());
        HeadUnitStandIn.Shown shown = unit.notifications.values().iterator().next();
        assertEquals("Chat", shown.appName);
        assertEquals(CHAT, shown.attributes.get(0));
        assertEquals("Anna", shown.attributes.get(1));
        assertEquals("Dinner at eight?", shown.attributes.get(3));
        // Attribute 5 is the post time in the phone's default time zone, to the second: year,
        // month, day, a T, then hour, minute and second, with no separators.
        assertEquals(new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date(when)), shown.attributes.get(5));
        assertEquals("Mark read", shown.attributes.get(6));
        assertEquals("Dismiss", shown.attributes.get(7));

        // The app posts the same again, then a new text: the unit's one notification follows.
        post("Dinner at eight?", when + 2000);
        // Command 4 ends each notification message, so a count of two means the unchanged repost
        // was still sent again in full.
        waitFor(() -> unit.writes(GattCharacteristic.COMMAND, 4).size() == 2);
        StatusBarNotification sbn = post("Dinner at nine?", when + 4000);
        waitFor(() -> "Dinner at nine?".equals(text(unit.notifications.get(shown.uid))));
        // The changed text updates the entry under the same uid rather than adding a second one.
        assertEquals(1, unit.notifications.size());
        assertEquals("Dinner at nine?", text(unit.notifications.get(shown.uid)));

        // Removed on the phone: the unit gets the removal alone, removed (2) and the uid.
        listener.onNotificationRemoved(sbn, listener.getCurrentRanking());
        waitFor(() -> unit.notifications.isEmpty());
        assertTrue(unit.notifications.isEmpty());
        List<HeadUnitStandIn.Write> sent = unit.writes(GattCharacteristic.COMMAND, 3);
        // The last command 3 packet is taken to be the removal.
        byte[] removal = sent.get(sent.size() - 1).bytes;
        // Nine bytes are the command byte plus the 8-byte header, so no attributes follow. Index 1
        // is the event because index 0 is the command byte.
        assertEquals(9, removal.length);
        assertEquals(2, removal[1]);
        // Byte 5 is the lowest byte of the little-endian uid, so this comparison holds while the
        // uid is below 256.
        assertEquals(shown.uid, removal[5] & 0xFF);
    }

    @Test
    public void unitActionsRunOnTheNotification() throws Exception {
        post("Dinner at eight?", System.currentTimeMillis());
        waitFor(() -> !unit.notifications.isEmpty());
        // This is the only shown notification's uid, which the action frames address.
        long uid = unit.notifications.keySet().iterator().next();
        // Positive: the app's own action, which the unit shows as positive ("Mark read").
        unit.sendNotificationAction(uid, 0, "");
        // The positive action sends the app's PendingIntent, and Robolectric records the broadcast
        // it produces.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.example.chat.READ".equals(i.getAction())));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.example.chat.READ".equals(i.getAction())));
        // Negative ("Dismiss"): the notification leaves the phone's status bar.
        unit.sendNotificationAction(uid, 1, "");
        waitFor(() -> listener.getActiveNotifications().length == 0);
        assertEquals(0, listener.getActiveNotifications().length);
    }
}
