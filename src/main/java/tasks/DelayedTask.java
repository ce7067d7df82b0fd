/*
 * Runs one of two notification cleanups when posted; kind sets the type of target. Kind 15 takes a
 * dismissed NotificationInfo, and any other kind takes a SmartNotifsModule. Both look up stored
 * notifications through NotificationQueries and dismiss them through the shared
 * NotificationManager2.
 */
package tasks;

import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import app.db.schema.NotificationQueries;
import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;

import java.util.HashSet;

import notifications.NotificationCategory;
import notifications.NotificationInfo;
import notifications.NotificationManager2;
import notifications.SmartNotifsModule;

/**
 * A notification job run later on a handler, by kind: 15, after an app's text message was
 * dismissed, dismisses the built-in text message notifications of the same conversation; 16 (for a
 * SmartNotifsModule) dismisses the stored notifications that the status bar no longer shows.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        NotificationManager2 manager = Injector.singletonOf(NotificationManager2.class);
        if (kind == 15) {
            NotificationInfo dismissed = (NotificationInfo) target;
            // Without a conversation key nothing can be matched, so nothing is dismissed.
            if (TextUtils.isEmpty(dismissed.conversationKey)) {
                return;
            }
            for (Object item : NotificationQueries.getActiveNotificationsByType(NotificationCategory.SMS)) {
                NotificationInfo info = (NotificationInfo) item;
                // Only the built-in SMS source is matched, and only within the same conversation;
                // messages from other apps stay.
                if ("com.garmin.gncs.sms".equals(info.sourcePackage) && dismissed.conversationKey.equals(info.conversationKey)) {
                    manager.dismissNotification(info, false);
                }
            }
            return;
        }
        // Every kind other than 15 falls through to the stale-entry cleanup.
        GNCSListenerService service = ((SmartNotifsModule) target).getNotificationService();
        // When the service is unbound the whole pass is skipped, so nothing is dismissed merely
        // because it could not be seen.
        if (service == null) {
            return;
        }
        // Holds the keys of the notifications the status bar shows now, built by
        // NotificationInfo.buildKey; a stored entry whose key is in this set is kept.
        HashSet<String> showing = new HashSet<>();
        for (StatusBarNotification statusBarNotification : service.getActiveNotifications()) {
            showing.add(NotificationInfo.buildKey(statusBarNotification.getId(), statusBarNotification.getKey(), statusBarNotification.getPackageName()));
        }
        for (Object item : NotificationQueries.getActiveNotifications()) {
            NotificationInfo info = (NotificationInfo) item;
            // The built-in sources (com.garmin.gncs.*) are not status bar notifications.
            if (!info.sourcePackage.startsWith("com.garmin.gncs") && !showing.contains(info.key)) {
                manager.dismissNotification(info, false);
            }
        }
    }
}
