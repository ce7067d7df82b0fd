/*
 * Turns one serialized notification source message into writes to the head unit. Removals, and
 * notifications that can no longer be found, are written at once. Other messages are queued and an
 * app-name attribute response goes to AncsManager. The two collections are state shared with
 * AncsManager's handling of that response. sendNotificationSource is synchronized, so concurrent
 * callers queue their entries in call order and never interleave with the rollback on failure.
 */
package ancs;

import android.content.Context;

import app.bluetooth.GattCharacteristic;
import app.bluetooth.LinkManager;
import app.core3.AppServices;
import app.crash.model.SmartNotifsUtil;
import app.device.protocol.NotificationEncoder;
import com.garmin.android.framework.util.inject.Injector;
import gncs.core.GncsCore;
import notifications.NotificationInfo;
import notifications.NotificationManager2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Writes AncsManager's notification source messages to the head unit through the link's COMMAND
 * characteristic: LinkManager.sendDestination sends command 3 (the message with the notification's
 * attributes) and then command 4 (the data source: the display name of the notification's app).
 * The display name is looked up the ANCS way, as a GetAppAttributes response for the app that
 * goes to AncsManager.sendDataSource, which caches it in attributeCache and sends it with the
 * oldest message in pendingRequests.
 */
public final class NotificationSourceSender {
    public final Context context;
    /** Display names already sent, by package name. */
    public final LinkedHashMap<String, byte[]> attributeCache = new LinkedHashMap<>();
    /** Messages waiting for their data source, oldest first. */
    public final ArrayDeque<PendingSource> pendingRequests = new ArrayDeque<>();

    public NotificationSourceSender(Context context) {
        this.context = context;
    }

    /** Sends one serialized NotificationMessage for the subscriber uid (the head unit's link). */
    public synchronized void sendNotificationSource(byte[] source, Long uid) {
        NotificationMessage message = new NotificationMessage(2);
        try {
            message.parse(source);
        } catch (MalformedDataException e) {
            // A message that fails to parse is logged and dropped: nothing is queued and nothing
            // is written to the link.
            GncsCore.logError("ANCSMessageManager: sendNotificationSource -> " + e.getMessage(), e);
            return;
        }
        // The lookup uses the uid that parse filled in, so it can only run after parsing
        // succeeded.
        NotificationInfo info = NotificationManager2.findById(message.notificationUid);
        // commandId 3: a removal. NotificationEncoder encodes a message without its notification
        // as the removal.
        if (info == null || message.commandId == 3) {
            // A removal, or a notification no longer stored: the message alone, with no attributes.
            LinkManager link = AppServices.getStore();
            // The message goes out as command 3, encoded with no notification, and command 4
            // follows with an empty data source, so the head unit still receives both halves of
            // the pair.
            LinkManager.sendDefault(link, false, GattCharacteristic.COMMAND, (byte) 3, NotificationEncoder.encode(message, null), 48);
            LinkManager.sendDefault(link, false, GattCharacteristic.COMMAND, (byte) 4, new byte[0], 48);
            return;
        }
        // The entry is queued before sendDataSource is called, because the class comment's flow
        // has AncsManager take the oldest waiting message when the name arrives.
        pendingRequests.add(new PendingSource(message, info));
        // A cached name is reused. Otherwise the label comes from SmartNotifsUtil.getAppLabel as
        // UTF-8 bytes, and it is not stored in attributeCache here.
        byte[] displayName = attributeCache.get(info.sourcePackage);
        if (displayName == null) {
            displayName = SmartNotifsUtil.getAppLabel(context, info.sourcePackage).getBytes(StandardCharsets.UTF_8);
        }
        // The response carries one attribute holding the name bytes, with the package name as the
        // app identifier.
        AncsAttribute attribute = new AncsAttribute(1);
        attribute.data = displayName;
        AppAttributesMessage response = new AppAttributesMessage(2);
        response.appIdentifier = info.sourcePackage;
        response.attributes = new ArrayList();
        response.attributes.add(attribute);
        try {
            Injector.singletonOf(AncsManager.class).sendDataSource(response.encode());
        } catch (InvalidCommandException | MalformedDataException | InvalidDataException e) {
            GncsCore.logError("ANCSMessageManager: sendNotificationSource -> " + e.getMessage(), e);
            // The entry added above is the newest, so peekLast withdraws this call's entry only
            // and keeps older waiting messages in order; nothing is written for this notification.
            pendingRequests.remove(pendingRequests.peekLast());
        }
    }
}
