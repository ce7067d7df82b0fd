/*
 * Handler that drops every notification, whatever decision it is given.
 */
package com.garmin.android.gncs.handlers;

import notifications.NotificationInfo;

public class DoNotSendAppHandler extends AbstractAppHandler  {
    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend) {
        return false;
    }
}
