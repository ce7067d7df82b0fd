/*
 * Callback contract for status-bar notifications: one method runs when a notification is posted,
 * the other when it is removed.
 */
package notifications;

import android.service.notification.StatusBarNotification;

public interface NotificationListener {
    void onNotificationPosted(StatusBarNotification statusBarNotification);

    void onNotificationRemoved(StatusBarNotification statusBarNotification);
}
