/*
 * Routes broadcasts to SmartNotifsModule; the kind fixed at construction chooses between
 * package-change handling and the GNCS command set. Most work is posted to the module's handler,
 * so lookups, dismissals and actions run on that thread in the order they arrived. The receiver
 * and that handler share the module's state. Nothing happens when the intent has no action or the
 * module has no handler yet.
 */
package notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import app.db.schema.NotificationPref;
import app.db.schema.NotificationQueries;
import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;

import tasks.DelayedTask;

/**
 * SmartNotifsModule's receivers. Kind 0 follows app installs and removals: a removed app's
 * notifications are dismissed, an added one's showing notifications are read. Kind 1 takes the GNCS
 * commands: load the showing notifications, an app switched on or off, run a notification's
 * positive or negative action (as the head unit asks through AncsManager) or an action by id, and
 * the phone permissions granted.
 */
public final class ListenerReceiver extends BroadcastReceiver {
    public final SmartNotifsModule module;
    public final int kind;

    public ListenerReceiver(SmartNotifsModule module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || module.handler == null) {
            return;
        }
        SmartNotifsModule.logInfo("ListenerReceiver", action);
        if (kind == 0) {
            // The package name is the scheme-specific part of the data URI:
            // package:com.example.app gives com.example.app. A broadcast without data is ignored.
            String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
            if (packageName == null) {
                return;
            }
            // Any action other than removal, such as an install or a replacement, is treated as an
            // addition and re-reads that package's showing notifications.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                module.handler.post(() -> Injector.singletonOf(NotificationManager2.class).dismissPackageNotifications(packageName));
            } else {
                SmartNotifsModule.handleActiveNotificationsForPackage(module, packageName);
            }
            return;
        }
        // Kind 1 actions; an unknown action falls to default and is ignored.
        switch (action) {
            case "com.garmin.android.gncs.ACTION_LOAD_NOTIFICATIONS":
            case "com.garmin.android.gncs.ACTION_NOTIFICATIONS_ENABLE_STATE_CHANGED":
                loadActiveNotifications();
                break;
            case "com.garmin.android.gncs.NOTIFICATION_FOR_PACKAGE_ENABLED":
                // The extra is passed as it is, so a missing packageName reaches
                // handleActiveNotificationsForPackage as null.
                SmartNotifsModule.handleActiveNotificationsForPackage(module, intent.getStringExtra("packageName"));
                break;
            case "com.garmin.android.gncs.NOTIFICATION_FOR_PACKAGE_DISABLED":
                // Read here on the receiver thread, so the posted lambda captures the string
                // rather than reading the intent later.
                String packageName = intent.getStringExtra("packageName");
                module.handler.post(() -> Injector.singletonOf(NotificationManager2.class).dismissPackageNotifications(packageName));
                break;
            case "com.garmin.android.gncs.ACTION_HANDLE_POSITIVE_NOTIFICATION_ACTION":
            case "com.garmin.android.gncs.ACTION_HANDLE_NEGATIVE_NOTIFICATION_ACTION":
                boolean positive = action.endsWith("POSITIVE_NOTIFICATION_ACTION");
                module.handler.post(() -> runNotificationAction(context, intent, positive));
                break;
            case "com.garmin.android.gncs.ACTION_HANDLE_ANDROID_ACTION":
                module.handler.post(() -> module.executeAndroidAction(context, intent));
                break;
            case "com.garmin.android.gncs.ACTION_PERMISSIONS_GRANTED":
                // Runs directly on the receiver thread; enablePhoneListener is synchronized and
                // returns at once if it is already listening.
                Injector.singletonOf(PhoneCallListener.class).enablePhoneListener(context);
                break;
            default:
                break;
        }
    }

    /** Reads every showing notification again, after dropping the stored ones no longer showing. */
    private void loadActiveNotifications() {
        // The stale-entry cleanup is posted before the re-reads, so on the handler it runs first
        // and only then are the showing notifications processed again.
        module.handler.post(new DelayedTask(16, module));
        GNCSListenerService service = module.getNotificationService();
        if (service == null) {
            return;
        }
        try {
            for (StatusBarNotification statusBarNotification : service.getActiveNotifications()) {
                module.handler.post(new NotificationRunnable(module, statusBarNotification, 0));
            }
        } catch (Exception e) {
            SmartNotifsModule.logError(e, "loadActiveNotifications", null);
        }
    }

    /**
     * The notification's positive or negative action is the one the head unit shows under that
     * button: NotificationEncoder sends the sender label as the positive action and the summary
     * label as the negative one, so the action is the visible one with that label (the data mappers
     * keep its index in either index field). Its id picks what executeAndroidAction does (98
     * dismiss, 99 block the app, 96 and 97 answer and reject a call, other ids the app's own
     * action). A negative without an action of its own dismisses.
     */
    private void runNotificationAction(Context context, Intent intent, boolean positive) {
        // A missing notificationCacheID extra is looked up as -1.
        NotificationInfo info = NotificationQueries.getByCacheId(intent.getLongExtra("notificationCacheID", -1L));
        if (info == null) {
            SmartNotifsModule.logInfo("runNotificationAction", "notification not found");
            return;
        }
        String label = positive ? info.sender : info.summary;
        int actionId = -1;
        // The first visible item whose label equals the chosen label wins, and an empty label
        // matches nothing. For example, a negative request with summary "Reply" and items "Mark
        // read" and "Reply" (sourceId 3) gives actionId 3.
        for (Object item : info.getVisibleItems()) {
            NotificationPref pref = (NotificationPref) item;
            if (!TextUtils.isEmpty(label) && label.equals(pref.label)) {
                actionId = pref.sourceId;
                break;
            }
        }
        if (actionId < 0 && !positive) {
            // Without an action of its own, negative dismisses the notification, as in ANCS.
            actionId = 98;
        } else if (actionId < 0) {
            SmartNotifsModule.logInfo("runNotificationAction", "[" + info.sourcePackage + "] has no positive action");
            return;
        }
        // The original intent is copied, so its extras, including notificationCacheID, reach
        // executeAndroidAction with the chosen action added.
        Intent actionIntent = new Intent(intent);
        actionIntent.putExtra("action", actionId);
        module.executeAndroidAction(context, actionIntent);
    }
}
