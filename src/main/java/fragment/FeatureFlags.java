/*
 * Each constant stores its string resource ids, in the order written, in the varargs array
 * textIds. DEFAULT's array therefore has length one, and OPTIONAL's has length two.
 */
package fragment;

import com.garmin.android.apps.ltlink.R;

/**
 * The rows of the Settings page (ContentFragment kind 0). One text id is shown as it is; with two,
 * the first is a format filled with the second's text. Every row switches pref_notify_ui_k.
 */
public enum FeatureFlags {
    DEFAULT(R.string.notification_access_title),
    /** Listed only while the head unit supports smart messages. */
    OPTIONAL(R.string.settings_show_notifications, R.string.head_unit);

    public final int[] textIds;

    FeatureFlags(int... textIds) {
        this.textIds = textIds;
    }
}
