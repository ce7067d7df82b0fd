/*
 * Passes the incoming decision through, but drops a notification flagged
 * Notification.FLAG_LOCAL_ONLY. It never turns false into true.
 */
package com.garmin.android.gncs.handlers;

import android.app.Notification;

import notifications.NotificationInfo;

public class DoNotSendIfLocalAppHandler extends AbstractAppHandler  {

    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend) {
        if (toSend && (notificationInfo.notificationFlags & Notification.FLAG_LOCAL_ONLY) != 0) {
            return false;
        }

        return toSend;
    }
}
