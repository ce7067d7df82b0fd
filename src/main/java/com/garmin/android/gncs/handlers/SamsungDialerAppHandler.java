/*
 * Keeps a true decision only for notifications whose category is set and is not INCOMING_CALL. A
 * null category or an incoming call is dropped, and false stays false.
 */
package com.garmin.android.gncs.handlers;

import notifications.NotificationCategory;
import notifications.NotificationInfo;

public class SamsungDialerAppHandler extends AbstractAppHandler {

    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo, boolean toSend) {
        if (toSend){
            if (notificationInfo.category == null){
                toSend = false;
            } else if(notificationInfo.category == NotificationCategory.INCOMING_CALL){
                toSend = false;
            }
        }
        return toSend;
    }
}
