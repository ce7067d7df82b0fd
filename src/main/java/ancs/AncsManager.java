/*
 * Answers requests from the head unit for notification data and queues notification-source
 * messages for it. handleGetNotificationAttributes looks up a notification by UID, fills each
 * requested attribute with bytes from the NotificationInfo, encodes the response and passes it to
 * sendDataSource. sendDataSource parses that payload again, caches the first attribute value under
 * the app identifier in sourceState.attributeCache, and forwards it through the LinkManager
 * together with the oldest entry in sourceState.pendingRequests. Outgoing source messages go into
 * messageQueue, which a NotificationSenderTask drains on a background thread for each UID in
 * subscribedUids. That is why both UID sets are synchronized sets and the queue is a blocking
 * queue.
 */
package ancs;

import android.content.Intent;

import app.bluetooth.LinkManager;
import app.core.Logger2;
import app.core3.AppServices;
import app.db.schema.NotificationPref;
import app.settings.ui.ConfigRestrictions;
import com.garmin.android.apps.ltlink.LTLinkApplication;
import com.garmin.android.framework.util.inject.Injector;
import constraint.util.ConstraintConversions;
import enums.AncsAttributeIds;
import gncs.core.GncsCore;
import notifications.NotificationInfo;
import notifications.NotificationManager2;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public final class AncsManager {
    /**
     * Holds the attribute cache and the pending-request queue that sendDataSource uses. While it
     * is null, sendDataSource returns at once and the sender task drops each message it takes.
     */
    public NotificationSourceSender sourceState;
    /**
     * Holds Long UIDs, and each queued message is sent once per UID here. Type-13 messages are
     * first checked against silencedUids. unsubscribe2 stops the listener and the task once this
     * set is empty.
     */
    public final Set subscribedUids;
    public NotificationSenderTask task;
    /**
     * When the last subscriber leaves, this listener is unregistered from NotificationManager2 and
     * the field is set to null.
     */
    public NotificationFlagsBuilder listenerBuilder;
    /**
     * For type-13 messages, UIDs in this set receive only messages whose flag bit 1 is set, and
     * the other UIDs receive only messages where it is clear. NotificationSenderTask applies this
     * rule.
     */
    public final Set silencedUids;
    /**
     * The queue has no capacity bound, so producers add without blocking. The sender task polls it
     * with a 60-second timeout.
     */
    public final LinkedBlockingQueue messageQueue;

    public AncsManager() {
        subscribedUids = Collections.synchronizedSet(new HashSet<>());
        silencedUids = Collections.synchronizedSet(new HashSet<>());
        messageQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Action id 1 sends the positive broadcast, 2 sends the negative one, and any other id sends
     * nothing. The extras carry postTime as the cache ID, count as the UID and sourceLabel as the
     * key. notificationInfo must be non-null for ids 1 and 2 because its fields are read directly.
     * Only receivers that hold the permission from GncsCore.getPermission get the broadcast.
     */
    public static void broadcastNotificationAction(LTLinkApplication application, int actionId, NotificationInfo notificationInfo) {
        Intent intent = null;

        if (actionId == 2) {
            intent = new Intent("com.garmin.android.gncs.ACTION_HANDLE_NEGATIVE_NOTIFICATION_ACTION");
        } else if (actionId == 1) {
            intent = new Intent("com.garmin.android.gncs.ACTION_HANDLE_POSITIVE_NOTIFICATION_ACTION");
        }

        if (intent != null) {
            intent.putExtra("notificationCacheID", notificationInfo.postTime);
            intent.putExtra("notificationUID", notificationInfo.count);
            intent.putExtra("packageName", notificationInfo.sourcePackage);
            intent.putExtra("tag", notificationInfo.tag);
            intent.putExtra("key", notificationInfo.sourceLabel);
            String permission = GncsCore.getPermission(application);
            application.sendBroadcast(intent, permission);
        }
    }

    /**
     * A PerformNotificationAction request from the head unit ([2] [UID, 4 bytes] [0 positive or
     * 1 negative]): the notification's positive or negative action, which SmartNotifsModule runs
     * on the action broadcast.
     */
    public final void handlePerformNotificationAction(LTLinkApplication application, byte[] data) {
        // Errors from the request constructor are logged and the action is dropped. These include
        // a bad command byte, short data and a UID that matches no known notification.
        try {
            PerformNotificationActionRequest request = new PerformNotificationActionRequest(data);
            request.logRequest();
            broadcastNotificationAction(application, request.actionId, NotificationManager2.findById(request.notificationUid));
        } catch (InvalidCommandException | MalformedDataException | InvalidDataException e) {
            GncsCore.logError(e.getMessage(), e);
        }
    }

    /**
     * Each parsed NotificationAttributesRequest gets its data filled in place, and the same list
     * then becomes the response's attributes. The four protocol exceptions are logged and
     * swallowed, so a bad request gets no reply.
     */
    public final void handleGetNotificationAttributes(byte[] data) {
        NotificationAttributesMessage message = null;
        NotificationInfo notificationInfo = null;
        ArrayList attributesList = null;

        try {
            message = new NotificationAttributesMessage(data);

            NotificationManager2 manager = (NotificationManager2) Injector.singletonOf(NotificationManager2.class);
            notificationInfo = manager.findById(message.notificationUid);
            // A missing or inactive notification stops processing here. A removal source message
            // is queued so the head unit drops the UID, and no attribute response is sent.
            if (notificationInfo == null || !notificationInfo.isActive()) {
                sendRemovalNotification(message.notificationUid);
                ArrayList errorList = new ArrayList(1);
                errorList.add(new NotificationAttributesRequest(6, 0, 0, 0));
                return;
            }

            attributesList = message.attributes;
            int listSize = attributesList.size();

            for (int i = 0; i < listSize; i++) {
                NotificationAttributesRequest request = (NotificationAttributesRequest) attributesList.get(i);
                // The commandType is mapped to an ordinal with AncsAttributeIds.indexOf. Ordinals
                // outside 0 to 9 leave request.data as it was built.
                int attrId = AncsAttributeIds.indexOf(request.commandType);

                switch (attrId) {
                    case 0:
                        // String.getBytes() encodes with the platform default charset, and the
                        // same holds for every text attribute below.
                        byte[] appIdBytes = notificationInfo.sourcePackage.getBytes();
                        request.data = appIdBytes;
                        break;
                    case 1:
                        byte[] titleBytes = notificationInfo.title.getBytes();
                        request.data = titleBytes;
                        break;
                    case 2:
                        byte[] textBytes = notificationInfo.text.getBytes();
                        request.data = textBytes;
                        break;
                    case 3:
                        byte[] subtitleBytes = notificationInfo.subtitle.getBytes();
                        request.data = subtitleBytes;
                        break;
                    case 4:
                        Locale locale = Locale.US;
                        // The subtitle's character count is sent as decimal text, so a
                        // 12-character subtitle gives the two bytes of "12".
                        String subtitleLength = notificationInfo.subtitle.length() + "";
                        byte[] subtitleLengthBytes = subtitleLength.getBytes();
                        request.data = subtitleLengthBytes;
                        break;
                    case 5:
                        // A zero timestamp yields an empty value. Any other value is read as epoch
                        // milliseconds and formatted in the default time zone as 15 characters:
                        // eight date digits, a T and six time digits.
                        if (notificationInfo.timestamp != 0) {
                            Date date = new Date(notificationInfo.timestamp);
                            Locale usLocale = Locale.US;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", usLocale);
                            String dateStr = sdf.format(date);
                            byte[] dateBytes = dateStr.getBytes();
                            request.data = dateBytes;
                        } else {
                            request.data = new byte[0];
                        }
                        break;
                    case 6:
                        byte[] senderBytes = notificationInfo.sender.getBytes();
                        request.data = senderBytes;
                        break;
                    case 7:
                        byte[] summaryBytes = notificationInfo.summary.getBytes();
                        request.data = summaryBytes;
                        break;
                    case 8:
                        byte[] conversationIdBytes = notificationInfo.conversationKey.getBytes();
                        request.data = conversationIdBytes;
                        break;
                    // Builds the action list from notificationInfo.items in list order, stopping
                    // once maxItems entries have been kept.
                    case 9:
                        ArrayList itemsList = new ArrayList();
                        ArrayList items = notificationInfo.items;
                        int maxItems = request.maxCount;

                        if (items != null && items.size() > 0) {
                            Iterator iterator = notificationInfo.items.iterator();
                            int added = 0;

                            // Enabled entries are skipped for restricted packages or when the request's first flag bit is clear
                            do {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                NotificationPref pref = (NotificationPref) iterator.next();
                                if (pref.enabled) {
                                    if (ConfigRestrictions.getInstance().packages.contains(notificationInfo.sourcePackage)
                                            || (request.flags & 1) == 0) {
                                        // In a do-while, continue jumps to the loop condition, so
                                        // a skipped entry does not count toward maxItems.
                                        continue;
                                    }
                                }
                                itemsList.add(pref);
                                added++;
                            } while (added < maxItems);
                        }

                        // With maxItems of 0 the do-while can still keep one entry, because the
                        // check comes after the body. The constructor's trim to size removes it,
                        // and encode clips each label to request.maxLength bytes.
                        NotificationAttributesSource source = new NotificationAttributesSource(itemsList, request.maxLength, maxItems);
                        byte[] sourceData = source.encode();
                        request.data = sourceData;
                        itemsList.size();
                        break;
                    default:
                        break;
                }
            }

            // Response type 1 reuses the request list, now carrying data, so attributes come back
            // in the order the head unit asked for them.
            NotificationAttributesMessage response = new NotificationAttributesMessage(1);
            response.notificationUid = message.notificationUid;
            response.attributes = attributesList;
            response.logMessage();
            byte[] responseData = response.encode();
            GncsCore.logDebug("ANCSMessageManager: handleNotificationAttributes [" + notificationInfo.sourcePackage + "] -> sending attributes data source");
            sendDataSource(responseData);

        } catch (MalformedDataException e) {
            GncsCore.logError(e.getMessage(), e);
        } catch (InvalidDataException e) {
            GncsCore.logError(e.getMessage(), e);
        } catch (InvalidCommandException e) {
            GncsCore.logError(e.getMessage(), e);
        } catch (UnknownCommandException e) {
            GncsCore.logError(e.getMessage(), e);
        }
    }

    /**
     * Returns without effect when sourceState is null or data is null. Only payloads whose first
     * byte is 1 are processed. The whole payload is checked against the layout below before
     * anything is cached or sent.
     */
    public final void sendDataSource(byte[] data) throws InvalidCommandException, MalformedDataException, InvalidDataException {
        NotificationSourceSender state = sourceState;
        if (state == null) return;

        String initData = "sendGncsDataSource" + Arrays.toString(data);
        Logger2.debug("c", initData);

        Integer m;
        if (data != null) {
            m = (int) data[0];
        } else {
            m = null;
        }
        String firstByteLog = "sendGncsDataSource " + m;
        Logger2.debug("c", firstByteLog);

        if (m != null && m == 1) {
            ArrayList attributes = new ArrayList();

            try {
                // parseCommand only validates the byte here. An IndexOutOfBoundsException from it
                // is reported as InvalidCommandException.
                ConstraintConversions.parseCommand(data[0] & 0xFF);
            } catch (IndexOutOfBoundsException e) {
                throw new InvalidCommandException();
            }

            // Layout: command byte, zero-terminated app identifier, then (id, 16-bit little-endian length, value) entries
            try {
                StringBuilder stringBuilder = new StringBuilder();
                int i;
                // Reads up to the first zero byte, then leaves i just past it, at the first
                // attribute id. If there is no zero, i ends at data.length, no attributes are
                // read, and MalformedDataException follows.
                for (i = 1; i < data.length; i++) {
                    byte c = data[i];
                    if (c == 0) {
                        i++;
                        break;
                    }
                    stringBuilder.append(c);
                }
                if (stringBuilder.toString().isEmpty()) {
                    throw new InvalidDataException("Application identifier is empty");
                }

                // Each entry is an id, then the low and high length bytes, then the value. For
                // example, 01 05 00 followed by five value bytes gives len 5 and moves i forward
                // by 8. Length bytes 01 02 would give 0x0201 = 513.
                while (i < data.length) {
                    int attributeId;
                    try {
                        byte idByte = data[i];
                        // The raw id byte is used as an index into lookupTable(1). A negative or
                        // out-of-range byte is reported as an invalid attribute.
                        attributeId = AncsAttributeIds.lookupTable(1)[idByte];
                    } catch (IndexOutOfBoundsException e) {
                        throw new InvalidDataException("Invalid attribute");
                    }
                    i++;
                    byte lowByte = data[i];
                    int low = lowByte & 0xFF;
                    i++;
                    byte highByte = data[i];
                    int high = highByte << 8 & 0xFF00;
                    i++;
                    int len = low | high;
                    byte[] bt = new byte[len];
                    // An entry whose length runs past the end of data throws here, and the outer
                    // catch turns that into MalformedDataException.
                    System.arraycopy((byte[]) data, i, (byte[]) bt, 0, len);
                    i += len;

                    AncsAttribute attr = new AncsAttribute(bt, len, 0, 0);
                    attr.attributeId = attributeId;
                    attributes.add(attr);
                }
                if (attributes.size() == 0) {
                    throw new MalformedDataException("No attributes specified");
                }
            } catch (IndexOutOfBoundsException e) {
                throw new MalformedDataException("Unexpected end of data.");
            }

            // Getting this far means the scan above found a zero after a non-empty identifier, so
            // endIdx is at least 2 and the key has at least one byte.
            int endIdx = -1;
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 0) {
                    endIdx = i;
                    break;
                }
            }

            byte[] bt1 = Arrays.copyOfRange(data, 1, endIdx);
            Charset charset = java.nio.charset.StandardCharsets.UTF_8;
            String key = new String(bt1, charset);

            // Only the first attribute's truncated value is cached and forwarded. Later entries
            // are validated but not used. A new value for the same key replaces the old one in the
            // cache.
            byte[] bt2 = ((AncsAttribute) attributes.get(0)).getTruncatedData(true);
            String valueLog = "sendGncsDataSource " + key + " = " + new String(bt2, charset);
            Logger2.debug("c", valueLog);

            ((LinkedHashMap) state.attributeCache).put(key, bt2);

            String cacheLog = "sendGncsDataSource " + state.attributeCache;
            Logger2.debug("c", cacheLog);

            LinkManager linkManager = AppServices.getStore();

            // A pending request must be queued at this point. peek reads the oldest one without
            // removing it, and poll removes it only after sendDestination returns, so a send that
            // throws leaves it at the head.
            NotificationMessage webBtAddr = ((PendingSource) ((ArrayDeque) state.pendingRequests).peek()).source;
            NotificationInfo step = ((PendingSource) ((ArrayDeque) state.pendingRequests).peek()).info;
            byte[] value = bt2;
            linkManager.sendDestination(webBtAddr, step, value);

            ((ArrayDeque) state.pendingRequests).poll();
        }
    }

    /**
     * Adding never blocks. The NotificationSenderTask thread takes the message on its next poll.
     */
    public final void enqueueNotificationSource(NotificationMessage message) {
        GncsCore.logDebug("ANCSMessageManager: sendGncsNotificationSource -> adding to queue for device");
        messageQueue.add(message);
    }

    public final void sendMessage(NotificationMessage message) {
        enqueueNotificationSource(message);
    }

    public final void sendRemovalNotification(long notificationUid) {
        // Every numeric field except notificationUid is fixed, so the UID alone tells the head
        // unit which notification is gone.
        NotificationMessage message = new NotificationMessage(3, 1, 1, 0, notificationUid, 0);
        GncsCore.logDebug("ANCSMessageManager: sendRemovalNotificationSource -> notification no longer exists");
        enqueueNotificationSource(message);
    }

    /**
     * Removes UID 1026 from both sets. The L suffix matters: the sets hold Long values, and an int
     * would box to Integer and match nothing. The load-notifications broadcast is sent whether or
     * not other subscribers remain.
     */
    public final void unsubscribe2(LTLinkApplication application) {
        subscribedUids.remove(1026L);
        silencedUids.remove(1026L);
        if (subscribedUids.size() == 0) {
            GncsCore.logDebug("ANCSMessageManager: unsubscribe(1026)");

            if (listenerBuilder != null) {
                NotificationManager2 manager = (NotificationManager2) Injector.singletonOf(NotificationManager2.class);
                manager.unregisterListener(listenerBuilder);
                listenerBuilder = null;
            }

            if (task != null) {
                // cancel(true) interrupts the background thread. The task logs the
                // InterruptedException and its isCancelled check then ends the loop.
                task.cancel(true);
            }
        }

        Intent intent = new Intent("com.garmin.android.gncs.ACTION_LOAD_NOTIFICATIONS");
        String permission = GncsCore.getPermission(application);
        application.sendBroadcast(intent, permission);
    }
}
