/*
 * Ignores the incoming decision. Only notifications tagged exactly "MissedCallNotifier" are sent,
 * and their category is rewritten to MISSED_CALL on the shared NotificationInfo. All others are
 * dropped.
 */
package com.garmin.android.gncs.handlers;

import android.text.TextUtils;

import notifications.NotificationCategory;
import notifications.NotificationInfo;

public class InCallUiAppHandler extends AbstractAppHandler {
    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend) {
        if (!TextUtils.isEmpty(notificationInfo.tag) && notificationInfo.tag.equals("MissedCallNotifier")) {
            notificationInfo.category = NotificationCategory.MISSED_CALL;
            toSend = true;
        } else {
            toSend = false;
        }
        return toSend;
    }
}
