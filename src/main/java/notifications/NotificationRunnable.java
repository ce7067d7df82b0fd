/*
 * Runs one notification event for a SmartNotifsModule: action 0 handles a posted notification and
 * any other value handles a removed one. Both paths call repostRemovedNotifications and delete
 * stored records older than one minute, but the post path does this before handling the
 * notification and the remove path does it afterwards. Posting builds NotificationData and
 * forwards it to NotificationManager2 only when SmartNotifsUtil.hasContactInfo accepts its info.
 * Removal looks up the stored record by its cache key and either dismisses it or, when the
 * record's text matches a stored payload fragment, clears missed-call notifications instead.
 */
package notifications;

import app.crash.model.SmartNotifsUtil;
import app.db.schema.NotificationQueries;
import app.settings.ui.NotificationFilter;

import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;

import java.util.Iterator;

public final class NotificationRunnable implements Runnable {
    public final int action;
    public final SmartNotifsModule service;
    public final StatusBarNotification notification;

    public NotificationRunnable(SmartNotifsModule smartNotifsModule, StatusBarNotification statusBarNotification, int action) {
        this.action = action;
        this.service = smartNotifsModule;
        this.notification = statusBarNotification;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SmartNotifsModule smartNotifsModule = this.service;
                SmartNotifsModule.repostRemovedNotifications(smartNotifsModule);
                // 60000 ms is one minute, so at time 1,000,000 every record older than 940,000 is
                // deleted.
                Injector.singletonOf(NotificationQueries.class).deleteOlderThan(System.currentTimeMillis() - 60000);
                GNCSListenerService notificationService = smartNotifsModule.getNotificationService();
                // With no listener service available the post is skipped silently, after the
                // repost and pruning have already run.
                if (notificationService != null) {
                    StatusBarNotification statusBarNotification = this.notification;
                    try {
                        Injector.singletonOf(NotificationManager2.class);
                        NotificationData createNotificationData = NotificationManager2.createNotificationData(notificationService, statusBarNotification);
                        if (SmartNotifsUtil.hasContactInfo(createNotificationData.info)) {
                            SmartNotifsModule.logInfo("PostNotificationRunnable", "Android posted notification for [" + createNotificationData.info.sourcePackage + "]");
                            SmartNotifsUtil.dumpNotificationInfo(statusBarNotification);
                            Injector.singletonOf(NotificationManager2.class).postNotification(createNotificationData.info, createNotificationData.cached);
                        }
                    } catch (Exception e) {
                        // Any exception while building or posting is logged with the source
                        // package and swallowed, so one bad notification does not propagate out of
                        // run().
                        SmartNotifsModule.logError(e, "PostNotificationRunnable", "failed for [" + statusBarNotification.getPackageName() + "]");
                        return;
                    }
                }
                return;
            // Every action value other than 0 is treated as a removal.
            default:
                StatusBarNotification statusBarNotification2 = this.notification;
                String str = statusBarNotification2.getNotification().category;
                SmartNotifsModule smartNotifsModule2 = this.service;
                // The category is resolved from the notification's own category field and its
                // package; only OTHER enables the text-matching branch below.
                NotificationCategory category = NotificationFilter.getInstance().getCategory(smartNotifsModule2.getNotificationService(), statusBarNotification2.getPackageName(), str);
                SmartNotifsModule.logInfo("RemoveNotificationRunnable", "Android removed notification for [" + statusBarNotification2.getPackageName() + "]");
                // The key combines id, key and package, so the lookup finds a record only if it
                // was stored under a key built from the same three values.
                String cacheKey = NotificationInfo.buildKey(statusBarNotification2.getId(), statusBarNotification2.getKey(), statusBarNotification2.getPackageName());
                Injector.singletonOf(NotificationQueries.class);
                NotificationInfo byCacheKey = NotificationQueries.getByCacheKey(cacheKey);
                if (byCacheKey != null) {
                    // A removed notification whose text matches a stored record clears missed calls instead of being dismissed itself.
                    boolean z = false;
                    // Text matching is tried only for OTHER-category records that carry non-empty
                    // message (subtitle).
                    if (category == NotificationCategory.OTHER && !TextUtils.isEmpty(byCacheKey.subtitle)) {
                        Injector.singletonOf(NotificationManager2.class);
                        String str3 = byCacheKey.subtitle;
                        // Whitespace is stripped from the subtitle only, and payload fragments are
                        // matched as written; e.g. subtitle "Jane  Doe" becomes "JaneDoe" and
                        // matches fragment "Doe", while a fragment containing a space can never
                        // match.
                        String replaceAll = str3.replaceAll("\\s+", "");
                        Injector.singletonOf(NotificationQueries.class);
                        Iterator<NotificationInfo> it = NotificationQueries.getAllNotifications().iterator();
                        while (it.hasNext()) {
                            NotificationInfo next = it.next();
                            // Only ParcelableNotificationRecord entries with a non-empty payload
                            // take part; all other records are skipped.
                            if (next instanceof ParcelableNotificationRecord) {
                                ParcelableNotificationRecord parcelableNotificationRecord = (ParcelableNotificationRecord) next;
                                if (!TextUtils.isEmpty(parcelableNotificationRecord.payload)) {
                                    // The payload holds candidate fragments joined by "@%Z"; a
                                    // match on any single fragment is enough.
                                    for (String str4 : parcelableNotificationRecord.payload.split("@%Z")) {
                                        if (replaceAll.contains(str4)) {
                                            NotificationManager2 singletonOf4 = Injector.singletonOf(NotificationManager2.class);
                                            Injector.singletonOf(NotificationQueries.class);
                                            // Missed-call package notifications are dismissed only
                                            // when at least one MISSED_CALL event is stored;
                                            // either way, the match is recorded and the search
                                            // ends.
                                            if (NotificationQueries.getNumEventsByType(NotificationCategory.MISSED_CALL) > 0) {
                                                singletonOf4.dismissPackageNotifications("com.garmin.gncs.phone.missed");
                                            }
                                            z = true;
                                            break;
                                        }
                                    }
                                    // This also breaks out of the outer loop once a fragment has
                                    // matched, so at most one match is acted on.
                                    if (z) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Without a text match, which includes every category other than OTHER, the
                    // stored record itself is dismissed.
                    if (!z) {
                        Injector.singletonOf(NotificationManager2.class).dismissNotification(byCacheKey, false);
                    }
                } else {
                    // An unknown cache key is only logged; the cleanup below still runs.
                    SmartNotifsModule.logInfo("RemoveNotificationRunnable", "'GNCSNotificationInfo' not found in database");
                }
                // Unlike the post path, reposting and pruning here happen after the removal has
                // been handled.
                SmartNotifsModule.repostRemovedNotifications(smartNotifsModule2);
                Injector.singletonOf(NotificationQueries.class).deleteOlderThan(System.currentTimeMillis() - 60000);
                return;
        }
    }
}
