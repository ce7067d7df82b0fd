/*
 * Fans each posted or removed status-bar notification out to every NotificationListener in the
 * listeners set, and is itself a NotificationListener. The set must be assigned before the first
 * callback arrives. Delivery follows the HashSet's unspecified iteration order, and a listener
 * that changes the set during delivery makes the iterator throw.
 */
package notifications;

import android.service.notification.StatusBarNotification;

import java.util.HashSet;
import java.util.Iterator;

public final class NotificationDispatcher implements NotificationListener {
    public HashSet listeners;

    @Override // notifications.NotificationListener
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((NotificationListener) it.next()).onNotificationPosted(statusBarNotification);
        }
    }

    @Override // notifications.NotificationListener
    public final void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((NotificationListener) it.next()).onNotificationRemoved(statusBarNotification);
        }
    }
}
