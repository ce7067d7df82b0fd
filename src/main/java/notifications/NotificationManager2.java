/*
 * Keeps a local store of notification records in step with listeners that send source messages to
 * a connected device. postNotification gives a record ids, a key and event flags, and checks it
 * against stored rows by conversation key, subtitle and title. It then inserts the record and
 * reconciles it with its group summary. Finally it either dismisses the cached copy, posts to
 * listeners after a delay for incoming calls, or posts at once. The dismiss methods rewrite a
 * row's status and id, or delete it for internal packages, cascade over groups, and then send a
 * removal message through each listener. buildNotificationData turns a StatusBarNotification into
 * a NotificationData.
 */
package notifications;

import app.crash.model.NotificationDao;

import ancs.AncsManager;
import ancs.NotificationFlagsBuilder;
import ancs.NotificationMessage;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.datamappers.AbstractDataMapper;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase_Impl;

import app.db.schema.NotificationWriteAdapter;
import app.db.schema.NotificationPref;
import app.db.schema.NotificationQueries;
import app.db.schema.StringListParcelable;
import app.layout.NotificationUtils;
import app.settings.ui.NotificationFilter;

import tasks.DelayedTask;
import gncs.core.GncsCore;
import enums.AncsAttributeIds;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotificationManager2 {
    /**
     * Static, so it is shared across instances; it starts at 0 and nextId hands out its current
     * value before incrementing it.
     */
    public static int idCounter;
    /**
     * Every posted, updated and removed message is sent once per entry, and per-listener filter
     * fields are updated here; with an empty list the notify methods only log and return.
     */
    public ArrayList<NotificationFlagsBuilder> listeners;
    /**
     * Runs the delayed tasks: NotifyTask for third-party incoming calls after 1000 ms and
     * DelayedTask for SMS dismissals after 2000 ms.
     */
    public Handler handler;

    /**
     * Each stored record from the missed-call source package is dismissed with forGroup false.
     * Matches are gathered into a separate list first, so the loop over getAllNotifications ends
     * before dismissNotification writes to the store.
     */
    public final void dismissMissedCalls() {
        ArrayList<NotificationInfo> missedCalls = new ArrayList();
        Iterator it = Injector.singletonOf(NotificationQueries.class).getAllNotifications().iterator();
        while (it.hasNext()) {
            NotificationInfo i = (NotificationInfo) it.next();
            if (i.sourcePackage.equals("com.garmin.gncs.phone.missed")) {
                missedCalls.add(i);
            }
        }
        it = missedCalls.iterator();
        while (it.hasNext()) {
            dismissNotification((NotificationInfo) it.next(), false);
        }
    }

    /**
     * Post-increment under the instance lock: with idCounter at 7 the caller gets 7 and the next
     * call gets 8.
     */
    public final synchronized int nextId() {
        int i;
        i = idCounter;
        idCounter = i + 1;
        return i;
    }

    /**
     * Logs only when the listener was actually present; removing an unknown listener changes
     * nothing.
     */
    public final void unregisterListener(NotificationFlagsBuilder listener) {
        if (this.listeners.remove(listener)) {
            GncsCore.logDebug("GNCSNotificationManager: unregisterListener -> " + this.listeners.size() + " listener(s)");
        }
    }

    /**
     * Records with a null groupKey never match, so a null argument collects nothing. Active
     * members go through dismissNotification with forGroup true. Inactive ones only get status 5
     * and the current time as id, written back without any message to listeners.
     */
    public final synchronized void dismissGroup(String groupKey) {
        ArrayList<NotificationInfo> groupNotifications = new ArrayList();
        Iterator it = Injector.singletonOf(NotificationQueries.class).getAllNotifications().iterator();
        while (it.hasNext()) {
            NotificationInfo i = (NotificationInfo) it.next();
            if (i.groupKey != null && i.groupKey.equals(groupKey)) {
                groupNotifications.add(i);
            }
        }
        it = groupNotifications.iterator();
        while (it.hasNext()) {
            NotificationInfo i = (NotificationInfo) it.next();
            if (i.isActive()) {
                dismissNotification(i, true);
            } else {
                i.status = 5;
                i.id = System.currentTimeMillis();
                Injector.singletonOf(NotificationQueries.class).updateNotification(i);
            }
        }
    }

    /**
     * Every stored record whose source package equals packageName is dismissed with forGroup true.
     * A grouped child with siblings is therefore marked status 5 directly instead of being checked
     * against its group summary.
     */
    public final synchronized void dismissPackageNotifications(String packageName) {
        ArrayList<NotificationInfo> packageNotifications = new ArrayList();
        Iterator it = Injector.singletonOf(NotificationQueries.class).getAllNotifications().iterator();
        while (it.hasNext()) {
            NotificationInfo i = (NotificationInfo) it.next();
            if (i.sourcePackage.equals(packageName)) {
                packageNotifications.add(i);
            }
        }
        it = packageNotifications.iterator();
        while (it.hasNext()) {
            dismissNotification((NotificationInfo) it.next(), true);
        }
    }

    /**
     * Looks up the stored row by cache id, which is the argument's postTime, and works on that row
     * rather than on the argument. There are three cases: a grouped row; a row from a package
     * starting with the internal prefix, which is deleted; and any other row, which gets status 5
     * and the current time as id. Listeners get a removal message in each case. If no row is
     * stored but the argument carries the group-summary bit (512), its whole group is dismissed
     * instead.
     */
    public final void dismissNotification(NotificationInfo i, boolean forGroup) {
        NotificationInfo notification = Injector.singletonOf(NotificationQueries.class).getByCacheId(i.postTime);
        if (notification != null) {
            boolean isOnlyNotificationInGroup;
            if (!TextUtils.isEmpty(notification.groupKey)) {
                Injector.singletonOf(NotificationQueries.class);
                // Counts the rows that share the group key; a count of 1 means this record is
                // alone in its group.
                if (GNCSNotificationDatabase.getInstance().getNotificationDao().countByGroupKey(i.groupKey) == 1) {
                    isOnlyNotificationInGroup = true;
                } else {
                    isOnlyNotificationInGroup = false;
                }
                // A non-summary child that still has siblings is handled on its own and the group
                // stays. A summary, or a record alone in its group, takes the else branch and
                // dismisses the whole group too.
                if ((notification.notificationFlags & 512) == 0 && !isOnlyNotificationInGroup) {
                    if (!forGroup) {
                        // When a child is dismissed on its own, it gets status 4 and id 0 if a
                        // group summary exists whose status is not 5. Otherwise it gets status 5
                        // with the current time. Example: a summary with status 1 leaves the child
                        // at status 4 and id 0.
                        NotificationInfo summary = Injector.singletonOf(NotificationQueries.class).findGroupSummary(i.groupKey);
                        if (summary != null && summary.status != 5) {
                            notification.status = 4;
                            notification.id = 0;
                        } else {
                            notification.status = 5;
                            notification.id = System.currentTimeMillis();
                        }
                        Injector.singletonOf(NotificationQueries.class).updateNotification(notification);
                        GncsCore.logDebug("GNCSNotificationManager: postToListeners [" + i.sourcePackage + "] -> dismissed child group notification");
                    } else {
                        notification.status = 5;
                        notification.id = System.currentTimeMillis();
                        Injector.singletonOf(NotificationQueries.class).updateNotification(notification);
                    }
                } else {
                    notification.status = 5;
                    notification.id = System.currentTimeMillis();
                    Injector.singletonOf(NotificationQueries.class).updateNotification(notification);
                    // dismissGroup reads the group from the store again, after this row has
                    // already been written with status 5.
                    dismissGroup(notification.groupKey);
                }
            } else if (notification.sourcePackage.startsWith("com.garmin.gncs")) {
                Injector.singletonOf(NotificationQueries.class);
                NotificationDao dao = GNCSNotificationDatabase.getInstance().getNotificationDao();
                GNCSNotificationDatabase_Impl database = (GNCSNotificationDatabase_Impl) dao.database;
                // The delete runs in an explicit transaction. endTransaction in finally commits
                // only if setTransactionSuccessful was reached, so an exception from delete rolls
                // it back.
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    ((NotificationWriteAdapter) dao.deleteAdapter).delete(notification);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } else {
                notification.status = 5;
                notification.id = System.currentTimeMillis();
                Injector.singletonOf(NotificationQueries.class).updateNotification(notification);
            }
            // Reached from all three branches, including deleted rows, using the in-memory row
            // object.
            notifyListenersRemoved(notification);
            // For SMS-category records not from the internal SMS source, a DelayedTask carrying
            // the dismissed row is scheduled on the handler 2000 ms later.
            if (notification.category == NotificationCategory.SMS && !notification.sourcePackage.equals("com.garmin.gncs.sms")) {
                this.handler.postDelayed(new DelayedTask(15, notification), 2000);
            }
        } else if (i.groupKey != null && (i.notificationFlags & 512) == 512) {
            dismissGroup(i.groupKey);
        }
    }

    /**
     * Handles one incoming record; cached is the stored row for the same key, or null. Records
     * with status 4, 5 or 6 are only written to the store and never reach listeners: updated if
     * cached exists, otherwise inserted. Any other status goes through id assignment, the
     * duplicate check, insertion and group handling, and is then posted to listeners or causes the
     * cached copy to be dismissed.
     */
    public final void postNotification(NotificationInfo i, NotificationInfo cached) {
        GncsCore.logDebug("GNCSNotificationManager: postNotification [" + i.sourcePackage + "] -> status " + NotificationUtils.notificationStatusName(i.status));
        boolean isNew = true;
        if ((i.status != 4 && i.status != 5) && i.status != 6) {
            ArrayList activeIncomingCalls;
            // An incoming-call record from any package other than the internal incoming-call
            // source takes over active incoming calls. Each active internal call record is
            // dismissed and its conversationKey copied over. An active call from the same package
            // only lends its conversationKey.
            if (i.category == NotificationCategory.INCOMING_CALL && !i.sourcePackage.equals("com.garmin.gncs.phone.incoming")) {
                activeIncomingCalls = Injector.singletonOf(NotificationQueries.class).getActiveNotificationsByType(NotificationCategory.INCOMING_CALL);
                if (activeIncomingCalls.size() > 0) {
                    Iterator it = activeIncomingCalls.iterator();
                    while (it.hasNext()) {
                        NotificationInfo call = (NotificationInfo) it.next();
                        if (call.sourcePackage.equals("com.garmin.gncs.phone.incoming")) {
                            GncsCore.logDebug("GNCSNotificationManager: postNotification [" + i.sourcePackage + "] -> removing unneeded incoming call notification because another app posted one");
                            i.conversationKey = call.conversationKey;
                            Injector.singletonOf(NotificationManager2.class).dismissNotification(call, false);
                            continue;
                        }
                        if (call.sourcePackage.equals(i.sourcePackage)) {
                            i.conversationKey = call.conversationKey;
                        }
                    }
                }
            }
            // Status 3 is treated as an update: isNew becomes false and eventFlags becomes 1.
            if (i.status == 3) {
                isNew = false;
                i.eventFlags = 1;
            }
            // Statuses 1 and 2 reuse the cached postTime and key when a stored row exists, so
            // listener messages, which are keyed by postTime, refer to the same id. Otherwise a
            // new id and key are made. Status 1 gets eventFlags 2; status 2 gets 1.
            if (i.status == 1 || i.status == 2) {
                if (cached != null) {
                    i.postTime = cached.postTime;
                    i.key = cached.key;
                } else {
                    i.postTime = (long) nextId();
                    i.key = NotificationInfo.buildKey(i.count, i.sourceLabel, i.sourcePackage);
                }
                if (i.status == 1) {
                    i.eventFlags = 2;
                } else {
                    i.eventFlags = 1;
                }
            }
            // Bit 1 of eventFlags starts a duplicate search: the first stored row equal on
            // conversationKey, subtitle and title. The search runs only when all three are
            // non-empty on the incoming record, and empty values on stored rows never match.
            if ((i.eventFlags & 1) == 1) {
                String conversationKey = i.conversationKey;
                String subtitle = i.subtitle;
                String title = i.title;
                NotificationInfo match = null;
                if (!(TextUtils.isEmpty(conversationKey) || TextUtils.isEmpty(subtitle) || TextUtils.isEmpty(title))) {
                    Iterator it2 = Injector.singletonOf(NotificationQueries.class).getAllNotifications().iterator();
                    while (it2.hasNext()) {
                        NotificationInfo existing = (NotificationInfo) it2.next();
                        if (!TextUtils.isEmpty(existing.conversationKey) && existing.conversationKey.equals(conversationKey) && !TextUtils.isEmpty(existing.subtitle) && existing.subtitle.equals(subtitle) && !TextUtils.isEmpty(existing.title) && existing.title.equals(title)) {
                            match = existing;
                            break;
                        }
                    }
                }
                if (match != null) {
                    // A match with status 4 ends the call before anything is inserted. Any other
                    // match turns the post into an update, with isNew false and eventFlags 1.
                    if (match.status == 4) {
                        GncsCore.logDebug("GNCSNotificationManager: postNotification [" + i.sourcePackage + "] -> not posting dismissed raw SMS notification");
                        return;
                    }
                    i.eventFlags = 1;
                    isNew = false;
                } else if (cached == null) {
                    // With no match a fresh id is drawn, unless the stored row of this notification
                    // lent its id (the head unit knows it under that id).
                    i.postTime = (long) nextId();
                }
            }
            // Fills in defaults that are still missing: the clock time for a timestamp of 0 or
            // below, a new id for a postTime of -1, a key rebuilt from count, sourceLabel and
            // package when the key is empty, and the current time for an id of 0.
            if (i.timestamp <= 0) {
                i.timestamp = System.currentTimeMillis();
            }
            if (i.postTime == -1) {
                i.postTime = (long) nextId();
            }
            if (TextUtils.isEmpty(i.key)) {
                i.key = NotificationInfo.buildKey(i.count, i.sourceLabel, i.sourcePackage);
            }
            if (i.id == 0) {
                i.id = System.currentTimeMillis();
            }
            // The record is inserted before the group handling, so the countByGroupKey and
            // getByGroupKey calls below already include it.
            Injector.singletonOf(NotificationQueries.class).insert(i);
            GncsCore.logDebug("GNCSNotificationManager: cacheNotification [" + i.sourcePackage + "]");
            boolean isGroup = i.groupKey != null;
            boolean isSummary = (i.notificationFlags & 512) == 512;
            if (isGroup) {
                if (!isSummary) {
                    Injector.singletonOf(NotificationQueries.class);
                    // Takes the first row of the group that carries the summary bit (512).
                    Iterator it3 = GNCSNotificationDatabase.getInstance().getNotificationDao().getByGroupKey(i.groupKey).iterator();
                    NotificationInfo groupSummary = null;
                    while (it3.hasNext()) {
                        NotificationInfo gSum = (NotificationInfo) it3.next();
                        if ((gSum.notificationFlags & 512) == 512) {
                            groupSummary = gSum;
                            break;
                        }
                    }
                    // A new child hides its group's summary. An active summary is set to status 4
                    // with a new id. The summary is written back and listeners get a removal for
                    // it, even when it was not active.
                    if (groupSummary != null) {
                        if (groupSummary.isActive()) {
                            groupSummary.status = 4;
                            groupSummary.id = System.currentTimeMillis();
                        }
                        Injector.singletonOf(NotificationQueries.class).updateNotification(groupSummary);
                        notifyListenersRemoved(groupSummary);
                    }
                } else {
                    Injector.singletonOf(NotificationQueries.class);
                    // A summary whose group already holds two or more rows, itself included, is
                    // stored with status 4 and never sent. Example: summary plus one child gives a
                    // count of 2, so the method returns here. A summary alone in its group has a
                    // count of 1 and goes on to be posted.
                    if (GNCSNotificationDatabase.getInstance().getNotificationDao().countByGroupKey(i.groupKey) >= 2) {
                        if (i.status != 6) {
                            i.status = 4;
                            i.id = System.currentTimeMillis();
                        }
                        Injector.singletonOf(NotificationQueries.class).updateNotification(i);
                        return;
                    }
                }
            }
            if (i.status == 6 && cached.isActive()) {
                notifyListenersRemoved(cached);
            }
            // An inactive record, or one the filter does not send to the device, is not posted. If
            // a stored copy exists it is dismissed, so listeners get a removal for it.
            if (!i.isActive() || !NotificationFilter.getInstance().shouldSendToDevice(i)) {
                if (cached != null) {
                    dismissNotification(cached, false);
                }
            } else if (i.category == NotificationCategory.INCOMING_CALL && !i.sourcePackage.equals("com.garmin.gncs.phone.incoming")) {
                // Third-party incoming calls are posted 1000 ms later by NotifyTask, which carries
                // isNew.
                this.handler.postDelayed(new NotifyTask(this, i, isNew), 1000);
            } else {
                notifyListenersPosted(i, isNew);
            }
        } else if (cached != null) {
            Injector.singletonOf(NotificationQueries.class).updateNotification(i);
        } else {
            Injector.singletonOf(NotificationQueries.class).insert(i);
        }
    }

    /**
     * For each listener the record is read back from the store by its postTime. If it is missing,
     * nothing is sent, but the closing log line still runs. isNew picks message type 1 or 2. The
     * message also holds the listener's flags for the record, the id from the AncsAttributeIds
     * table at the category ordinal, the stored count for that category, the id and eventFlags.
     */
    public final void notifyListenersPosted(NotificationInfo info, boolean isNew) {
        if (this.listeners.size() == 0) {
            GncsCore.logDebug("GNCSNotificationManager: postToListeners [" + info.sourcePackage + "] -> cached notification but no one is listening");
            return;
        }
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            NotificationFlagsBuilder listener = (NotificationFlagsBuilder) it.next();
            String importance = "silent";
            if (isNew) {
                long id = info.postTime;
                NotificationInfo posted = Injector.singletonOf(NotificationManager2.class).findById(id);
                if (posted != null) {
                    int flags = listener.buildFlags(posted);
                    int categoryId = AncsAttributeIds.values(13)[posted.category.ordinal()];
                    int categoryCount = Injector.singletonOf(NotificationQueries.class).getCategoryCount(posted.category);
                    NotificationMessage message = new NotificationMessage(1, flags, categoryId, categoryCount, id, posted.eventFlags);
                    // Bit 2 of the listener flags only changes the log wording from silent to
                    // important.
                    if ((flags & 2) == 2) {
                        importance = "important";
                    }
                    GncsCore.logDebug("GNCSNotificationListenerBuilder: ANCSNotificationListener.onNotificationPosted -> sending new notification source message for package ["
                            + posted.sourcePackage + "] as " + importance);
                    Injector.singletonOf(AncsManager.class).sendMessage(message);
                    // The posted record is kept on the listener: in googleNowFilter for that one
                    // package, otherwise in wechatFilter when isTracked accepts it. The update
                    // branch below sets only googleNowFilter.
                    if (posted.sourcePackage.equals("com.google.android.googlequicksearchbox")) {
                        listener.googleNowFilter = posted;
                    } else if (NotificationFlagsBuilder.isTracked(posted)) {
                        listener.wechatFilter = posted;
                    }
                }
                GncsCore.logDebug("GNCSNotificationManager: postToListeners [" + info.sourcePackage + "] [" + info.subtitle + "] -> NEW notification");
            } else {
                long id = info.postTime;
                NotificationInfo updated = Injector.singletonOf(NotificationManager2.class).findById(id);
                if (updated != null) {
                    GncsCore.logDebug("Updating notification for package: " + updated.sourcePackage);
                    int flags = listener.buildFlags(updated);
                    int categoryId = AncsAttributeIds.values(13)[updated.category.ordinal()];
                    int categoryCount = Injector.singletonOf(NotificationQueries.class).getCategoryCount(updated.category);
                    NotificationMessage message = new NotificationMessage(2, flags, categoryId, categoryCount, id, updated.eventFlags);
                    if ((flags & 2) == 2) {
                        importance = "important";
                    }
                    GncsCore.logDebug("GNCSNotificationListenerBuilder: ANCSNotificationListener.onNotificationUpdated -> sending updated notification source message for package ["
                            + updated.sourcePackage + "] as " + importance);
                    Injector.singletonOf(AncsManager.class).sendMessage(message);
                    if (updated.sourcePackage.equals("com.google.android.googlequicksearchbox")) {
                        listener.googleNowFilter = updated;
                    }
                }
                GncsCore.logDebug("GNCSNotificationManager: postToListeners [" + info.sourcePackage + "] [" + info.subtitle + "] -> UPDATED notification");
            }
        }
    }

    public final void notifyListeners(NotificationInfo info) {
        notifyListenersRemoved(info);
    }

    public final void removeMissedCalls() {
        dismissMissedCalls();
    }

    /**
     * Sends message type 3 with flags fixed at 1 to each listener, keyed by the record's postTime.
     * A null info sends nothing, although the loop still runs. A listener's wechatFilter is
     * cleared when it holds a tracked record that isSameAs, with false, reports as the same.
     */
    public final void notifyListenersRemoved(NotificationInfo info) {
        if (this.listeners.size() == 0) {
            GncsCore.logDebug("GNCSNotificationManager: removeFromListeners [" + info.sourcePackage + "] -> removed notification but no one is listening");
            return;
        }
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            NotificationFlagsBuilder listener = (NotificationFlagsBuilder) it.next();
            if (info != null) {
                int categoryId = AncsAttributeIds.values(13)[info.category.ordinal()];
                int categoryCount = Injector.singletonOf(NotificationQueries.class).getCategoryCount(info.category);
                NotificationMessage message = new NotificationMessage(3, 1, categoryId, categoryCount, info.postTime, info.eventFlags);
                GncsCore.logDebug("GNCSNotificationListenerBuilder: ANCSNotificationListener.onNotificationRemoved -> sending removed notification source message for package ["
                        + info.sourcePackage + "]");
                Injector.singletonOf(AncsManager.class).sendMessage(message);
                if (listener.wechatFilter != null && NotificationFlagsBuilder.isTracked(info) && listener.wechatFilter.isSameAs(info, false)) {
                    listener.wechatFilter = null;
                }
            }
        }
    }

    /**
     * True only when the group holds exactly two rows and one of them is a group summary. A group
     * of three rows gives false even when it has a summary.
     */
    public static boolean isGroupedChild(NotificationInfo info) {
        if (info.groupKey != null) {
            Injector.singletonOf(NotificationQueries.class);
            String str = info.groupKey;
            NotificationDao dao = GNCSNotificationDatabase.getInstance().getNotificationDao();
            if (dao.countByGroupKey(str) == 2 && Injector.singletonOf(NotificationQueries.class).findGroupSummary(info.groupKey) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * notifyListenersPosted reaches this static lookup through the injected singleton.
     */
    public static NotificationInfo findById(long id) {
        return Injector.singletonOf(NotificationQueries.class).getByCacheId(id);
    }

    public static NotificationData createNotificationData(GNCSListenerService service, StatusBarNotification sbn) {
        return buildNotificationData(service, sbn);
    }

    /**
     * Copies the status bar notification's fields into a new NotificationInfo. Lists the regular
     * and wearable actions, each marked by whether any of its remote inputs allows free-form text.
     * Gathers the text of the normal and big content views and attaches any stored row under the
     * same key as cached. A package-specific data mapper may then adjust the result. A null sbn
     * yields an empty NotificationData whose info is null.
     */
    public static NotificationData buildNotificationData(GNCSListenerService service, StatusBarNotification sbn) {
        if (sbn == null) {
            return new NotificationData();
        }
        RemoteViewTextExtractor extractor = new RemoteViewTextExtractor();
        extractor.truncated = false;
        NotificationData results = new NotificationData();
        NotificationInfo record = new NotificationInfo();
        record.count = sbn.getId();
        record.sourcePackage = sbn.getPackageName();
        record.timestamp = sbn.getPostTime();
        record.tag = sbn.getTag();
        record.eventFlags = 0;
        Notification notification = sbn.getNotification();
        record.notificationFlags = notification.flags;
        record.numEvents = notification.number;
        record.priority = notification.priority;
        // A missing ticker text becomes an empty string.
        record.tickerText = notification.tickerText != null ? notification.tickerText.toString() : "";
        record.whenMillis = notification.when;
        results.actions = new ArrayList();
        if (notification.actions != null && notification.actions.length > 0) {
            // actionIndex counts only actions that have a title, so indices stay dense: actions
            // [A, untitled, B] give A index 0 and B index 1.
            int actionIndex = 0;
            for (Notification.Action action : notification.actions) {
                boolean freeForm = false;
                RemoteInput[] inputs = action.getRemoteInputs();
                if (inputs != null) {
                    for (RemoteInput input : inputs) {
                        if (input.getAllowFreeFormInput()) {
                            freeForm = true;
                            break;
                        }
                    }
                }
                if (action.title != null) {
                    results.actions.add(new NotificationPref(actionIndex, action.title.toString(), freeForm));
                    actionIndex++;
                }
            }
        }
        results.wearableActions = new ArrayList();
        // Wearable actions are numbered by their position among all of the extender's actions. Any
        // throwable in this block is logged, and the wearable actions added before it are kept.
        try {
            Notification.WearableExtender extender = new Notification.WearableExtender(sbn.getNotification());
            if (extender.getActions() != null) {
                int pos = 0;
                for (Notification.Action wearableAction : extender.getActions()) {
                    boolean free = false;
                    RemoteInput[] inputs = wearableAction.getRemoteInputs();
                    if (inputs != null) {
                        for (RemoteInput input2 : inputs) {
                            if (input2.getAllowFreeFormInput()) {
                                free = true;
                                break;
                            }
                        }
                    }
                    results.wearableActions.add(new NotificationPref(pos, wearableAction.title.toString(), free));
                    pos++;
                }
            }
        } catch (Throwable th) {
            GncsCore.logDebug("Exception handling wearable actions");
        }
        // sourceLabel takes the notification key; together with count and package it forms the
        // cache key looked up below.
        record.sourceLabel = sbn.getKey();
        record.groupKey = notification.getGroup();
        record.isGroup = !TextUtils.isEmpty(sbn.getGroupKey());
        record.categoryName = notification.category;
        record.overrideGroupKey = sbn.getOverrideGroupKey();
        record.isGroup = sbn.isGroup();
        // The category is chosen by the filter from the package and the notification's category
        // name.
        record.category = NotificationFilter.getInstance().GetCategory(service, record.sourcePackage, record.categoryName);
        results.info = record;
        results.extras = notification.extras;
        Context packageContext;
        try {
            // A context for the posting package, made with flag 2
            // (Context.CONTEXT_IGNORE_SECURITY), lets the inflater resolve that package's layouts.
            // If it cannot be made, the service's own context is used.
            packageContext = service.getApplicationContext().createPackageContext(record.sourcePackage, 2);
        } catch (Exception e) {
            GncsCore.logException(e);
            packageContext = null;
        }
        if (packageContext == null) {
            packageContext = service;
        }
        results.contentData = new StringListParcelable();
        results.bigContentData = new StringListParcelable();
        LayoutInflater inflater = LayoutInflater.from(packageContext);
        // Each content view is inflated and the RemoteViews reapplied before its text is gathered;
        // a failed inflation leaves its list empty. Both views share one extractor, which resets
        // its truncated flag on every call.
        if (notification.contentView != null) {
            ViewGroup view = RemoteViewTextExtractor.inflateView(service, notification.contentView, notification.contentView.getLayoutId(), inflater, true);
            if (view != null) {
                results.contentData.items.addAll(extractor.extractText(view));
            }
        }
        if (notification.bigContentView != null) {
            ViewGroup view2 = RemoteViewTextExtractor.inflateView(service, notification.bigContentView, notification.bigContentView.getLayoutId(), inflater, true);
            if (view2 != null) {
                results.bigContentData.items.addAll(extractor.extractText(view2));
            }
        }
        if (results.info != null) {
            // A stored row under the rebuilt key supplies postTime and key, so a repost of the
            // same notification keeps the id already sent to listeners.
            NotificationInfo cachedNotification = Injector.singletonOf(NotificationQueries.class).getByCacheKey(NotificationInfo.buildKey(results.info.count, results.info.sourceLabel, results.info.sourcePackage));
            if (cachedNotification != null) {
                results.cached = cachedNotification;
                results.info.postTime = cachedNotification.postTime;
                results.info.key = cachedNotification.key;
            }
        } else {
            return results;
        }
        if (results.info != null) {
            String packageName = results.info.sourcePackage;
            // version stays -1 when the package name is empty, the package manager is null or the
            // package is not found; the data mapper is chosen with this value.
            int version = -1;
            if (!TextUtils.isEmpty(packageName)) {
                PackageInfo packageInfo = null;
                PackageManager manager = service.getPackageManager();
                if (manager != null) {
                    try {
                        packageInfo = manager.getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e2) {
                        GncsCore.logExceptionWithTag("GNCSCoreUtil: getPackageInfo", e2);
                    }
                }
                if (packageInfo != null) {
                    version = packageInfo.versionCode;
                }
            }
            // When no mapper is returned, the results are returned without mapping.
            AbstractDataMapper mapper = AbstractDataMapper.getDataMapper(service, results, version);
            if (mapper != null) {
                mapper.mapData(service, results);
            }
        }
        return results;
    }
}
