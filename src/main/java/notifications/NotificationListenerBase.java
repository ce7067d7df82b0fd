/*
 * Gives GNCSListenerService modules a common shape. Each module holds the service it was created
 * with and receives forwarded lifecycle and notification callbacks, overriding only the ones it
 * needs. getNotificationService hides the service whenever the static serviceBound flag is false,
 * so callers must handle null before querying active notifications.
 */
package notifications;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.garmin.android.gncs.GNCSListenerService;

/**
 * A module of GNCSListenerService: the service hands it its lifecycle and every notification
 * event. Each callback does nothing unless the module overrides it.
 */
public abstract class NotificationListenerBase {
    /**
     * Kept even while the service is unbound; only getNotificationService decides whether it is
     * exposed.
     */
    private final GNCSListenerService service;

    public NotificationListenerBase(GNCSListenerService service) {
        this.service = service;
    }

    /** The listener service while the system has it bound, else null. */
    public GNCSListenerService getNotificationService() {
        return GNCSListenerService.serviceBound ? service : null;
    }

    public void onServiceCreated(Context context) {
    }

    public void onServiceDestroyed(Context context) {
    }

    public void onListenerConnected(Context context) {
    }

    public void onListenerDisconnected(Context context) {
    }

    /**
     * Posted and removed each come as two overloads, with and without the ranking map; the base
     * never forwards one to the other, so a module overrides whichever the service calls.
     */
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
    }

    public void onNotificationPosted(StatusBarNotification statusBarNotification, NotificationListenerService.RankingMap rankingMap) {
    }

    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    public void onNotificationRemoved(StatusBarNotification statusBarNotification, NotificationListenerService.RankingMap rankingMap) {
    }

    public void onNotificationRankingUpdate(NotificationListenerService.RankingMap rankingMap) {
    }
}
