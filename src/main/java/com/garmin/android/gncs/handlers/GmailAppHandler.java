/*
 * Passes the incoming decision through, but drops a notification, with a debug log, when both its
 * text and its subtitle are null or empty. Either one alone keeps it, and false stays false.
 */
package com.garmin.android.gncs.handlers;

import android.text.TextUtils;

import gncs.core.GncsCore;

import notifications.NotificationInfo;

public class GmailAppHandler extends AbstractAppHandler {
    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend) {
        if (toSend) {
            if (TextUtils.isEmpty(notificationInfo.text) && TextUtils.isEmpty(notificationInfo.subtitle)) {
                GncsCore.logDebug("GmailAppHandler: not sending notification for package " +
                        notificationInfo.sourcePackage + ", subTitle or message");
                return false;
            }
        }

        return toSend;
    }
}
