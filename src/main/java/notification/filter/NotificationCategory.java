/*
 * Declares the fixed message types of the message-type page and turns their stored switch states
 * into the restricted-category set. Each constant pairs its UI resources with a
 * notifications.NotificationCategory. restrict walks all constants and brings the shared set in
 * line with the prefs.
 */
package notification.filter;

import app.config.AppSettings;

import com.garmin.android.apps.ltlink.R;

import java.util.Set;

/**
 * The message types of the message-type page: the phone's own message types the notification
 * filter knows by name (calls, voicemail, text messages, calendar). Each has a title, an icon (0
 * for none), the pref that stores whether the type is sent ("on" unless switched off), whether its
 * switch can be changed, and the notification category it stands for.
 */
public enum NotificationCategory {
    INCOMING_CALL(R.string.incoming_call, 0, R.string.pref_key_message_type_incoming_call, true, notifications.NotificationCategory.INCOMING_CALL),
    MISSED_CALL(R.string.label_missed_call, 0, R.string.pref_key_message_type_missed_call, true, notifications.NotificationCategory.MISSED_CALL),
    VOICEMAIL(R.string.label_voicemail, 0, R.string.pref_key_message_type_voicemail, true, notifications.NotificationCategory.VOICEMAIL),
    SMS(R.string.label_sms, 0, R.string.pref_key_message_type_sms, true, notifications.NotificationCategory.SMS),
    /**
     * CALENDAR maps to SCHEDULE; it is the only constant whose target category has a different
     * name.
     */
    CALENDAR(R.string.label_calendar, 0, R.string.pref_key_message_type_calendar, true, notifications.NotificationCategory.SCHEDULE);

    public final int titleRes;
    public final int iconRes;
    public final int nameRes;
    public final boolean enabled;
    public final notifications.NotificationCategory type;

    NotificationCategory(int titleRes, int iconRes, int nameRes, boolean enabled, notifications.NotificationCategory type) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.enabled = enabled;
        this.type = type;
    }

    /** Makes the switched-off types the categories the notification filter never sends. */
    public static void restrict(Set<notifications.NotificationCategory> restricted) {
        // Every constant is visited, so for these five types the set ends up matching the prefs
        // exactly, while entries for any other category are left as they were. Removing a type
        // that is absent, or adding one already present, leaves the Set unchanged.
        for (NotificationCategory category : values()) {
            if (AppSettings.readBooleanPref(category.nameRes, "on")) {
                restricted.remove(category.type);
            } else {
                restricted.add(category.type);
            }
        }
    }
}
