/*
 * Checks text replies from the head unit to a phone notification that offers a RemoteInput reply.
 * PairedStart prepares the app, and setUp registers a chat package, binds the notification
 * listener and connects the unit. postChatMessage() posts a notification with a Reply action
 * through the listener and waits until the unit has it, returning the uid the unit keys it by. A
 * test then answers as the unit; the app fills the RemoteInput, fires the action's PendingIntent
 * and writes a COMMAND 8 result the tests compare with result().
 */
package app.voicereply;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.service.notification.StatusBarNotification;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.PairedStart;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.gncs.GNCSListenerService;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import app.bluetooth.GattCharacteristic;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garmin.android.apps.ltlink.PairedStart.idle;
import static org.robolectric.Shadows.shadowOf;

/** Text replies from the head unit to a phone notification that offers one. */
@RunWith(AppTestRunner.class)
public class TextReplyTest {
    /**
     * Package the notifications are posted under; installed in setUp so the app can resolve its
     * label.
     */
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
        // Without an installed package the listener could not find the chat app's details when the
        // notification arrives.
        shadowOf(app.getPackageManager()).installPackage(chat);
        listener = start.bindListener();
        // The link reconnects the unit paired before, which announces text and voice reply (VOICE 7).
        start.connect();
    }

    /** Runs the main looper while the listener's and the reply handler's threads work, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each running 100 ms of looper time and sleeping 20 ms of real time so
        // worker threads can progress; the final assertion fails the test if the condition never
        // held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The chat app posts a message whose "Reply" action takes text; returns the uid the unit shows it under. */
    long postChatMessage() throws InterruptedException {
        // FLAG_MUTABLE lets the sender add the RemoteInput results to the intent when it fires the
        // action.
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("com.example.chat.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification n = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Anna").setContentText("Dinner at eight?")
                .setWhen(System.currentTimeMillis())
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new RemoteInput.Builder("reply_text").setLabel("Reply").build()).build())
                .build();
        // The shadow keeps the active notifications the listener returns from
        // getActiveNotifications.
        ShadowNotificationListenerService shadow = Shadow.extract(listener);
        String key = shadow.addActiveNotification(CHAT, 7, n);
        StatusBarNotification sbn = listener.getActiveNotifications(new String[]{key})[0];
        // Delivers the notification to the listener's callback as the host would on a post.
        listener.onNotificationPosted(sbn, listener.getCurrentRanking());
        // The listener forwards on other threads, so the test waits until the unit holds the
        // notification.
        waitFor(() -> !unit.notifications.isEmpty());
        // Only one notification was posted, so the first key is its uid.
        return unit.notifications.keySet().iterator().next();
    }

    /** The result the app sent on command 8: [8, uid (4), 1 ok / 2 fail]. */
    static byte[] result(long uid, int code) {
        // The uid goes in little-endian order: uid 0x01020304 with code 1 gives [8, 4, 3, 2, 1,
        // 1].
        return new byte[]{8, (byte) uid, (byte) (uid >> 8), (byte) (uid >> 16), (byte) (uid >> 24), (byte) code};
    }

    @Test
    public void unitsReplyFillsRemoteInputFiresActionAndReportsOk() throws Exception {
        long uid = postChatMessage();
        // The unit was told the message can be answered.
        assertEquals("Reply", unit.notifications.get(uid).attributes.get(0x10));

        unit.sendNotificationAction(uid, 0x10, "On my way");
        // The COMMAND 8 result is written only after the reply has been handled, so waiting for it
        // also waits for the broadcast.
        waitFor(() -> !unit.writes(GattCharacteristic.COMMAND, 8).isEmpty());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one the reply fired.
        Intent fired = sent.get(sent.size() - 1);
        assertEquals("com.example.chat.REPLY", fired.getAction());
        assertEquals("On my way", RemoteInput.getResultsFromIntent(fired).getCharSequence("reply_text").toString());
        // Only one result write exists at this point, with code 1 for success.
        assertArrayEquals(result(uid, 1), unit.writes(GattCharacteristic.COMMAND, 8).get(0).bytes);
    }

    @Test
    public void replySplitOverTwoPacketsIsJoinedAndUnknownUidFails() throws Exception {
        long uid = postChatMessage();
        // A long reply comes in two VOICE 5 packets; the second repeats only the type byte.
        byte[] text = HeadUnitStandIn.prefixed("Running late, start without me");
        // 7 header bytes (type 5, byte 1 left 0, the uid little-endian in bytes 2 to 5, attribute
        // 0x10) and the first 10 bytes of the prefixed text.
        byte[] first = new byte[7 + 10];
        first[0] = 5;
        for (int i = 0; i < 4; i++) first[2 + i] = (byte) (uid >> (8 * i));
        first[6] = 0x10;
        System.arraycopy(text, 0, first, 7, 10);
        // Holds the type byte and the remaining text.length − 10 bytes, which the app must append
        // to the first packet's 10.
        byte[] second = new byte[1 + text.length - 10];
        second[0] = 5;
        System.arraycopy(text, 10, second, 1, text.length - 10);
        unit.notifyApp(GattCharacteristic.VOICE, first);
        unit.notifyApp(GattCharacteristic.VOICE, second);
        waitFor(() -> !unit.writes(GattCharacteristic.COMMAND, 8).isEmpty());
        Intent fired = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("Running late, start without me",
                RemoteInput.getResultsFromIntent(fired).getCharSequence("reply_text").toString());
        assertArrayEquals(result(uid, 1), unit.writes(GattCharacteristic.COMMAND, 8).get(0).bytes);

        // A reply to a notification the phone does not have is reported as failed.
        unit.sendNotificationAction(uid + 1000, 0x10, "Hello?");
        waitFor(() -> unit.writes(GattCharacteristic.COMMAND, 8).size() > 1);
        // The second result carries the unknown uid and code 2 for failure.
        assertArrayEquals(result(uid + 1000, 2), unit.writes(GattCharacteristic.COMMAND, 8).get(1).bytes);
    }
}
