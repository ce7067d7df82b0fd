/*
 * Computes the event flags sent with a notification: a silent or alerting base value, plus bits
 * for a non-empty sender and summary. Silence is forced in these cases: duplicates of the stored
 * filter notifications for two fixed packages, negative priority, an event bit 1 or 4 already set,
 * or the source app running in the foreground. Dialer packages and this app's own package skip the
 * foreground check. context must be set before determineEventFlags runs, because the dialer check
 * always uses it.
 */
package ancs;

import app.crash.model.SmartNotifsUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import gncs.core.GncsCore;
import notifications.NotificationInfo;

import java.util.List;

public final class NotificationFlagsBuilder {
    /**
     * The filter notification that matchesDuplicate compares against. When the field is null, that
     * duplicate check is skipped.
     */
    public NotificationInfo googleNowFilter;
    public NotificationInfo wechatFilter;
    public Context context;

    /**
     * Returns true only for the fixed package when groupKey is null and notificationFlags bit 2 is
     * set. A null info gives false.
     */
    public static boolean isWeChatNotification(NotificationInfo info) {
        if ((info != null)
                && info.sourcePackage.equals("com.tencent.mm")
                && (info.groupKey == null)
                && ((info.notificationFlags & 2) != 0)) {
            return true;
        }
        return false;
    }

    public static boolean isTracked(NotificationInfo info) {
        return isWeChatNotification(info);
    }

    public final int buildFlags(NotificationInfo info) {
        return determineEventFlags(info);
    }

    public final int determineEventFlags(NotificationInfo info) {
        boolean forceSilent = false;

        // These three checks are exclusive, so only the first match is logged. Each one sets the
        // same flag.
        if ((googleNowFilter != null )
                && info.sourcePackage.equals("com.google.android.googlequicksearchbox")
                && googleNowFilter.matchesDuplicate(info, false)) {
            GncsCore.logDebug("GNCSNotificationListenerBuilder: ANCSNotificationListener.determineEventTypeFlag -> set 'forceSilient' to TRUE for 'Google Now' notification");
            forceSilent = true;
        } else if ((wechatFilter != null) && isWeChatNotification(info) && wechatFilter.matchesDuplicate(info, false)) {
            GncsCore.logDebug("GNCSNotificationListenerBuilder: ANCSNotificationListener.determineEventTypeFlag -> set 'forceSilient' to TRUE for 'WeChat' notification");
            forceSilent = true;
        } else if (info.priority < 0) {
            GncsCore.logDebug("GNCSNotificationListenerBuilder: ANCSNotificationListener.determineEventTypeFlag -> set 'forceSilient' to TRUE for notification with priority lower than DEFAULT");
            forceSilent = true;
        }

        GncsCore.logDebug("GNCSNotificationListenerBuilder: generateFlagsFromGNCSNotificationInfo -> using DEFAULT flag generator");


        if (((info.eventFlags & 1) != 0)
                || ((info.eventFlags & 4) != 0)) {
            GncsCore.logDebug("GNCSNotificationListenerBuilder: generateFlagsFromGNCSNotificationInfo -> setting 'forceSilent' flag due to notification 'EventFlagSilent' or 'EventFlagPreExisting' being set");
            forceSilent = true;
        }

        // The process scan runs only if nothing has forced silence yet. It forces silence when a
        // foreground-importance process lists the source package, compared without regard to case.
        if (!SmartNotifsUtil.hasDialerPackage(context, info.sourcePackage)
                && !forceSilent
                && !TextUtils.equals(
                info.sourcePackage,
                context.getPackageName())) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids =
                    activityManager.getRunningAppProcesses();
            if (pids != null && pids.size() > 0) {

                for (ActivityManager.RunningAppProcessInfo procInfo : pids) {
                    // break inner leaves only the package loop. The forceSilent check after it
                    // then stops the process loop.
                    inner:
                    for (String packageName : procInfo.pkgList) {
                        if (packageName.equalsIgnoreCase(info.sourcePackage)
                                && procInfo.importance ==
                                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            GncsCore.logDebug("GNCSNotificationListenerBuilder: generateFlagsFromGNCSNotificationInfo -> app in foreground, setting 'forceSilent' flag to true");
                            forceSilent = true;
                            break inner;
                        }
                    }
                    if (forceSilent) {
                        break;
                    }
                }
            }
        }
        // Base 1 is silent and 2 alerts. A sender adds 8 and a summary adds 16, so an alerting
        // notification with both gives 2|8|16 = 26.
        int eventFlags = 1;
        if (forceSilent) {
            GncsCore.logDebug("GNCSNotificationListenerBuilder: generateFlagsFromGNCSNotificationInfo -> setting notification event as silent because 'forceSilent' flag is true");
        } else {
            eventFlags = 2;
        }
        String sender = info.sender;
        if (sender != null && !sender.isEmpty()) {
            eventFlags = eventFlags | 8;
        }
        String summary = info.summary;
        if (summary != null && !summary.isEmpty()) {
            eventFlags = eventFlags | 0x10;
        }
        GncsCore.logDebug("GNCSNotificationListenerBuilder: generateFlagsFromGNCSNotificationInfo -> eventFlags " + eventFlags);
        return eventFlags;
    }
}
