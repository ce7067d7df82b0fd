/*
 * One Runnable type for the notification filter's two start-up jobs, picked by kind; both work on
 * the holder's apps map. Kind 0 fills the map from the applications database and applies the
 * stored category restrictions. Any other kind prunes entries whose package no longer resolves.
 */
package app.settings.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase;

import notifications.ContactEntry;

/**
 * The notification filter's start-up, run on its thread: 0 reads the stored app settings and the
 * message types switched off on the message-type page, 1 drops the settings of apps that are no
 * longer installed.
 */
public final class ConfigInitTask implements Runnable {
    public final HandlerThreadHolder holder;
    public final Context context;
    public final int kind;

    public ConfigInitTask(HandlerThreadHolder holder, Context context, int kind) {
        this.holder = holder;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            for (ContactEntry entry : GNCSApplicationsDatabase.getInstance().getApplicationDao().getAll()) {
                // Entries are keyed by entry.key, so a key seen twice keeps the later entry.
                holder.apps.put(entry.key, entry);
            }
            notification.filter.NotificationCategory.restrict(ConfigRestrictions.getInstance().restrictedCategories);
        } else {
            PackageManager packageManager = context.getPackageManager();
            // Removing while iterating is allowed here: a ConcurrentHashMap key set iterator never
            // throws ConcurrentModificationException.
            for (String packageName : holder.apps.keySet()) {
                if (NotificationFilter.getAppInfo(context, packageName, packageManager) == null) {
                    holder.apps.remove(packageName);
                }
            }
        }
    }
}
