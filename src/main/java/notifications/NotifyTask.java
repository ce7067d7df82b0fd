/*
 * Runnable that reloads a notification by its key. When a stored record exists, it passes that
 * record and the dismissed flag to NotificationManager2.notifyListenersPosted.
 */
package notifications;

import app.db.schema.NotificationQueries;

import com.garmin.android.framework.util.inject.Injector;

public final class NotifyTask implements Runnable {
    public final NotificationInfo notification;
    public final NotificationManager2 target;
    public final boolean dismissed;

    public NotifyTask(NotificationManager2 target, NotificationInfo notification,
                      boolean dismissed) {
        this.target = target;
        this.notification = notification;
        this.dismissed = dismissed;
    }

    @Override
    public final void run() {
        NotificationQueries notificationQueries =
                Injector.singletonOf(NotificationQueries.class);
        String notificationKey = this.notification.key;
        // Listeners receive the stored record, not the notification this task holds; a null lookup
        // result sends nothing.
        NotificationInfo info = NotificationQueries.getByCacheKey(notificationKey);
        if (info != null) {
            target.notifyListenersPosted(info, dismissed);
        }
    }
}
