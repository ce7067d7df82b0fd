/*
 * Parses a perform-notification-action request: a command byte, a 4-byte UID and an action byte,
 * with command and action mapped through lookup tables 4 and 2. The UID must match a notification
 * known to NotificationManager2, or construction fails with InvalidDataException. AncsManager
 * passes actionId on to broadcastNotificationAction.
 */
package ancs;

import com.garmin.android.framework.util.inject.Injector;

import enums.AncsAttributeIds;
import gncs.core.GncsCore;
import notifications.NotificationInfo;
import notifications.NotificationManager2;

public final class PerformNotificationActionRequest extends AncsCommand {

    public final long notificationUid;
    public final int actionId;

    public PerformNotificationActionRequest(byte[] data) throws InvalidCommandException, MalformedDataException, InvalidDataException {
        super(3);
        this.data = data;

        try {
            byte commandByte = ((byte[]) this.data)[0];
            // A byte outside table 4, including any negative byte, becomes
            // InvalidCommandException.
            int commandTableValue = AncsAttributeIds.lookupTable(4)[commandByte];
            this.commandId = commandTableValue;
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

            byte actionByte = ((byte[]) this.data)[5];
            // The table-2 result is the id that broadcastNotificationAction checks: 1 for
            // positive, 2 for negative.
            actionId = AncsAttributeIds.lookupTable(2)[actionByte];
        } catch (IndexOutOfBoundsException e) {
            throw new MalformedDataException("Unexpected end of data.");
        }
    }

    public final void logRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append("ANCSPerformNotificationAction: notificationUID ");
        sb.append(notificationUid);
        sb.append(", actionID ");

        String output;
        int currentActionId = actionId;

        // Only ids 1 and 2 have a label here. Any other id throws NullPointerException before
        // anything is logged.
        if (currentActionId == 2) {
            output = "Negative";
        } else {
            if (currentActionId != 1) {
                throw null;
            }
            output = "Positive";
        }

        sb.append(output);
        GncsCore.logDebug(sb.toString());
    }
}
