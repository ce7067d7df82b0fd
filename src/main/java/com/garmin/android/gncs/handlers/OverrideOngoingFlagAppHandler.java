/*
 * Can only turn false into true. A rejected notification is forced through when it carries
 * FLAG_ONGOING_EVENT and its priority is below 1, so priority 0 or a negative priority qualifies,
 * while 1 leaves it rejected.
 */
package com.garmin.android.gncs.handlers;

import android.app.Notification;

import gncs.core.GncsCore;

import notifications.NotificationInfo;

public class OverrideOngoingFlagAppHandler extends AbstractAppHandler  {
    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend) {
        if (toSend) {
            return true;
        }
        if (((notificationInfo.notificationFlags & Notification.FLAG_ONGOING_EVENT) != 0) && (notificationInfo.priority < 1)) {
            GncsCore.logDebug("OverrideOngoingFlagAppHandler: low priority for package " + notificationInfo.sourcePackage);
            toSend = true;
        }

        return toSend;
    }
}
