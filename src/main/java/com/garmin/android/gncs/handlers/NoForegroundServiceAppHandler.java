/*
 * Passes the incoming decision through, but drops, with a debug log, any notification whose flags
 * include Notification.FLAG_FOREGROUND_SERVICE. It can turn true into false, never the reverse.
 */
package com.garmin.android.gncs.handlers;

import android.app.Notification;

import gncs.core.GncsCore;

import notifications.NotificationInfo;

public class NoForegroundServiceAppHandler extends AbstractAppHandler {

    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend) {
        if (toSend) {
            if ((notificationInfo.notificationFlags & Notification.FLAG_FOREGROUND_SERVICE) != 0) {
                GncsCore.logDebug("NoForegroundServiceAppHandler: not sending notification for package " +
                        notificationInfo.sourcePackage + ", for a foreground service");
                return false;
            }
        }

        return toSend;
    }
}
