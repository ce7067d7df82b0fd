/*
 * Lists the two rows of the Smart message page. ON is a switch whose displayed state and written
 * key are the same pref resource. MESSAGETYPE is a navigation row whose zero summary and key mean
 * it has no pref at all.
 */
package notification.filter;

import com.garmin.android.apps.ltlink.R;

/**
 * The rows of the Smart message page (ContentFragment kind 1). A row with a summaryRes above 0
 * has a switch showing that pref and writing prefKey; a defaultOn row has an arrow (MESSAGETYPE
 * opens the message-type page).
 */
public enum ToggleSetting {
    ON(R.string.smart_message_on, R.string.pref_notify_ui_k, R.string.pref_notify_ui_k, false),
    MESSAGETYPE(R.string.message_type_title, 0, 0, true);

    public final int titleRes;
    public final int summaryRes;
    public final int prefKey;
    public final boolean defaultOn;

    ToggleSetting(int titleRes, int summaryRes, int prefKey, boolean defaultOn) {
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.prefKey = prefKey;
        this.defaultOn = defaultOn;
    }
}
