/*
 * Reads and writes rows of the notification_info table through the DAO of the
 * GNCSNotificationDatabase singleton. Each method drives Room's pooled statements, queries and
 * cursors itself, and only findGroupSummary calls a DAO query method (getByGroupKey). Each write
 * calls assertNotSuspendingTransaction, then runs in its own blocking transaction, with the pooled
 * statement released in a finally block. Each reader acquires a RoomSQLiteQuery, looks up all 31
 * column indices by name, and copies each row field by field into a new NotificationInfo. It then
 * closes the cursor and releases the query in finally. The counting helpers and one-line aliases
 * at the end are built on these readers and writers.
 */
package app.db.schema;

import androidx.room.util.CursorUtil;
import app.crash.model.NotificationDao;
import app.crash.model.SmartNotifsUtil;
import app.layout.NotificationUtils;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

import com.garmin.android.gncs.persistence.GNCSNotificationDatabase;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase_Impl;

import java.util.ArrayList;

import notifications.NotificationCategory;
import notifications.NotificationInfo;

/**
 * All members are static and the class holds no fields, so every call fetches the singleton DAO
 * again and nothing carries over between calls.
 */
public final class NotificationQueries {
    /**
     * Inserts one row built from notif. The adapter's pooled statement is acquired, bound and
     * executed, then released in the inner finally, so it goes back to the adapter even when
     * executeInsert throws. setTransactionSuccessful is reached only after a successful insert, so
     * any failure makes endTransaction roll the insert back.
     */
    public static void insert(NotificationInfo notif) {
        NotificationDao dao = GNCSNotificationDatabase.getInstance().getNotificationDao();
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        // Room throws here if this thread is inside a suspending transaction; the blocking
        // beginTransaction below must not be mixed into one.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The cast runs after beginTransaction, so if insertAdapter is some other class the
            // ClassCastException still passes through the outer finally and the transaction is
            // ended.
            NotificationInsertAdapter adapter = (NotificationInsertAdapter) dao.insertAdapter;
            SupportSQLiteStatement statement = adapter.acquire();
            try {
                adapter.bind(statement, notif);
                statement.executeInsert();
            } finally {
                adapter.release(statement);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without a prior setTransactionSuccessful, ending the transaction discards the
            // insert.
            db.endTransaction();
        }
    }

    /**
     * Deletes the removed notifications whose status changed before cutoff: binds cutoff as
     * parameter 1 of the DAO's remove statement and runs it in its own transaction. No matching
     * row is not an error; nothing is removed.
     */
    public static void deleteOlderThan(long cutoff) {
        GNCSNotificationDatabase instance = GNCSNotificationDatabase.getInstance();
        NotificationDao dao = instance.getNotificationDao();
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = (NotificationSharedStatement) dao.removeAdapter;
        // The shared statement is acquired and bound before the transaction starts. It is handed
        // back only in the finally below, after the transaction has ended.
        SupportSQLiteStatement acquired = sharedStatement.acquire();
        acquired.bindLong(1, cutoff);
        db.beginTransaction();
        try {
            acquired.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Releasing after endTransaction makes the shared statement available to the next
            // acquire only once the delete has either committed or rolled back.
            sharedStatement.release(acquired);
        }
    }

    /**
     * Returns every row whose status is NEW, NEW_SILENT or UPDATED, mapped to NotificationInfo in
     * the order the cursor yields them. No ORDER BY is given, so that order is whatever SQLite
     * produces. If no row matches, an empty list is returned, never null. The list is raw-typed,
     * and callers cast each element to NotificationInfo.
     */
    public static ArrayList getActiveNotifications() {
        GNCSNotificationDatabase instance = GNCSNotificationDatabase.getInstance();
        NotificationDao dao = instance.getNotificationDao();
        // getClass() is called only for its null check: a null DAO throws NullPointerException
        // here, before any query is taken from Room's pool.
        dao.getClass();
        // The second argument is the count of bind parameters. It is 0 because the status set is
        // written into the SQL as literals.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE status IN ('NEW', 'NEW_SILENT', 'UPDATED')", 0);
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        // The query runs synchronously on the calling thread. The finally block below is the only
        // place the cursor is closed.
        Cursor cursor = db.query(acquire);
        try {
            // Indices are looked up by column name, so they follow each column's position in
            // SELECT * rather than a fixed order.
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
            // getCount() presizes the list to the number of matched rows, so 7 active rows give
            // capacity 7 and the loop adds without the list growing.
            ArrayList activeNotifications = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Several columns land in fields with other names: statusTimestamp→id,
                // subTitle→text, message→subtitle, positiveAction→sender, negativeAction→summary,
                // phoneNumber→conversationKey, cacheKey→key, cacheId→postTime,
                // notificationId→count, notificationKey→sourceLabel, postTime→timestamp,
                // when→whenMillis, type→category and category→categoryName. All five readers in
                // this class use this same mapping, so a change to one must be copied to the other
                // four.
                NotificationInfo info = new NotificationInfo();
                info.status = NotificationUtils.parseNotificationStatus(cursor.getString(statusIndex));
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
                // The enum category comes from parsing the type column, while the string category
                // column goes into categoryName. getActiveNotificationsByType and
                // getNumEventsByType rely on this enum field.
                info.category = SmartNotifsUtil.parseNotificationType(cursor.getString(typeIndex));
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
                // isGroup is stored as an integer, and any non-zero value reads as true: 1 or 2
                // give true, 0 gives false.
                info.isGroup = cursor.getInt(isGroupIndex) != 0;
                info.tickerText = cursor.getString(tickerTextIndex);
                info.items = SmartNotifsUtil.parseActions(cursor.getString(actionsIndex));
                activeNotifications.add(info);
            }
            return activeNotifications;
        } finally {
            // The cursor is closed before the query goes back to Room's pool. Both steps run even
            // when a column lookup or one of the parsers throws partway through the loop.
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Runs the same read as getActiveNotifications, limited to rows whose type column equals the
     * category's name() string exactly, case included. notificationCategory must be non-null,
     * because name() is called on it before any query is acquired.
     */
    public static ArrayList getActiveNotificationsByType(NotificationCategory notificationCategory) {
        GNCSNotificationDatabase instance = GNCSNotificationDatabase.getInstance();
        NotificationDao dao = instance.getNotificationDao();
        String string = notificationCategory.name();
        dao.getClass();
        // One bind parameter carries the type. The status set stays literal, so the active
        // statuses here match getActiveNotifications exactly.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE type = ? AND status IN ('NEW', 'NEW_SILENT', 'UPDATED')", 1);
        if (string == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, string);
        }
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(acquire);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks a named
            // column. A column rename therefore has to be made in all five readers at once.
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
            // Every element here has a category parsed from the same type string that was bound
            // above.
            ArrayList activeNotificationsByType = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.status = NotificationUtils.parseNotificationStatus(cursor.getString(statusIndex));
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
                info.category = SmartNotifsUtil.parseNotificationType(cursor.getString(typeIndex));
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
                info.isGroup = cursor.getInt(isGroupIndex) != 0;
                info.tickerText = cursor.getString(tickerTextIndex);
                info.items = SmartNotifsUtil.parseActions(cursor.getString(actionsIndex));
                activeNotificationsByType.add(info);
            }
            return activeNotificationsByType;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Reads every row whatever its status, including rows whose status is outside the active set.
     * All rows are mapped into one list in memory at once, and getNumEventsByType builds on this.
     */
    public static ArrayList getAllNotifications() {
        GNCSNotificationDatabase instance = GNCSNotificationDatabase.getInstance();
        NotificationDao dao = instance.getNotificationDao();
        dao.getClass();
        // No bind parameters and no WHERE clause, so an empty table is the only way this returns
        // an empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info", 0);
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(acquire);
        try {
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
            ArrayList allNotifications = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.status = NotificationUtils.parseNotificationStatus(cursor.getString(statusIndex));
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
                info.category = SmartNotifsUtil.parseNotificationType(cursor.getString(typeIndex));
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
                info.isGroup = cursor.getInt(isGroupIndex) != 0;
                info.tickerText = cursor.getString(tickerTextIndex);
                info.items = SmartNotifsUtil.parseActions(cursor.getString(actionsIndex));
                allNotifications.add(info);
            }
            return allNotifications;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Returns the row whose cacheId equals the argument, or null when none matches. If several
     * rows share that cacheId, only the first one the cursor yields is mapped and the rest are
     * ignored.
     */
    public static NotificationInfo getByCacheId(long cacheId) {
        NotificationDao dao = GNCSNotificationDatabase.getInstance().getNotificationDao();
        dao.getClass();
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE cacheId = ?", 1);
        // bind cacheId as a long argument
        acquire.bindLong(1, cacheId);
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(acquire);
        try {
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
            // This stays null unless moveToFirst lands on a row. Only that first row is ever
            // mapped.
            NotificationInfo notificationInfo = null;
            if (cursor.moveToFirst()) {
                NotificationInfo notificationInfo2 = new NotificationInfo();
                notificationInfo2.status = NotificationUtils.parseNotificationStatus(cursor.getString(statusIndex));
                notificationInfo2.id = cursor.getLong(statusTimestampIndex);
                notificationInfo2.title = cursor.getString(titleIndex);
                notificationInfo2.text = cursor.getString(subTitleIndex);
                notificationInfo2.subtitle = cursor.getString(messageIndex);
                notificationInfo2.sender = cursor.getString(positiveActionIndex);
                notificationInfo2.summary = cursor.getString(negativeActionIndex);
                notificationInfo2.conversationKey = cursor.getString(phoneNumberIndex);
                notificationInfo2.key = cursor.getString(cacheKeyIndex);
                // Because cacheId is read into postTime, a non-null result always has postTime
                // equal to the cacheId argument.
                notificationInfo2.postTime = cursor.getLong(cacheIdIndex);
                notificationInfo2.count = cursor.getInt(notificationIdIndex);
                notificationInfo2.sourceLabel = cursor.getString(notificationKeyIndex);
                notificationInfo2.sourcePackage = cursor.getString(packageNameIndex);
                notificationInfo2.tag = cursor.getString(tagIndex);
                notificationInfo2.groupKey = cursor.getString(groupKeyIndex);
                notificationInfo2.overrideGroupKey = cursor.getString(overrideGroupKeyIndex);
                notificationInfo2.category = SmartNotifsUtil.parseNotificationType(cursor.getString(typeIndex));
                notificationInfo2.timestamp = cursor.getLong(postTimeIndex);
                notificationInfo2.whenMillis = cursor.getLong(whenIndex);
                notificationInfo2.visibility = cursor.getInt(visibilityIndex);
                notificationInfo2.positiveActionIndex = cursor.getInt(positiveActionIndexIndex);
                notificationInfo2.negativeActionIndex = cursor.getInt(negativeActionIndexIndex);
                notificationInfo2.notificationFlags = cursor.getInt(notificationFlagsIndex);
                notificationInfo2.eventFlags = cursor.getInt(eventFlagsIndex);
                notificationInfo2.extraFlags = cursor.getInt(extraFlagsIndex);
                notificationInfo2.categoryName = cursor.getString(categoryIndex);
                notificationInfo2.priority = cursor.getInt(priorityIndex);
                notificationInfo2.numEvents = cursor.getInt(numEventsIndex);
                notificationInfo2.isGroup = cursor.getInt(isGroupIndex) != 0;
                notificationInfo2.tickerText = cursor.getString(tickerTextIndex);
                notificationInfo2.items = SmartNotifsUtil.parseActions(cursor.getString(actionsIndex));
                notificationInfo = notificationInfo2;
            }
            return notificationInfo;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Looks up a row by cacheKey, mapping the first match or returning null. A null cacheKey is
     * bound as SQL NULL. Since cacheKey = NULL is never true in SQLite, such a call matches no row
     * and returns null.
     */
    public static NotificationInfo getByCacheKey(String cacheKey) {
        NotificationDao dao = GNCSNotificationDatabase.getInstance().getNotificationDao();
        dao.getClass();
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE cacheKey = ?", 1);
        if (cacheKey == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, cacheKey);
        }
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(acquire);
        try {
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
            NotificationInfo notificationInfo = null;
            if (cursor.moveToFirst()) {
                NotificationInfo notificationInfo2 = new NotificationInfo();
                notificationInfo2.status = NotificationUtils.parseNotificationStatus(cursor.getString(statusIndex));
                notificationInfo2.id = cursor.getLong(statusTimestampIndex);
                notificationInfo2.title = cursor.getString(titleIndex);
                notificationInfo2.text = cursor.getString(subTitleIndex);
                notificationInfo2.subtitle = cursor.getString(messageIndex);
                notificationInfo2.sender = cursor.getString(positiveActionIndex);
                notificationInfo2.summary = cursor.getString(negativeActionIndex);
                notificationInfo2.conversationKey = cursor.getString(phoneNumberIndex);
                // key holds the cacheKey column, so a non-null result has key equal to the
                // argument.
                notificationInfo2.key = cursor.getString(cacheKeyIndex);
                notificationInfo2.postTime = cursor.getLong(cacheIdIndex);
                notificationInfo2.count = cursor.getInt(notificationIdIndex);
                notificationInfo2.sourceLabel = cursor.getString(notificationKeyIndex);
                notificationInfo2.sourcePackage = cursor.getString(packageNameIndex);
                notificationInfo2.tag = cursor.getString(tagIndex);
                notificationInfo2.groupKey = cursor.getString(groupKeyIndex);
                notificationInfo2.overrideGroupKey = cursor.getString(overrideGroupKeyIndex);
                notificationInfo2.category = SmartNotifsUtil.parseNotificationType(cursor.getString(typeIndex));
                notificationInfo2.timestamp = cursor.getLong(postTimeIndex);
                notificationInfo2.whenMillis = cursor.getLong(whenIndex);
                notificationInfo2.visibility = cursor.getInt(visibilityIndex);
                notificationInfo2.positiveActionIndex = cursor.getInt(positiveActionIndexIndex);
                notificationInfo2.negativeActionIndex = cursor.getInt(negativeActionIndexIndex);
                notificationInfo2.notificationFlags = cursor.getInt(notificationFlagsIndex);
                notificationInfo2.eventFlags = cursor.getInt(eventFlagsIndex);
                notificationInfo2.extraFlags = cursor.getInt(extraFlagsIndex);
                notificationInfo2.categoryName = cursor.getString(categoryIndex);
                notificationInfo2.priority = cursor.getInt(priorityIndex);
                notificationInfo2.numEvents = cursor.getInt(numEventsIndex);
                notificationInfo2.isGroup = cursor.getInt(isGroupIndex) != 0;
                notificationInfo2.tickerText = cursor.getString(tickerTextIndex);
                notificationInfo2.items = SmartNotifsUtil.parseActions(cursor.getString(actionsIndex));
                notificationInfo = notificationInfo2;
            }
            return notificationInfo;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Binds the literal INCOMING_CALL as parameter 1 of the DAO's upsertAdapter shared statement
     * and runs it with executeUpdateDelete in its own transaction. It uses the same order as
     * deleteOlderThan: acquire and bind first, then the transaction, then release after
     * endTransaction.
     */
    public static void deleteIncomingCalls() {
        NotificationDao dao = GNCSNotificationDatabase.getInstance().getNotificationDao();
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        // The cast requires upsertAdapter to be a NotificationSharedStatement; any other class
        // throws before a statement is acquired.
        SharedSQLiteStatement sharedStatement = (NotificationSharedStatement) dao.upsertAdapter;
        SupportSQLiteStatement acquired = sharedStatement.acquire();
        acquired.bindString(1, "INCOMING_CALL");
        db.beginTransaction();
        try {
            acquired.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            sharedStatement.release(acquired);
        }
    }

    /**
     * Returns the first item from dao.getByGroupKey whose groupKey equals the argument and whose
     * notificationFlags has bit 512 set. It returns null when the list is empty or no item
     * qualifies. A listed item with a null groupKey throws NullPointerException at the equals
     * call, but a null argument does not.
     */
    public static NotificationInfo findGroupSummary(String groupKey) {
        GNCSNotificationDatabase instance = GNCSNotificationDatabase.getInstance();
        NotificationDao dao = instance.getNotificationDao();
        ArrayList notificationsByGroupKey = dao.getByGroupKey(groupKey);
        // The early return for an empty list gives the same null the loop would reach.
        if (notificationsByGroupKey.size() == 0) {
            return null;
        }
        for (Object item : notificationsByGroupKey) {
            NotificationInfo next = (NotificationInfo) item;
            // The key is checked again on each item, so only exact, case-sensitive matches count,
            // whatever getByGroupKey returns.
            if (next.groupKey.equals(groupKey)) {
                // notification group summary flag
                if ((next.notificationFlags & 512) != 0) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Writes notification through the DAO's updateAdapter in its own transaction. As in insert,
     * only an update that did not throw reaches setTransactionSuccessful, so a failure is rolled
     * back.
     */
    public static void updateNotification(NotificationInfo notification) {
        GNCSNotificationDatabase instance = GNCSNotificationDatabase.getInstance();
        NotificationDao dao = instance.getNotificationDao();
        RoomDatabase db = (GNCSNotificationDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            ((NotificationWriteAdapter) dao.updateAdapter).update(notification);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sums numEvents over all rows whose category equals the argument, whatever their status.
     * Example: two rows of that category with 3 and 2 events, plus one of another category, give
     * 5. The whole table is loaded through getAllNotifications. The int total wraps on overflow,
     * and null list elements are skipped.
     */
    public static int getNumEventsByType(NotificationCategory notificationCategory) {
        int total = 0;
        for (Object item : getAllNotifications()) {
            NotificationInfo i = (NotificationInfo) item;
            // The comparison is by identity on the parsed category, so a null argument matches
            // rows whose type parsed to null.
            if (i != null && i.category == notificationCategory) {
                total += i.numEvents;
            }
        }
        return total;
    }

    /**
     * The number of active notifications of a category, the category count sent with each
     * notification source message.
     */
    public static int getCategoryCount(NotificationCategory notificationCategory) {
        // Every matching active row is fully mapped just to take the list size. A category with no
        // active rows gives 0.
        return getActiveNotificationsByType(notificationCategory).size();
    }

    /**
     * Alias of getCategoryCount. Each call runs the active-by-type query again; nothing is cached.
     */
    public static int countForCategory(NotificationCategory notificationCategory) {
        return getCategoryCount(notificationCategory);
    }

    /**
     * Alias returning the same active-status list as getActiveNotifications, freshly queried on
     * each call.
     */
    public static ArrayList getExistingNotifications() {
        return getActiveNotifications();
    }

    /**
     * Alias of updateNotification: the same single write in its own transaction.
     */
    public static void update(NotificationInfo notification) {
        updateNotification(notification);
    }
}
