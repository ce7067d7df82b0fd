/*
 * Maps the stored int codes to and from their text names by position in two arrays, with code n at
 * index n - 1.
 */
package app.layout;

/**
 * Text forms of the notification values kept as ints: the status stored in notification_info
 * (1 NEW, 2 NEW_SILENT, 3 UPDATED, 4 DISMISSED, 5 REMOVED, 6 DNS, do not send) and the action type
 * of a stored action (1 NEUTRAL, 2 POSITIVE, 3 NEGATIVE).
 */
public final class NotificationUtils {
    private static final String[] STATUS_NAMES = {"NEW", "NEW_SILENT", "UPDATED", "DISMISSED", "REMOVED", "DNS"};
    private static final String[] ACTION_TYPES = {"NEUTRAL", "POSITIVE", "NEGATIVE"};

    private NotificationUtils() {
    }

    public static String notificationStatusName(int status) {
        // Code 5 gives STATUS_NAMES[4], which is REMOVED. A code of 0, 7 or anything else outside
        // 1 to 6 throws ArrayIndexOutOfBoundsException.
        return STATUS_NAMES[status - 1];
    }

    /** The status for its stored name; an unknown name throws IllegalArgumentException. */
    public static int parseNotificationStatus(String name) {
        return indexOf(STATUS_NAMES, name) + 1;
    }

    public static int statusFromString(String name) {
        return parseNotificationStatus(name);
    }

    public static int parseActionType(String name) {
        // POSITIVE is at index 1, so it parses to 2. An unknown name throws, just as the status
        // parse does.
        return indexOf(ACTION_TYPES, name) + 1;
    }

    public static String concat2(String first, String second) {
        return first + second;
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            // Calling equals on the array entry means a null name matches nothing, so it also
            // throws IllegalArgumentException.
            if (names[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No constant " + name);
    }
}
