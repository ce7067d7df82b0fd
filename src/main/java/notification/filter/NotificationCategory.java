package notification.filter;

import com.garmin.android.apps.ltlink.R;

/**
 * The message types of the message-type page: title, icon (0 for none), the pref that stores
 * whether the type is sent ("on" unless switched off) and whether its switch can be changed.
 */
public enum NotificationCategory {
    INCOMING_CALL(R.string.incoming_call, 0, R.string.pref_key_message_type_incoming_call, true),
    MISSED_CALL(R.string.label_missed_call, 0, R.string.pref_key_message_type_missed_call, true),
    VOICEMAIL(R.string.label_voicemail, 0, R.string.pref_key_message_type_voicemail, true),
    SMS(R.string.label_sms, 0, R.string.pref_key_message_type_sms, true),
    CALENDAR(R.string.label_calendar, 0, R.string.pref_key_message_type_calendar, true),
    OTHER(R.string.message_type_other, 0, R.string.pref_key_message_type_other, true);

    public final int titleRes;
    public final int iconRes;
    public final int nameRes;
    public final boolean enabled;

    NotificationCategory(int titleRes, int iconRes, int nameRes, boolean enabled) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.enabled = enabled;
    }
}
