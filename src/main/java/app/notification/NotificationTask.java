/*
 * Runs one of several unrelated one-shot jobs as a Runnable, picked by the integer id fixed at
 * construction. Id 1 loads every stored application row into ContactEntry objects, sets a boolean
 * setting when any rows exist, and marks each entry that is not yet a favorite as favorite through
 * NotificationFilter. Ids 2 and 3 open OfflineModeActivity, id 3 only once its shared counter has
 * reached 10. Ids 4 and 7 cancel the shared speech countdown timer, id 5 asks the current activity
 * for microphone permission, and id 6 starts the speech-to-text service. Any other id dismisses an
 * active incoming-call notification, with a database fallback for one manufacturer.
 */
package app.notification;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import app.config.AppSettings;
import app.core.AppHelpers;
import app.core.Logger2;
import app.crash.model.NotificationDao;
import app.crash.model.SmartNotifsUtil;
import app.db.schema.NotificationQueries;
import app.voicereply.SttListener;
import app.layout.NotificationUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;

import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LTLinkApplication;
import com.garmin.android.apps.ltlink.OfflineModeActivity;
import com.garmin.android.apps.ltlink.gncs.SpeechToTextService;
import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase;
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase_Impl;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase_Impl;

import gncs.core.GncsCore;

import app.settings.ui.NotificationFilter;
import notifications.ContactEntry;
import notifications.NotificationCategory;
import notifications.NotificationInfo;
import notifications.NotificationManager2;

import dao.ApplicationDao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each instance does exactly one job. The id is not checked, so any value outside 1 to 7, such as
 * 0 or 8, falls through to the incoming-call dismissal at the end of run.
 */
public final class NotificationTask implements Runnable {
    public final int taskId;

    public NotificationTask(int i) {
        this.taskId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The ids are tested in order from 1 to 7, and each branch returns before the next test.
        // Only an unmatched id reaches the code after the last branch.
        int i = this.taskId;
        if (i == 1) {
            LTLinkApplication application = LTLinkApplication.instance;
            ApplicationDao applicationDao = GNCSApplicationsDatabase.getInstance().getApplicationDao();
            applicationDao.getClass();
            // Zero bind arguments means every row is read, with no filter. The acquired query and
            // the cursor are both released in the finally block, even if a column lookup throws.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM application_info", 0);
            GNCSApplicationsDatabase_Impl applicationsDatabase = (GNCSApplicationsDatabase_Impl) applicationDao.database;
            // Throws if a suspending transaction is open on this thread, as Room requires before a
            // blocking query runs.
            applicationsDatabase.assertNotSuspendingTransaction();
            Cursor cursor = applicationsDatabase.query(query);
            ArrayList arrayList;
            try {
                // Each lookup throws IllegalArgumentException if the result lacks that column, so
                // a schema mismatch fails before any row is read.
                int packageNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
                int displayNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int enabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
                int deviceSupportedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isDeviceSupported");
                // The list is sized to the row count so it never has to grow. An empty table gives
                // an empty list, which skips both the setting update and the favorite loop below.
                arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(packageNameColumn);
                    String displayName = cursor.getString(displayNameColumn);
                    NotificationCategory type = SmartNotifsUtil.parseNotificationType(cursor.getString(typeColumn));
                    // Booleans are stored as integers, and any non-zero value counts as true. For
                    // example, 0 gives false while 1 or 2 give true.
                    boolean enabled = cursor.getInt(enabledColumn) != 0;
                    ContactEntry contactEntry = new ContactEntry(packageName, displayName, type, enabled);
                    // visible comes from the device-support column and is set after construction,
                    // not through the constructor.
                    contactEntry.visible = cursor.getInt(deviceSupportedColumn) != 0;
                    arrayList.add(contactEntry);
                }
            } finally {
                cursor.close();
                query.release();
            }
            Logger2.d("LTLinkApplication", "GNCS appList: " + arrayList);
            // The setting is only ever set to true here and never cleared, so an empty table
            // leaves whatever value it already had.
            if (arrayList.size() > 0) {
                AppSettings.setBoolean(2131755137, true);
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ContactEntry contactEntry = (ContactEntry) it.next();
                if (contactEntry != null) {
                    boolean favorite = contactEntry.favorite;
                    Logger2.d("LTLinkApplication", "GNCS package: " + contactEntry.key + ", " + favorite);
                    // Only entries that are not yet favorites are written back. A second run over
                    // unchanged data therefore makes no updateAppInfo calls.
                    if (!contactEntry.favorite) {
                        contactEntry.favorite = true;
                        NotificationFilter.getInstance().updateAppInfo(application, contactEntry);
                    }
                }
            }
            return;
        }
        if (i == 2) {
            Handler handler = OfflineModeActivity.handler;
            // The activity is started from the application context, so this works with no activity
            // in the foreground.
            Context context = AppHelpers.getApplicationContext2();
            Intent intent = new Intent(context, (Class<?>) OfflineModeActivity.class);
            intent.setFlags(268468224);
            AppHelpers.getApplicationContext2().startActivity(intent);
            return;
        }
        if (i == 3) {
            // The offline screen opens only when the counter is at least 10, and the counter is
            // reset to 0 either way. For example, a counter of 12 opens the screen and then
            // resets, while 9 only resets.
            if (OfflineModeActivity.counter >= 10) {
                Context context = AppHelpers.getApplicationContext2();
                Intent intent = new Intent(context, (Class<?>) OfflineModeActivity.class);
                intent.setFlags(268468224);
                AppHelpers.getApplicationContext2().startActivity(intent);
            }
            OfflineModeActivity.counter = 0;
            return;
        }
        if (i == 4) {
            // The Kotlin helper always throws, naming mCountdownTimer, so the throw null after it
            // is never reached. An unassigned timer therefore ends this task with an exception
            // rather than silently doing nothing.
            CountDownTimer countDownTimer = SttListener.sessionConfig;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mCountdownTimer");
                throw null;
            }
        }
        if (i == 5) {
            // Nothing happens when no activity is current. The 3 is the request code that the
            // activity's permission-result callback will receive.
            Activity activity = LTLinkActivity.current;
            if (activity != null) {
                activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 3);
                return;
            }
            return;
        }
        if (i == 6) {
            Logger2.d("j", "startStt");
            Context context = AppHelpers.getApplicationContext2();
            Intent intent = new Intent(context, (Class<?>) SpeechToTextService.class);
            intent.setAction("ACTION_START_SPEECH_TO_TEXT");
            // From API 26 the service is started as a foreground service, because the platform
            // limits plain service starts from the background. Older versions use a regular
            // startService call.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context, intent);
                return;
            } else {
                context.startService(intent);
                return;
            }
        }
        if (i == 7) {
            // Performs the same cancellation as id 4, and fails the same way if the timer was
            // never assigned.
            CountDownTimer countDownTimer = SttListener.sessionConfig;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mCountdownTimer");
                throw null;
            }
        }
        Injector.singletonOf(NotificationQueries.class).getClass();
        ArrayList<NotificationInfo> activeNotifications = NotificationQueries.getActiveNotifications();
        Iterator<NotificationInfo> it = activeNotifications.iterator();
        // The loop ends in one of two ways. It dismisses the first INCOMING_CALL entry it finds
        // and returns, or it runs out of entries and the fallback below runs. At most one
        // notification is dismissed per run.
        while (true) {
            if (!it.hasNext()) {
                GncsCore.logDebug("PhoneCallListener: onIncomingCallAnswered -> no active notifications with type 'INCOMING_CALL'");
                // The fallback applies only when the manufacturer string exactly equals the
                // checked name, a case-sensitive comparison. On every other device the method just
                // returns.
                String manufacturer = Build.MANUFACTURER;
                manufacturer.getClass();
                if (manufacturer.equals("OnePlus")) {
                    Injector.singletonOf(NotificationQueries.class).getClass();
                    NotificationDao notificationDao = GNCSNotificationDatabase.getInstance().getNotificationDao();
                    notificationDao.getClass();
                    // Selects the single row with the earliest statusTimestamp whose status is
                    // UPDATED, whose type is OTHER and whose package is the dialer. Bind indexes
                    // are 1-based and match the three placeholders in order.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE status = ? AND type = ? AND packageName = ? ORDER BY statusTimestamp LIMIT 1", 3);
                    query.bindString(1, "UPDATED");
                    query.bindString(2, "OTHER");
                    query.bindString(3, "com.android.dialer");
                    GNCSNotificationDatabase_Impl notificationDatabase = (GNCSNotificationDatabase_Impl) notificationDao.database;
                    notificationDatabase.assertNotSuspendingTransaction();
                    Cursor cursor = notificationDatabase.query(query);
                    NotificationInfo notificationInfo;
                    try {
                        int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                        int statusTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "statusTimestamp");
                        int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        int subTitleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "subTitle");
                        int messageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                        int positiveActionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "positiveAction");
                        int negativeActionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "negativeAction");
                        int phoneNumberColumn = CursorUtil.getColumnIndexOrThrow(cursor, "phoneNumber");
                        int cacheKeyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cacheKey");
                        int cacheIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cacheId");
                        int notificationIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "notificationId");
                        int notificationKeyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "notificationKey");
                        int packageNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
                        int tagColumn = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
                        int groupKeyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "groupKey");
                        int overrideGroupKeyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "overrideGroupKey");
                        int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                        int postTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "postTime");
                        int whenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "when");
                        int visibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "visibility");
                        int positiveActionIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "positiveActionIndex");
                        int negativeActionIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "negativeActionIndex");
                        int notificationFlagsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "notificationFlags");
                        int eventFlagsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "eventFlags");
                        int extraFlagsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extraFlags");
                        int categoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                        int priorityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                        int numEventsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "numEvents");
                        int isGroupColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isGroup");
                        int tickerTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "tickerText");
                        int actionsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "actions");
                        notificationInfo = null;
                        // moveToFirst returns false on an empty result, which leaves
                        // notificationInfo null so nothing is dismissed.
                        if (cursor.moveToFirst()) {
                            NotificationInfo info = new NotificationInfo();
                            info.status = NotificationUtils.parseNotificationStatus(cursor.getString(statusColumn));
                            // Columns are copied by position into fields whose names differ from
                            // the column names. For example, statusTimestamp goes to id, cacheId
                            // to postTime and notificationKey to sourceLabel. Any change to the
                            // table or to NotificationInfo must keep this pairing.
                            info.id = cursor.getLong(statusTimestampColumn);
                            info.title = cursor.getString(titleColumn);
                            info.text = cursor.getString(subTitleColumn);
                            info.subtitle = cursor.getString(messageColumn);
                            info.sender = cursor.getString(positiveActionColumn);
                            info.summary = cursor.getString(negativeActionColumn);
                            info.conversationKey = cursor.getString(phoneNumberColumn);
                            info.key = cursor.getString(cacheKeyColumn);
                            info.postTime = cursor.getLong(cacheIdColumn);
                            info.count = cursor.getInt(notificationIdColumn);
                            info.sourceLabel = cursor.getString(notificationKeyColumn);
                            info.sourcePackage = cursor.getString(packageNameColumn);
                            info.tag = cursor.getString(tagColumn);
                            info.groupKey = cursor.getString(groupKeyColumn);
                            info.overrideGroupKey = cursor.getString(overrideGroupKeyColumn);
                            info.category = SmartNotifsUtil.parseNotificationType(cursor.getString(typeColumn));
                            info.timestamp = cursor.getLong(postTimeColumn);
                            info.whenMillis = cursor.getLong(whenColumn);
                            info.visibility = cursor.getInt(visibilityColumn);
                            info.positiveActionIndex = cursor.getInt(positiveActionIndexColumn);
                            info.negativeActionIndex = cursor.getInt(negativeActionIndexColumn);
                            info.notificationFlags = cursor.getInt(notificationFlagsColumn);
                            info.eventFlags = cursor.getInt(eventFlagsColumn);
                            info.extraFlags = cursor.getInt(extraFlagsColumn);
                            info.categoryName = cursor.getString(categoryColumn);
                            info.priority = cursor.getInt(priorityColumn);
                            info.numEvents = cursor.getInt(numEventsColumn);
                            // Any non-zero stored value marks the notification as a group.
                            info.isGroup = cursor.getInt(isGroupColumn) != 0;
                            info.tickerText = cursor.getString(tickerTextColumn);
                            info.items = SmartNotifsUtil.parseActions(cursor.getString(actionsColumn));
                            notificationInfo = info;
                        }
                    } finally {
                        cursor.close();
                        query.release();
                    }
                    if (notificationInfo != null) {
                        GncsCore.logDebug("PhoneCallListener: handleIncomingCallAnsweredMfgSpecific (" + manufacturer + ") -> removing based on status [UPDATED], type [OTHER], package [com.android.dialer]");
                        // Before dismissal, the found row is reshaped as an INCOMING_CALL with
                        // count 0, the current time as timestamp and whenMillis 0. These are the
                        // same values the main branch sets on its removal object.
                        notificationInfo.count = 0;
                        notificationInfo.category = NotificationCategory.INCOMING_CALL;
                        notificationInfo.timestamp = System.currentTimeMillis();
                        notificationInfo.whenMillis = 0L;
                        Injector.singletonOf(NotificationManager2.class).dismissNotification(notificationInfo, false);
                    }
                }
                return;
            }
            NotificationInfo next = it.next();
            if (next.category == NotificationCategory.INCOMING_CALL) {
                GncsCore.logDebug("PhoneCallListener: onIncomingCallAnswered -> removing INCOMING_CALL notification [" + next.key + "]");
                // The removal object copies only postTime, key and sourcePackage from the active
                // entry. Every other field keeps its default value.
                NotificationInfo removal = new NotificationInfo();
                removal.postTime = next.postTime;
                removal.key = next.key;
                removal.count = 0;
                removal.category = NotificationCategory.INCOMING_CALL;
                removal.sourcePackage = next.sourcePackage;
                removal.timestamp = System.currentTimeMillis();
                removal.whenMillis = 0L;
                Injector.singletonOf(NotificationManager2.class).dismissNotification(removal, false);
                // Returning after the first match means any further INCOMING_CALL entries in the
                // list stay active.
                return;
            }
        }
    }

    public NotificationTask(int i, Object obj) {
        this.taskId = i;
    }
}
