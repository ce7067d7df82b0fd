/*
 * Bridges the platform's notification-listener callbacks to the app's notification pipeline and
 * carries out actions the app requests on notifications, calls and text messages. Posted and
 * removed notifications go as NotificationRunnable tasks to a private background handler, with
 * mode 0 for posted and 1 for removed, and are also passed straight to the NotificationDispatcher
 * singleton. Action requests arrive as intents to executeAndroidAction, which decodes an integer
 * action code and then does one of these: replies by SMS, accepts or rejects a call, dismisses a
 * notification, blocks an app, or fires one of the notification's own buttons. onServiceCreated
 * must run before notifications arrive, because it creates the handler, registers both broadcast
 * receivers and enables the phone listener. onServiceDestroyed unregisters the receivers and stops
 * the handler thread.
 */
package notifications;

import androidx.core.content.ContextCompat;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.crash.model.NotificationDao;
import app.crash.model.SmartNotifsUtil;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.core.UrlParams;
import app.db.schema.NotificationQueries;
import app.layout.NotificationUtils;
import app.settings.ui.ConfigRestrictions;
import app.settings.ui.NotificationFilter;
import tasks.DelayedTask;
import app.logging.LogChannel;
import gncs.core.GncsCore;

import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

// Listener module that forwards posted and removed notifications and runs actions requested for them
public final class SmartNotifsModule extends NotificationListenerBase {
    /**
     * Receiver registered in onServiceCreated for the app's own notification and action
     * broadcasts, using ListenerReceiver mode 1. It is null until registered and is reset to null
     * on destroy, which lets onServiceCreated register it again.
     */
    public ListenerReceiver actionReceiver;
    /**
     * Handler on handlerThread's looper, so every NotificationRunnable and DelayedTask posted here
     * runs off the caller's thread. It is null before onServiceCreated and after
     * onServiceDestroyed.
     */
    public Handler handler;
    /**
     * Background thread that owns the handler's looper; it is started in onServiceCreated and quit
     * in onServiceDestroyed.
     */
    public HandlerThread handlerThread;
    /**
     * Receiver for package install and removal broadcasts, using ListenerReceiver mode 0. It is
     * managed the same way as actionReceiver.
     */
    public ListenerReceiver packageReceiver;

    public SmartNotifsModule(GNCSListenerService context) {
        super(context);
    }

    /**
     * Reads every row the notification DAO reports as removed and tells NotificationManager2's
     * listeners about each one, in the order the DAO returned them. A database failure is logged
     * and treated as an empty list, so no listener is called.
     */
    public static void repostRemovedNotifications(SmartNotifsModule smartNotifsModule) {
        ArrayList<NotificationInfo> list;
        logInfo("repostRemovedNotifications", null);
        Injector.singletonOf(NotificationQueries.class).getClass();
        try {
            list = (ArrayList<NotificationInfo>) GNCSNotificationDatabase.getInstance().getNotificationDao().getRemoved();
        } catch (Exception exception) {
            GncsCore.logExceptionWithTag("getRemovedNotificationsError retrieving removed notifications: ", exception);
            list = new ArrayList<NotificationInfo>(0);
        }
        for (NotificationInfo item : list) {
            Injector.singletonOf(NotificationManager2.class).notifyListenersRemoved(item);
        }
    }

    /**
     * Re-scans the status bar for one package. It queues a DelayedTask first, then queues a
     * posted-mode NotificationRunnable for every active notification whose package matches. Both
     * go to the same handler, so the DelayedTask is handled before the per-notification tasks.
     */
    public static void handleActiveNotificationsForPackage(SmartNotifsModule smartNotifsModule, String packageName) {
        smartNotifsModule.handler.post(new DelayedTask(16, smartNotifsModule));
        try {
            // Active notifications are queried only while the listener service reports itself
            // bound; otherwise only the DelayedTask is queued.
            if (GNCSListenerService.serviceBound) {
                NotificationListenerService notificationService = smartNotifsModule.getNotificationService();
                StatusBarNotification[] activeNotifications = new StatusBarNotification[0];
                // A null service leaves the array empty, so the loop posts nothing.
                if (notificationService != null) {
                    activeNotifications = notificationService.getActiveNotifications();
                }
                for (StatusBarNotification statusBarNotification : activeNotifications) {
                    if (statusBarNotification.getPackageName().equals(packageName)) {
                        smartNotifsModule.handler.post(new NotificationRunnable(smartNotifsModule, statusBarNotification, 0));
                    }
                }
            }
        } catch (Exception e) {
            // Failures from the active-notification lookup, or from a notification with a null
            // package name, are logged with the package and not rethrown.
            logError(e, "getStatusBarNotification", "[" + packageName + "]");
        }
    }

    /**
     * Returns the same result as getRequiredPermissions.
     */
    public static ArrayList<String> getNeededPermissions(Context context) {
        return getRequiredPermissions(context);
    }

    /**
     * Lists the call and SMS permissions not yet granted, in a fixed order: read phone state, call
     * phone, read call log, answer phone calls, send SMS. checkSelfPermission returns 0 for
     * granted, so any other value adds the name. An empty list means all of them are granted, and
     * the initial capacity of 5 is the most entries the list can hold.
     */
    public static ArrayList<String> getRequiredPermissions(Context context) {
        ArrayList<String> list = new ArrayList<String>(5);
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
            list.add("android.permission.READ_PHONE_STATE");
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") != 0) {
            list.add("android.permission.CALL_PHONE");
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CALL_LOG") != 0) {
            list.add("android.permission.READ_CALL_LOG");
        }
        // ANSWER_PHONE_CALLS exists only from API 26. On older releases it is neither checked nor
        // listed, so there the list holds at most four names.
        if (Build.VERSION.SDK_INT >= 26) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.ANSWER_PHONE_CALLS") != 0) {
                list.add("android.permission.ANSWER_PHONE_CALLS");
            }
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.SEND_SMS") != 0) {
            list.add("android.permission.SEND_SMS");
        }
        return list;
    }

    /**
     * Writes a debug line prefixed with the module name. The detail part, built by concat2 with "
     * -> " and str2, is appended only when str2 is non-empty, so a null or empty str2 logs just
     * the prefix and str.
     */
    public static void logInfo(String str, String str2) {
        String str3;
        StringBuilder sb = new StringBuilder("SmartNotifsModule: ");
        sb.append(str);
        if (TextUtils.isEmpty(str2)) {
            str3 = "";
        } else {
            str3 = NotificationUtils.concat2(" -> ", str2);
        }
        sb.append(str3);
        GncsCore.logDebug(sb.toString());
    }

    /**
     * Uses the same message layout as logInfo, but logs it with the exception attached.
     */
    public static void logError(Exception exception, String str, String str2) {
        String str3;
        StringBuilder sb = new StringBuilder("SmartNotifsModule: ");
        sb.append(str);
        if (TextUtils.isEmpty(str2)) {
            str3 = "";
        } else {
            str3 = NotificationUtils.concat2(" -> ", str2);
        }
        sb.append(str3);
        GncsCore.logExceptionWithTag(sb.toString(), exception);
    }

    /**
     * Runs one action requested by an intent, chosen by the "action" extra. 94 replies to a text
     * message, 95 replies to an incoming call by SMS, 96 accepts a call, 97 rejects it, 98
     * dismisses a notification and 99 blocks the sending app. Any other non-negative value is an
     * index into the target notification's own buttons. A reply to a text continues into dismissal
     * by overwriting the code with 98, and a reply to a call continues into rejection by
     * overwriting it with 97.
     */
    public final void executeAndroidAction(Context context, Intent intent) {
        StatusBarNotification notification = null;
        NotificationListenerService notificationService = getNotificationService();
        // Nothing runs without the listener service, including the call and SMS actions that do
        // not use it.
        if (notificationService == null) {
            logInfo("executeAndroidAction", "not executed, 'GNCSListenerService' not available");
            return;
        }
        int intExtra = intent.getIntExtra("action", -1);
        // A missing "action" extra yields the default -1, which stops here; 0 is still a valid
        // button index.
        if (intExtra < 0) {
            logInfo("executeAndroidAction", "not executed, EXTRA_ACTION is missing");
            return;
        }

        String stringExtra = intent.getStringExtra("packageName");
        // getActiveNotifications(String[]) looks notifications up by key, so with this single key
        // at most one comes back, and it is kept only if its package matches "packageName".
        // notification stays null when nothing matches or the lookup throws. In that case no
        // button can be fired, and the reject branch receives null.
        String[] strArr = new String[]{intent.getStringExtra("key")};
        try {
            NotificationListenerService listenerService = getNotificationService();
            StatusBarNotification[] activeNotifications = new StatusBarNotification[0];
            if (listenerService != null) {
                activeNotifications = listenerService.getActiveNotifications(strArr);
            }
            if (activeNotifications.length == 0) {
                logInfo("getStatusBarNotification", "[" + stringExtra + "], attempting to run action on non-existent notification");
            } else {
                for (StatusBarNotification statusBarNotification : activeNotifications) {
                    if (statusBarNotification.getPackageName().equals(stringExtra)) {
                        notification = statusBarNotification;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logError(e, "getStatusBarNotification", "[" + stringExtra + "]");
        }

        // The recipient is the cached notification's conversation key, which must pass
        // PhoneNumberUtils.isGlobalPhoneNumber. A missing cache id, an unknown notification or a
        // non-phone key returns at once, so nothing is dismissed either.
        if (intExtra == 94) {
            long notificationCacheId = intent.getLongExtra("notificationCacheID", -1L);
            if(notificationCacheId == -1) {
                logInfo("executeAndroidAction", "REPLY_TEXT_MESSAGE_ACTION_ID, not executed, invalid 'notificationCacheId'");
                return;
            }

            Injector.singletonOf(NotificationQueries.class).getClass();
            NotificationInfo notifInfo = NotificationQueries.getByCacheId(notificationCacheId);

            if (notifInfo == null || TextUtils.isEmpty(notifInfo.conversationKey) || !PhoneNumberUtils.isGlobalPhoneNumber(notifInfo.conversationKey)) {
                return;
            }
            String strPhoneNum = notifInfo.conversationKey;

            String strTextReply = intent.getStringExtra("textReply");

            if (TextUtils.isEmpty(strPhoneNum)) {
                logInfo("executeAndroidAction", "REPLY_TEXT_MESSAGE_ACTION_ID, cannot reply to text message, phone number empty");
            } else if (TextUtils.isEmpty(strTextReply)) {
                logInfo("executeAndroidAction", "REPLY_TEXT_MESSAGE_ACTION_ID, cannot reply to text message, message empty");
            } else {
                logInfo("executeAndroidAction", "REPLY_TEXT_MESSAGE_ACTION_ID, sending text message to phone number [" + strPhoneNum + "], message [" + strTextReply + "]");
                UrlParams.sendSms(context, strPhoneNum, strTextReply);
            }
            // Switching the code to 98 makes the dismiss branch below cancel the notification too,
            // whether or not a message was sent.
            intExtra = 98;
        }

        // Accepting a call is handled by CallActions alone and returns, so no notification is
        // cancelled.
        if (intExtra == 96) {
            logInfo("executeAndroidAction", "ACCEPT_INCOMING_CALL_ACTION_ID");
            Injector.singletonOf(CallActions.class).getClass();
            CallActions.acceptCall(context);
            return;
        }

        // The caller's number is not in the intent. It is found by querying every stored
        // notification whose type is INCOMING_CALL.
        if (intExtra == 95) {
            logInfo("executeAndroidAction", "REPLY_INCOMING_CALL_ACTION_ID");
            Injector.singletonOf(NotificationQueries.class).getClass();
            NotificationDao notificationDao = GNCSNotificationDatabase.getInstance().getNotificationDao();
            // Room raw query with one bind slot. The pooled RoomSQLiteQuery must be released after
            // use, which the finally below does along with closing the cursor.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE type = ?", 1);
            query.bindString(1, "INCOMING_CALL");
            RoomDatabase database = (RoomDatabase) notificationDao.database;
            // Room throws here if the call is made inside a suspending transaction, since this
            // query blocks.
            database.assertNotSuspendingTransaction();
            Cursor cursor = database.query(query);
            ArrayList<NotificationInfo> listIncomingCalls;
            try {
                // Column positions are resolved once, before the loop. getColumnIndexOrThrow
                // throws if a column is missing, and that exception leaves this method after the
                // finally closes the cursor.
                int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int statusTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statusTimestamp");
                int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                int subTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subTitle");
                int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                int positiveActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "positiveAction");
                int negativeActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "negativeAction");
                int phoneNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phoneNumber");
                int cacheKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cacheKey");
                int cacheIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cacheId");
                int notificationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notificationId");
                int notificationKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notificationKey");
                int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
                int tagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
                int groupKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupKey");
                int overrideGroupKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overrideGroupKey");
                int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int postTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postTime");
                int whenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "when");
                int visibilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "visibility");
                int positiveActionIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "positiveActionIndex");
                int negativeActionIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "negativeActionIndex");
                int notificationFlagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notificationFlags");
                int eventFlagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventFlags");
                int extraFlagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraFlags");
                int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                int numEventsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "numEvents");
                int isGroupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isGroup");
                int tickerTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tickerText");
                int actionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actions");
                // Each row becomes one NotificationInfo; the cursor count is used only as the
                // list's initial capacity.
                listIncomingCalls = new ArrayList<NotificationInfo>(cursor.getCount());
                while (cursor.moveToNext()) {
                    NotificationInfo info = new NotificationInfo();
                    info.status = NotificationUtils.statusFromString(cursor.getString(statusIndex));
                    info.id = cursor.getLong(statusTimestampIndex);
                    info.title = cursor.getString(titleIndex);
                    info.text = cursor.getString(subTitleIndex);
                    info.subtitle = cursor.getString(messageIndex);
                    info.sender = cursor.getString(positiveActionIndex);
                    info.summary = cursor.getString(negativeActionIndex);
                    info.conversationKey = cursor.getString(phoneNumberIndex);
                    info.key = cursor.getString(cacheKeyIndex);
                    info.postTime = cursor.getLong(cacheIdIndex);
                    info.count = cursor.getInt(notificationIdIndex);
                    info.sourceLabel = cursor.getString(notificationKeyIndex);
                    info.sourcePackage = cursor.getString(packageNameIndex);
                    info.tag = cursor.getString(tagIndex);
                    info.groupKey = cursor.getString(groupKeyIndex);
                    info.overrideGroupKey = cursor.getString(overrideGroupKeyIndex);
                    info.category = SmartNotifsUtil.typeFromString(cursor.getString(typeIndex));
                    info.timestamp = cursor.getLong(postTimeIndex);
                    info.whenMillis = cursor.getLong(whenIndex);
                    info.visibility = cursor.getInt(visibilityIndex);
                    info.positiveActionIndex = cursor.getInt(positiveActionIndexIndex);
                    info.negativeActionIndex = cursor.getInt(negativeActionIndexIndex);
                    info.notificationFlags = cursor.getInt(notificationFlagsIndex);
                    info.eventFlags = cursor.getInt(eventFlagsIndex);
                    info.extraFlags = cursor.getInt(extraFlagsIndex);
                    info.categoryName = cursor.getString(categoryIndex);
                    info.priority = cursor.getInt(priorityIndex);
                    info.numEvents = cursor.getInt(numEventsIndex);
                    // isGroup is stored as an integer, and any non-zero value reads as true.
                    info.isGroup = cursor.getInt(isGroupIndex) != 0;
                    info.tickerText = cursor.getString(tickerTextIndex);
                    info.items = SmartNotifsUtil.actionsFromString(cursor.getString(actionsIndex));
                    listIncomingCalls.add(info);
                }
            } finally {
                cursor.close();
                query.release();
            }

            // The number comes from the first row, in cursor order, for which isActive() is true
            // and the conversation key is non-empty. With no such row the number stays empty and
            // no SMS is sent.
            String strPhoneNum = "";
            if (listIncomingCalls.size() > 0) {
                for (NotificationInfo item : listIncomingCalls) {
                    if (item.isActive() && !TextUtils.isEmpty(item.conversationKey)) {
                        strPhoneNum = item.conversationKey;
                        break;
                    }
                }
            }

            String strTextReply = intent.getStringExtra("textReply");

            if (TextUtils.isEmpty(strPhoneNum)) {
                logInfo("executeAndroidAction", "REPLY_INCOMING_CALL_ACTION_ID, cannot reply to incoming call, phone number empty");
            } else if (TextUtils.isEmpty(strTextReply)) {
                logInfo("executeAndroidAction", "REPLY_INCOMING_CALL_ACTION_ID, cannot reply to incoming call, message empty");
            } else {
                logInfo("executeAndroidAction", "REPLY_TEXT_MESSAGE_ACTION_ID, sending text message to phone number [" + strPhoneNum + "], message [" + strTextReply + "]");
                UrlParams.sendSms(context, strPhoneNum, strTextReply);
            }
            // Switching the code to 97 sends the request through the reject branch, even when no
            // SMS could be sent.
            intExtra = 97;
        }
        // Passes the notification found above, which may be null, to CallActions.endCall and
        // returns.
        if (intExtra == 97) {
            logInfo("executeAndroidAction", "REJECT_INCOMING_CALL_ACTION_ID");
            Injector.singletonOf(CallActions.class).getClass();
            CallActions.endCall(context, notification);
            return;
        }

        // Cancels the notification named by the "key" extra. If the cached entry for
        // "notificationCacheID" is a grouped child and its group has a stored summary, the summary
        // is cancelled too, using the summary's sourceLabel as its key.
        if (intExtra == 98) {
            logInfo("executeAndroidAction", "DISMISS_NOTIFICATION_ACTION_ID");

            boolean bIsGroupedChild = false;
            NotificationInfo groupSummaryInfo = null;
            long notificationCacheId = intent.getLongExtra("notificationCacheID", -1L);
            Injector.singletonOf(NotificationQueries.class).getClass();
            NotificationInfo singleNotifInfo = NotificationQueries.getByCacheId(notificationCacheId);
            // Without a cached entry, only the keyed notification is cancelled.
            if (singleNotifInfo != null) {
                Injector.singletonOf(NotificationManager2.class).getClass();
                bIsGroupedChild = NotificationManager2.isGroupedChild(singleNotifInfo);
                Injector.singletonOf(NotificationQueries.class).getClass();
                groupSummaryInfo = NotificationQueries.findGroupSummary(singleNotifInfo.groupKey);
            }

            notificationService.cancelNotification(intent.getStringExtra("key"));

            if (bIsGroupedChild && groupSummaryInfo != null) {
                notificationService.cancelNotification(groupSummaryInfo.sourceLabel);
            }
        } else if (intExtra == 99) {
            logInfo("executeAndroidAction", "BLOCK_APPLICATION [" + stringExtra + "]");
            NotificationFilter.getInstance().getClass();
            Hashtable appCategories = NotificationFilter.appCategories;
            ContactEntry contactEntry = new ContactEntry(stringExtra, "",
                    appCategories.containsKey(stringExtra) ? (NotificationCategory) appCategories.get(stringExtra) : NotificationCategory.OTHER, false);
            NotificationFilter.getInstance().updateAppInfo(context, contactEntry);
        } else {
            // Any other code is a zero-based button index. action stays null, and nothing happens,
            // when there is no matching notification, no Notification object, or the index is at
            // or past the end of the chosen list. For example, code 2 on a notification with three
            // buttons picks the third, and code 3 picks none.
            Notification.Action action;
            if (notification != null) {
                Notification n = notification.getNotification();
                if (n == null) {
                    action = null;
                } else {
                    List<Notification.Action> actions;
                    // Two settings choose the button list. preferWearableActions uses only the
                    // wearable extender's actions. With neither setting, the notification's own
                    // actions are used, and the wearable ones only when those are empty.
                    // useFallbackActions alone reverses that order: wearable actions first, then
                    // the notification's own when none are found.
                    boolean useWearableFirst = ConfigRestrictions.getInstance().preferWearableActions;
                    boolean useWearableFallback = ConfigRestrictions.getInstance().useFallbackActions;
                    if (useWearableFirst) {
                        // Any throwable while reading the wearable extender counts as no actions,
                        // so bad extras cannot abort the action.
                        try {
                            Notification.WearableExtender we = new Notification.WearableExtender(notification.getNotification());
                            actions = we.getActions() != null ? we.getActions() : null;
                        } catch (Throwable t) {
                            actions = null;
                        }
                    } else if (!useWearableFallback) {
                        actions = n.actions != null ? Arrays.asList(n.actions) : new ArrayList<Notification.Action>(0);
                        if (actions.size() == 0) {
                            try {
                                Notification.WearableExtender we = new Notification.WearableExtender(notification.getNotification());
                                if (we.getActions() != null)
                                    actions = we.getActions();
                            } catch (Throwable t) {}
                        }
                    } else {
                        try {
                            Notification.WearableExtender we = new Notification.WearableExtender(notification.getNotification());
                            actions = we.getActions() != null ? we.getActions() : null;
                        } catch (Throwable t) {
                            actions = null;
                        }
                        if (actions == null || actions.size() == 0) {
                            if (n.actions != null) {
                                actions = Arrays.asList(n.actions);
                            }
                        }
                    }
                    action = actions != null && actions.size() > intExtra ? actions.get(intExtra) : null;
                }
            } else {
                action = null;
            }

            // A button with a free-form RemoteInput gets a fill-in intent carrying the "textReply"
            // extra under that input's result key. Each such input rebuilds the intent, so the
            // last one decides its contents. A button without one is sent with a null fill-in
            // intent.
            if (action != null) {
                RemoteInput[] remoteInputs = action.getRemoteInputs();
                Intent replyIntent = null;
                if (remoteInputs != null) {
                    for (RemoteInput ri : remoteInputs) {
                        if (ri.getAllowFreeFormInput()) {
                            String reply = intent.getStringExtra("textReply");
                            Bundle results = new Bundle();
                            results.putString(ri.getResultKey(), reply);
                            replyIntent = new Intent();
                            RemoteInput.addResultsToIntent(remoteInputs, replyIntent, results);
                        }
                    }
                }

                try {
                    PendingIntent actionIntent = action.actionIntent;
                    if (actionIntent != null) {
                        // Sent with the application context and request code 0. A cancelled
                        // PendingIntent is ignored, so a stale button does nothing.
                        actionIntent.send(context.getApplicationContext(), 0, replyIntent);
                    }
                } catch (PendingIntent.CanceledException ex) {
                }
            }
        }
    }

    /**
     * Queues the notification for posted-mode processing on the handler, then tells
     * NotificationDispatcher directly. If the post throws, for example because the handler is
     * null, the dispatcher is not told. The error is logged only when the package name is
     * non-null.
     */
    public final void handlePostedNotification(StatusBarNotification statusBarNotification) {
        try {
            logInfo("handlePostedNotification", statusBarNotification.getPackageName());
            this.handler.post(new NotificationRunnable(this, statusBarNotification, 0));
            Injector.singletonOf(NotificationDispatcher.class).onNotificationPosted(statusBarNotification);
        } catch (Exception e) {
            if (statusBarNotification.getPackageName() != null) {
                logError(e, "handlePostedNotification", statusBarNotification.getPackageName());
            }
        }
    }

    /**
     * Queues removed-mode processing and tells NotificationDispatcher, then decides whether
     * missed-call entries can be dropped. The call log is queried for missed calls (type 3) still
     * flagged new, and a count of 0 removes them at once. If the count is unknown or positive,
     * they are removed only when no active notification is clearable. For example, with 2 new
     * missed calls and one clearable notification still shown, nothing is removed.
     */
    public final void handleRemovedNotification(GNCSListenerService gNCSListenerService, StatusBarNotification statusBarNotification) {
        try {
            this.handler.post(new NotificationRunnable(this, statusBarNotification, 1));
            Injector.singletonOf(NotificationDispatcher.class).onNotificationRemoved(statusBarNotification);
        } catch (Exception e) {
            if (statusBarNotification.getPackageName() != null) {
                logError(e, "handleRemovedNotification", statusBarNotification.getPackageName());
            }
        }
        int callState = PhoneCallListener.CALL_STATE_NONE;
        // -1 marks an unknown count. It is kept when the query fails or returns no cursor, and
        // then the active-notification check decides.
        int missedCallCount = -1;
        Cursor cursor = null;
        try {
            // New missed calls in the call log
            cursor = gNCSListenerService.getContentResolver().query(Uri.parse("content://call_log/calls"), null, "type=3 AND new = 1", null, "date DESC");
            if (cursor != null) {
                missedCallCount = cursor.getCount();
            }
        } catch (Exception e) {
            // count stays unknown
        } finally {
            // The cursor is needed only for its count, so it is closed right after.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (missedCallCount == 0) {
            Injector.singletonOf(NotificationManager2.class).removeMissedCalls();
            return;
        }
        try {
            NotificationListenerService notificationService = getNotificationService();
            StatusBarNotification[] activeNotifications = new StatusBarNotification[0];
            if (notificationService != null) {
                activeNotifications = notificationService.getActiveNotifications();
            }
            // Any clearable notification still shown ends the method without touching missed
            // calls.
            for (StatusBarNotification statusBarNotification2 : activeNotifications) {
                if (statusBarNotification2.isClearable()) {
                    return;
                }
            }
        } catch (Exception e2) {
            // When the active-notification lookup fails, the error is logged and missed calls are
            // removed anyway.
            logError(e2, "handleRemovedNotification", null);
        }
        Injector.singletonOf(NotificationManager2.class).removeMissedCalls();
    }

    @Override
    public final void onServiceCreated(Context context) {
        // Sets things up in order: the background handler thread, the two receivers, a cleared set
        // of stored incoming calls, then the phone listener. Any exception is only logged through
        // logInfo, so a failure midway leaves the later steps undone.
        try {
            this.handlerThread = new HandlerThread("SmartNotifsModule");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
            // Both receivers require senders to hold this permission and are registered as not
            // exported.
            String permission = GncsCore.getPermission(context);
            // The null checks keep a repeated call from registering a receiver twice;
            // onServiceDestroyed resets them.
            if (this.actionReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.garmin.android.gncs.ACTION_LOAD_NOTIFICATIONS");
                filter.addAction("com.garmin.android.gncs.NOTIFICATION_FOR_PACKAGE_ENABLED");
                filter.addAction("com.garmin.android.gncs.NOTIFICATION_FOR_PACKAGE_DISABLED");
                filter.addAction("com.garmin.android.gncs.ACTION_NOTIFICATIONS_ENABLE_STATE_CHANGED");
                filter.addAction("com.garmin.android.gncs.ACTION_HANDLE_NEGATIVE_NOTIFICATION_ACTION");
                filter.addAction("com.garmin.android.gncs.ACTION_HANDLE_POSITIVE_NOTIFICATION_ACTION");
                filter.addAction("com.garmin.android.gncs.ACTION_HANDLE_ANDROID_ACTION");
                filter.addAction("com.garmin.android.gncs.ACTION_PERMISSIONS_GRANTED");
                this.actionReceiver = new ListenerReceiver(this, 1);
                ContextCompat.registerReceiver(context, this.actionReceiver, filter, permission, null, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            if (this.packageReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                // Package broadcasts carry a package: URI, so the filter must declare that data
                // scheme or it would match nothing.
                filter.addDataScheme("package");
                this.packageReceiver = new ListenerReceiver(this, 0);
                ContextCompat.registerReceiver(context, this.packageReceiver, filter, permission, null, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            Injector.singletonOf(NotificationQueries.class).getClass();
            // Stored incoming-call rows from an earlier run are deleted before the phone listener
            // is enabled.
            NotificationQueries.deleteIncomingCalls();
            Injector.singletonOf(PhoneCallListener.class).enablePhoneListener(context);
        } catch (Exception e) {
            logInfo("onServiceCreated", e.getLocalizedMessage());
        }
    }

    @Override
    public final void onServiceDestroyed(Context context) {
        // Each finally clears its field even when unregisterReceiver throws, so a later
        // onServiceCreated registers afresh; such an exception still propagates.
        try {
            if (this.actionReceiver != null) {
                context.unregisterReceiver(this.actionReceiver);
            }
        } finally {
            this.actionReceiver = null;
        }
        try {
            if (this.packageReceiver != null) {
                context.unregisterReceiver(this.packageReceiver);
            }
        } finally {
            this.packageReceiver = null;
        }
        if (this.handler != null) {
            // Pending NotificationRunnable and DelayedTask work is dropped before the thread
            // quits. The thread is quit only when a handler exists.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
            this.handlerThread.quit();
            this.handlerThread = null;
        }
    }

    @Override
    public final void onListenerConnected(Context context) {
        int permissionCheck;
        boolean allRequiredGranted;
        // The DelayedTask is queued only when the handler exists, that is, after onServiceCreated
        // has run.
        if (this.handler != null) {
            this.handler.post(new DelayedTask(16, this));
        }
        // The phone listener is enabled here as well as in onServiceCreated, so it also starts
        // when READ_PHONE_STATE is granted after the service was created.
        permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
        if (permissionCheck == 0) {
            Injector.singletonOf(PhoneCallListener.class).enablePhoneListener(context);
        }

        permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
        boolean permissionGranted1 = permissionCheck == 0;

        permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE");
        boolean permissionGranted2 = permissionCheck == 0;

        // Treated as granted below API 26, where ANSWER_PHONE_CALLS does not exist.
        boolean permissionGranted3 = true;

        if (Build.VERSION.SDK_INT >= 26) {
            permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.ANSWER_PHONE_CALLS");
            permissionGranted3 = permissionCheck == 0;
        }

        permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.READ_CALL_LOG");
        boolean permissionGranted4 = permissionCheck == 0;

        // SEND_SMS is not part of this check. When the broadcast is sent, its list comes from
        // getRequiredPermissions and can therefore include SEND_SMS.
        allRequiredGranted = permissionGranted1 && permissionGranted2 && permissionGranted3 && permissionGranted4;
        logInfo("allRequiredPermissionsGranted", Boolean.toString(allRequiredGranted));
        if (!allRequiredGranted) {

            // The broadcast action is prefixed with the app's package name, and the extra carries
            // the missing permissions as an ArrayList of strings.
            Intent intent = new Intent(context.getPackageName() + "/com.garmin.android.gncs.NOTIFICATION_REQUIRES_PERMISSION");
            ArrayList<String> neededPermissions = getRequiredPermissions(context);
            intent.putExtra("com.garmin.android.gncs.PERMISSIONS_NEEDED", neededPermissions);
            context.getApplicationContext().sendBroadcast(intent);
        }
    }

    @Override
    public final void onListenerDisconnected(Context context) {
        int permissionCheck;
        permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
        if (permissionCheck == 0) {
            PhoneCallListener phoneCallListener = Injector.singletonOf(PhoneCallListener.class);
            // Stops the phone listener if it is running, synchronizing on the PhoneCallListener
            // singleton so isListening is read and cleared together. listen with events 0
            // unregisters the callbacks. isListening stays true if no TelephonyManager is
            // available or a SecurityException occurs.
            synchronized (phoneCallListener) {
                if (phoneCallListener.isListening) {
                    if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                            if (telephonyManager != null) {
                                telephonyManager.listen(phoneCallListener, 0);
                                phoneCallListener.isListening = false;
                            }
                        } catch (SecurityException e) {
                            GncsCore.logExceptionWithTag("PhoneCallListener: disablePhoneListener\n", e);
                        }
                    } else {
                        LogChannel.forTag("GNCS#")
                                .log("PhoneCallListener: disablePhoneListener -> android.permission.READ_PHONE_STATE not granted");
                    }
                }
            }
        }
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        // Both posted overloads do the same work, and a null notification is ignored.
        if (statusBarNotification == null) {
            return;
        }
        try {
            logInfo("onNotificationPosted", statusBarNotification.getPackageName());
            handlePostedNotification(statusBarNotification);
        } catch (Exception e) {
            logError(e, "onNotificationPosted", statusBarNotification.getPackageName());
        }
    }

    @Override
    public final void onNotificationRankingUpdate(NotificationListenerService.RankingMap rankingMap) {
        // Ranking changes are only logged.
        logInfo("onNotificationRankingUpdate", null);
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        if (statusBarNotification == null) {
            return;
        }
        try {
            // Removals are ignored while the listener service is unavailable, since
            // handleRemovedNotification uses it for the call-log query and the active-notification
            // check.
            if (getNotificationService() == null) {
                return;
            }
            logInfo("onNotificationRemoved", statusBarNotification.getPackageName());
            handleRemovedNotification(getNotificationService(), statusBarNotification);
        } catch (Exception e) {
            logError(e, "onNotificationRemoved", statusBarNotification.getPackageName());
        }
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification, NotificationListenerService.RankingMap rankingMap) {
        if (statusBarNotification == null) {
            return;
        }
        try {
            logInfo("onNotificationPosted (with ranking map)", statusBarNotification.getPackageName());
            handlePostedNotification(statusBarNotification);
        } catch (Exception e) {
            logError(e, "onNotificationPosted (with ranking map)", statusBarNotification.getPackageName());
        }
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification statusBarNotification, NotificationListenerService.RankingMap rankingMap) {
        try {
            // Does the same as the single-argument overload. Here the null check sits inside the
            // try, and a null notification returns before anything is logged.
            if (statusBarNotification == null || getNotificationService() == null) {
                return;
            }
            logInfo("onNotificationRemoved (with ranking map)", statusBarNotification.getPackageName());
            handleRemovedNotification(getNotificationService(), statusBarNotification);
        } catch (Exception e) {
            logError(e, "onNotificationRemoved (with ranking map)", statusBarNotification.getPackageName());
        }
    }
}
