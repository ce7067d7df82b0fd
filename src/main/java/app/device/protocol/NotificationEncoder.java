/*
 * Builds the byte payload for one notification. It starts with an 8-byte header taken from the
 * serialized NotificationMessage, then appends tagged fields, each a one-byte tag followed by a
 * length-prefixed UTF-8 string. When NotificationInfo is present, tags 0x00 to 0x07 carry package,
 * title, text, subtitle, subtitle byte length, timestamp, sender and summary. Tag 0x10 carries a
 * reply marker when an action handler instance exists, found by looking up the info's sourceLabel
 * in the handler's pendingActions map.
 */
package app.device.protocol;

import ancs.NotificationMessage;
import app.core.Logger2;
import notifications.NotificationInfo;
import app.util.ByteArrays;
import app.voicereply.NotificationActionHandler;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class NotificationEncoder {
    public static byte[] EMPTY = new byte[]{};

    public static byte[] encode(NotificationMessage notification, NotificationInfo info) {
        // Arrays.copyOf pads with zeros or truncates, so the header is exactly 8 bytes whatever
        // serialize returns.
        byte[] result = Arrays.copyOf(notification.serialize(), 8);
        Object reply = null;
        boolean replyAdded = false;
        // With null info, only the 8-byte header is returned.
        if (info != null) {
            // The timestamp is formatted in the default time zone as 15 characters of compact
            // date-time text for tag 0x05.
            String tempDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date(info.timestamp));
            NotificationActionHandler instance = NotificationActionHandler.instance;
            if (instance != null) {
                String notificationKey = info.sourceLabel;
                Logger2.debug("", "find: " + notificationKey);
                ConcurrentHashMap<?, ?> pendingActions = instance.pendingActions;
                for (Map.Entry<?, ?> entry : pendingActions.entrySet()) {
                    Logger2.debug("", String.valueOf(entry));
                }
                Logger2.debug("", "result: " + pendingActions.get(notificationKey));
                // The reply marker is "Reply" when the key has a pending action and empty
                // otherwise; it stays null when no handler instance exists.
                reply = pendingActions.get(notificationKey) != null ? "Reply" : "";
            }

            Logger2.debug("", "Title: " + info.title + " Message: " + info.subtitle + " reply? " + (((CharSequence) reply != null) && (((CharSequence) reply).length() > 0)));
            byte[] body = result;

            byte[] packageName = {0x00};
            String sourcePackage = info.sourcePackage;
            body = ByteArrays.concat(body, ByteArrays.concat(packageName, ByteCodec.encodeString(sourcePackage)));

            byte[] tempTitle = {0x01};
            String title = info.title;
            body = ByteArrays.concat(body, ByteArrays.concat(tempTitle, ByteCodec.encodeString(title)));

            byte[] subTitle = {0x02};
            String text = info.text;
            body = ByteArrays.concat(body, ByteArrays.concat(subTitle, ByteCodec.encodeString(text)));

            byte[] message = {0x03};
            String messageText = info.subtitle;
            body = ByteArrays.concat(body, ByteArrays.concat(message, ByteCodec.encodeString(messageText)));

            byte[] lengthOfMessage = {0x04};
            messageText = info.subtitle;
            byte[] messageBytes = messageText.getBytes(StandardCharsets.UTF_8);
            // Tag 0x04 holds the subtitle's UTF-8 byte count as decimal text; for example, a
            // 12-byte subtitle gives "12", encoded as 0x02, 0x00 and then the two digits.
            body = ByteArrays.concat(body, (ByteArrays.concat(lengthOfMessage, ByteCodec.encodeString((String.valueOf(messageBytes.length))))));

            byte[] date = {0x05};
            body = (ByteArrays.concat(body, ByteArrays.concat(date, ByteCodec.encodeString(tempDate))));

            byte[] positiveAction = {0x06};
            String positiveText = info.sender;
            body = (ByteArrays.concat(body, ByteArrays.concat(positiveAction, ByteCodec.encodeString(positiveText))));

            byte[] negativeAction = {0x07};
            String negativeText = info.summary;
            body = (ByteArrays.concat(body, ByteArrays.concat(negativeAction, ByteCodec.encodeString(negativeText))));

            result = body;
            // The reply field is appended even when the marker is empty, as long as a handler
            // existed; an empty marker encodes as tag 0x10 followed by 0x00, 0x00.
            if (reply != null) {
                byte[] replyAction = {0x10};
                result = (ByteArrays.concat(result, ByteArrays.concat(replyAction, ByteCodec.encodeString((String) reply))));
                replyAdded = true;
            }
        }
        // replyAdded stays false for null info or a missing handler, and that case is logged.
        if (!replyAdded) {
            Logger2.debug("", "Notification Remove");
        }
        Logger2.debug("", "Byte: " + Arrays.toString(result));
        return result;
    }
}
