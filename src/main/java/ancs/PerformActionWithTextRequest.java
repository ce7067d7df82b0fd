/*
 * Parses a perform-action request that carries reply text: a command byte, a 4-byte notification
 * UID, an action id byte and optional text. Construction fails on a bad command byte, an unknown
 * UID or short data, using InvalidCommandException, InvalidDataException and
 * MalformedDataException respectively. logRequest prints the parsed fields.
 */
package ancs;

import com.garmin.android.framework.util.inject.Injector;

import constraint.util.ConstraintConversions;
import gncs.core.GncsCore;
import notifications.NotificationInfo;
import notifications.NotificationManager2;

public final class PerformActionWithTextRequest extends AncsCommand {
    public String actionText;
    public final long notificationUid;
    public final int actionId;

    public PerformActionWithTextRequest(byte[] data) throws InvalidCommandException, MalformedDataException, InvalidDataException {
        super(4);
        this.data = data;

        try {
            int commandInt = data[0] & 0xFF;
            commandId = ConstraintConversions.parseCommand(commandInt);
        } catch (IndexOutOfBoundsException e) {
            throw new InvalidCommandException();
        }

        try {
            notificationUid = readLong(1);
            NotificationManager2 manager = (NotificationManager2) Injector.singletonOf(NotificationManager2.class);
            NotificationInfo info = manager.findById(notificationUid);

            if (info == null) {
                throw new InvalidDataException("Invalid notification UID");
            }

            // The action id is the raw signed byte, with no table lookup.
            actionId = ((byte[]) this.data)[5];

            // Data of exactly 6 bytes leaves actionText null, and logRequest then prints no text
            // line.
            if (6 < data.length) {
                // Text starts at offset 6; trailing zero bytes are dropped
                int i2;
                // For 10 bytes ending in two zeros, i2 stops at 7, giving textLength 2 from
                // offsets 6 and 7. If all text bytes are zero, i2 stops at 5 and the text is
                // empty.
                for (i2 = data.length - 1; i2 >= 6 && data[i2] == 0; i2--) {
                }

                int textLength = i2 - 5;
                byte[] textBytes = new byte[textLength];
                System.arraycopy((byte[]) this.data, 6, textBytes, 0, textLength);
                // Decodes with the platform default charset.
                actionText = new String(textBytes);
            }
        } catch (IndexOutOfBoundsException e) {
            throw new MalformedDataException("Unexpected end of data.");
        }
    }

    public final void logRequest() {
        GncsCore.logDebug("ANCSPerformNotificationAction:");
        String uidLine = "    NotificationUID: " + notificationUid;
        GncsCore.logDebug(uidLine);
        String actionLine = "    ActionID: " + actionId;
        GncsCore.logDebug(actionLine);
        if (actionText != null) {
            String textLine = "    Text: " + actionText;
            GncsCore.logDebug(textLine);
        }
    }
}
