package com.garmin.android.gncs.handlers;

import gncs.core.GncsCore;

import notifications.NotificationInfo;

import app.settings.ui.ConfigRestrictions;
import app.settings.ui.NotificationFilter;

public class SendOverrideAppHandler extends AbstractAppHandler {

    private static final String TAG = "SendOverrideAppHandler: ";

    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend) {
        // This handler can only turn false into true. The notification stays unsent when
        // isAppEnabled is false for its package, or when its category is in the configured
        // restrictions. Otherwise it is forced on.
        if (!toSend) {
            if (!NotificationFilter.getInstance().isAppEnabled(notificationInfo.sourcePackage)) {
                GncsCore.logDebug(TAG + "not sending notification for package " + notificationInfo.sourcePackage + ", user disabled it");
            }
            else if (ConfigRestrictions.getInstance().restrictedCategories.contains(notificationInfo.category)) {
                GncsCore.logDebug(TAG + "not sending notification for type " + notificationInfo.category.name() + ", config restriction");
            }
            else {
                toSend = true;
            }
        }

        return toSend;
    }
}
