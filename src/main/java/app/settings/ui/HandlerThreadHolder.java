/*
 * Answers per-package questions from an in-memory map of stored settings. getCategory and
 * isAppEnabled read only that map and fixed rules. shouldSendToDevice combines isAppEnabled with
 * the global restrictions, then lets a per-app handler override the result. updateAppInfo writes
 * memory first and the database later, on the handler's thread.
 */
package app.settings.ui;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;

import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.handlers.AbstractAppHandler;
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import notifications.ContactEntry;
import notifications.NotificationCategory;
import notifications.NotificationInfo;

/**
 * The notification filter: per app, whether its notifications go to the head unit (apps are sent
 * unless the user switched them off) and the category they are sent as. The settings live in the
 * applications database; they are read and written on this filter's own thread.
 */
public final class HandlerThreadHolder extends NotificationFilter {
    public ArrayList listeners;
    public ArrayList pendingRunnables;
    public Runnable currentRunnable;
    public Handler handler;

    /** The stored settings by package name. */
    public final ConcurrentHashMap<String, ContactEntry> apps = new ConcurrentHashMap<>();

    /**
     * The lookup order is a stored category, then categoryByPackage, then the Android category.
     * For example, an app with no stored entry that posts under Notification.CATEGORY_EMAIL gets
     * EMAIL unless categoryByPackage names it.
     */
    @Override
    public NotificationCategory getCategory(GNCSListenerService listenerService, String packageName, String androidCategory) {
        ContactEntry entry = apps.get(packageName);
        if (entry != null && entry.category != null) {
            return entry.category;
        }
        NotificationCategory category = categoryByPackage.get(packageName);
        if (category != null) {
            return category;
        }
        if (Notification.CATEGORY_CALL.equals(androidCategory)) {
            return NotificationCategory.INCOMING_CALL;
        } else if (Notification.CATEGORY_MESSAGE.equals(androidCategory)) {
            return NotificationCategory.SMS;
        } else if (Notification.CATEGORY_EMAIL.equals(androidCategory)) {
            return NotificationCategory.EMAIL;
        } else if (Notification.CATEGORY_EVENT.equals(androidCategory)) {
            return NotificationCategory.SCHEDULE;
        } else if (Notification.CATEGORY_SOCIAL.equals(androidCategory)) {
            return NotificationCategory.SOCIAL;
        }
        // Unmatched and null Android categories both fall to OTHER, since equals on each constant
        // is false for them.
        return NotificationCategory.OTHER;
    }

    /** Whether the user lets this app's notifications go to the head unit. */
    @Override
    public boolean isAppEnabled(String packageName) {
        ContactEntry entry = apps.get(packageName);
        return entry == null || entry.favorite;
    }

    /**
     * Sent when the app is on, its category is not restricted and the notification is not an
     * ongoing one; the app's registered handler has the last word.
     */
    @Override
    public boolean shouldSendToDevice(NotificationInfo notificationInfo) {
        // All three conditions must hold. For example, an enabled app's ongoing notification has
        // FLAG_ONGOING_EVENT set, so the masked value is nonzero and toSend is false.
        boolean toSend = isAppEnabled(notificationInfo.sourcePackage)
                && !ConfigRestrictions.getInstance().restrictedCategories.contains(notificationInfo.category)
                && (notificationInfo.notificationFlags & Notification.FLAG_ONGOING_EVENT) == 0;
        AbstractAppHandler handler = AbstractAppHandler.getApplicationHandler(notificationInfo.sourcePackage, 0);
        // With no registered handler the computed value stands. A handler receives that value and
        // may return either answer.
        return handler != null ? handler.shouldSendToDevice(notificationInfo, toSend) : toSend;
    }

    @Override
    public void updateAppInfo(Context context, ContactEntry contactEntry) {
        // The map is updated first so reads see the change at once. The database write is only
        // posted, so handler must already be set.
        apps.put(contactEntry.key, contactEntry);
        handler.post(() -> GNCSApplicationsDatabase.getInstance().getApplicationDao().update(contactEntry));
    }
}
