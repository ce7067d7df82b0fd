/*
 * Reads the Room table notification_info, counting or listing rows by group key and listing rows
 * whose status is REMOVED, with every column copied into a NotificationInfo. Each query acquires a
 * RoomSQLiteQuery, binds its argument, checks the thread, runs the query, and closes the cursor
 * and releases the statement in a finally block. The six untyped slots are shared by all three
 * constructors, and each method casts the slot it needs, so a method works only on an instance
 * built for it. containsId is a standalone linear search.
 */
package app.crash.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garmin.android.gncs.persistence.GNCSNotificationDatabase_Impl;

import androidx.room.util.CursorUtil;
import app.layout.NotificationUtils;
import app.db.schema.NotificationInsertAdapter;
import app.db.schema.NotificationSharedStatement;
import app.db.schema.NotificationWriteAdapter;
import constraint.util.ConstraintConversions;
import notifications.NotificationInfo;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The notification_info DAO of GNCSNotificationDatabase. With the database constructor the six
 * untyped slots hold the database and its statement adapters (insert, update, delete, delete by
 * type, delete removed rows); with the view constructor they hold views, and the query methods then
 * fail their database cast; with the no-argument constructor they are builder slots.
 */
public final class NotificationDao {
    /**
     * Query methods cast this slot to GNCSNotificationDatabase_Impl, so they need an instance
     * built by the database constructor.
     */
    public Object database;
    public Object insertAdapter;
    public Object updateAdapter;
    public Object deleteAdapter;
    public Object upsertAdapter;
    public Object removeAdapter;

    /**
     * Only six of the seven views are kept, one per slot in order; rootView is not stored.
     */
    public NotificationDao(ViewGroup rootView, Button titleView, Button summaryView,
                           ViewGroup actionsContainer, View separator, View topDivider,
                           ViewGroup bigTextContainer) {
        this.database = titleView;
        this.insertAdapter = summaryView;
        this.updateAdapter = actionsContainer;
        this.deleteAdapter = separator;
        this.upsertAdapter = topDivider;
        this.removeAdapter = bigTextContainer;
    }

    /**
     * Scans in order and returns on the first hit, so duplicates don't matter and an empty array
     * gives false; for example, ids {3, 7} and target 7 give true at the second element.
     */
    public static boolean containsId(int[] ids, int targetId) {
        for (int id : ids) {
            if (id == targetId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The deleteAdapter slot is used as a HashMap here, which only holds after it is set that way.
     * A null slot throws IllegalStateException and any other type fails the cast. A repeated key
     * replaces its earlier value.
     */
    public void putMetadata(String key, String value) {
        HashMap metadataMap = (HashMap) this.deleteAdapter;
        if (metadataMap == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
        metadataMap.put(key, value);
    }

    public int countByGroupKey(String groupKey) {
        // One bind slot; Room bind indexes start at 1.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM notification_info WHERE groupKey = ?", 1);
        // A null key binds SQL NULL, and "groupKey = NULL" matches no row in SQL, so the count is
        // then 0.
        if (groupKey == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, groupKey);
        }
        RoomDatabase db = (GNCSNotificationDatabase_Impl) this.database;
        // Room throws here on the main thread unless the database allows main-thread queries, so
        // callers must query from a background thread.
        db.assertNotMainThread();
        Cursor cursor = db.query(statement);
        try {
            int count;
            // COUNT(*) yields one row, so the 0 fallback covers only an empty cursor.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            } else {
                count = 0;
            }
            return count;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns every matching row in cursor order, or an empty list when none match; a null key
     * matches nothing, as in countByGroupKey.
     */
    public ArrayList getByGroupKey(String groupKey) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE groupKey = ?", 1);
        if (groupKey == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, groupKey);
        }
        RoomDatabase db = (GNCSNotificationDatabase_Impl) this.database;
        db.assertNotMainThread();
        Cursor cursor = db.query(statement);
        try {
            // Column positions are looked up once, before the loop; CursorUtil.getColumnIndex
            // gives -1 for a column the result lacks.
            int statusIndex = CursorUtil.getColumnIndex(cursor, "status");
            int statusTimestampIndex = CursorUtil.getColumnIndex(cursor, "statusTimestamp");
            int titleIndex = CursorUtil.getColumnIndex(cursor, "title");
            int subTitleIndex = CursorUtil.getColumnIndex(cursor, "subTitle");
            int messageIndex = CursorUtil.getColumnIndex(cursor, "message");
            int positiveActionIndex = CursorUtil.getColumnIndex(cursor, "positiveAction");
            int negativeActionIndex = CursorUtil.getColumnIndex(cursor, "negativeAction");
            int phoneNumberIndex = CursorUtil.getColumnIndex(cursor, "phoneNumber");
            int cacheKeyIndex = CursorUtil.getColumnIndex(cursor, "cacheKey");
            int cacheIdIndex = CursorUtil.getColumnIndex(cursor, "cacheId");
            int notificationIdIndex = CursorUtil.getColumnIndex(cursor, "notificationId");
            int notificationKeyIndex = CursorUtil.getColumnIndex(cursor, "notificationKey");
            int packageNameIndex = CursorUtil.getColumnIndex(cursor, "packageName");
            int tagIndex = CursorUtil.getColumnIndex(cursor, "tag");
            int groupKeyIndex = CursorUtil.getColumnIndex(cursor, "groupKey");
            int overrideGroupKeyIndex = CursorUtil.getColumnIndex(cursor, "overrideGroupKey");
            int typeIndex = CursorUtil.getColumnIndex(cursor, "type");
            int postTimeIndex = CursorUtil.getColumnIndex(cursor, "postTime");
            int whenIndex = CursorUtil.getColumnIndex(cursor, "when");
            int visibilityIndex = CursorUtil.getColumnIndex(cursor, "visibility");
            int positiveActionIndexValue = CursorUtil.getColumnIndex(cursor, "positiveActionIndex");
            int negativeActionIndexValue = CursorUtil.getColumnIndex(cursor, "negativeActionIndex");
            int notificationFlagsIndex = CursorUtil.getColumnIndex(cursor, "notificationFlags");
            int eventFlagsIndex = CursorUtil.getColumnIndex(cursor, "eventFlags");
            int extraFlagsIndex = CursorUtil.getColumnIndex(cursor, "extraFlags");
            int categoryIndex = CursorUtil.getColumnIndex(cursor, "category");
            int priorityIndex = CursorUtil.getColumnIndex(cursor, "priority");
            int numEventsIndex = CursorUtil.getColumnIndex(cursor, "numEvents");
            int isGroupIndex = CursorUtil.getColumnIndex(cursor, "isGroup");
            int tickerTextIndex = CursorUtil.getColumnIndex(cursor, "tickerText");
            int actionsIndex = CursorUtil.getColumnIndex(cursor, "actions");
            // Presized to the row count to avoid regrowth.
            ArrayList results = new ArrayList(cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits every row, including
            // the first.
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                // Several fields take columns with different names, such as statusTimestamp into
                // id, subTitle into text, message into subtitle, positiveAction into sender,
                // cacheId into postTime and postTime into timestamp. Keep these pairs as they are
                // when editing.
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
                // The type column is parsed into category, while the raw category column goes to
                // categoryName below.
                info.category = SmartNotifsUtil.parseType(cursor.getString(typeIndex));
                info.timestamp = cursor.getLong(postTimeIndex);
                info.whenMillis = cursor.getLong(whenIndex);
                info.visibility = cursor.getInt(visibilityIndex);
                info.positiveActionIndex = cursor.getInt(positiveActionIndexValue);
                info.negativeActionIndex = cursor.getInt(negativeActionIndexValue);
                info.notificationFlags = cursor.getInt(notificationFlagsIndex);
                info.eventFlags = cursor.getInt(eventFlagsIndex);
                info.extraFlags = cursor.getInt(extraFlagsIndex);
                info.categoryName = cursor.getString(categoryIndex);
                info.priority = cursor.getInt(priorityIndex);
                info.numEvents = cursor.getInt(numEventsIndex);
                // SQLite has no boolean type; any nonzero integer reads as true.
                boolean isGroup = cursor.getInt(isGroupIndex) != 0;
                info.isGroup = isGroup;
                info.tickerText = cursor.getString(tickerTextIndex);
                String actionsJson = cursor.getString(actionsIndex);
                // The actions column holds text that SmartNotifsUtil.parseActions turns into the
                // items list.
                info.items = SmartNotifsUtil.parseActions(actionsJson);
                results.add(info);
            }
            return results;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Same result as getRemoved.
     */
    public ArrayList getRemovedNotifications() {
        return getRemoved();
    }

    public ArrayList getRemoved() {
        // The status filter is a literal, so the query has zero bind slots and nothing to bind
        // before running it.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE status = 'REMOVED'", 0);
        RoomDatabase db = (GNCSNotificationDatabase_Impl) this.database;
        db.assertNotMainThread();
        Cursor cursor = db.query(statement);
        try {
            // The column mapping below duplicates getByGroupKey's line for line, so a schema
            // change must update both methods.
            int statusIndex = CursorUtil.getColumnIndex(cursor, "status");
            int statusTimestampIndex = CursorUtil.getColumnIndex(cursor, "statusTimestamp");
            int titleIndex = CursorUtil.getColumnIndex(cursor, "title");
            int subTitleIndex = CursorUtil.getColumnIndex(cursor, "subTitle");
            int messageIndex = CursorUtil.getColumnIndex(cursor, "message");
            int positiveActionIndex = CursorUtil.getColumnIndex(cursor, "positiveAction");
            int negativeActionIndex = CursorUtil.getColumnIndex(cursor, "negativeAction");
            int phoneNumberIndex = CursorUtil.getColumnIndex(cursor, "phoneNumber");
            int cacheKeyIndex = CursorUtil.getColumnIndex(cursor, "cacheKey");
            int cacheIdIndex = CursorUtil.getColumnIndex(cursor, "cacheId");
            int notificationIdIndex = CursorUtil.getColumnIndex(cursor, "notificationId");
            int notificationKeyIndex = CursorUtil.getColumnIndex(cursor, "notificationKey");
            int packageNameIndex = CursorUtil.getColumnIndex(cursor, "packageName");
            int tagIndex = CursorUtil.getColumnIndex(cursor, "tag");
            int groupKeyIndex = CursorUtil.getColumnIndex(cursor, "groupKey");
            int overrideGroupKeyIndex = CursorUtil.getColumnIndex(cursor, "overrideGroupKey");
            int typeIndex = CursorUtil.getColumnIndex(cursor, "type");
            int postTimeIndex = CursorUtil.getColumnIndex(cursor, "postTime");
            int whenIndex = CursorUtil.getColumnIndex(cursor, "when");
            int visibilityIndex = CursorUtil.getColumnIndex(cursor, "visibility");
            int positiveActionIndexValue = CursorUtil.getColumnIndex(cursor, "positiveActionIndex");
            int negativeActionIndexValue = CursorUtil.getColumnIndex(cursor, "negativeActionIndex");
            int notificationFlagsIndex = CursorUtil.getColumnIndex(cursor, "notificationFlags");
            int eventFlagsIndex = CursorUtil.getColumnIndex(cursor, "eventFlags");
            int extraFlagsIndex = CursorUtil.getColumnIndex(cursor, "extraFlags");
            int categoryIndex = CursorUtil.getColumnIndex(cursor, "category");
            int priorityIndex = CursorUtil.getColumnIndex(cursor, "priority");
            int numEventsIndex = CursorUtil.getColumnIndex(cursor, "numEvents");
            int isGroupIndex = CursorUtil.getColumnIndex(cursor, "isGroup");
            int tickerTextIndex = CursorUtil.getColumnIndex(cursor, "tickerText");
            int actionsIndex = CursorUtil.getColumnIndex(cursor, "actions");
            ArrayList results = new ArrayList(cursor.getCount());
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
                info.category = SmartNotifsUtil.parseType(cursor.getString(typeIndex));
                info.timestamp = cursor.getLong(postTimeIndex);
                info.whenMillis = cursor.getLong(whenIndex);
                info.visibility = cursor.getInt(visibilityIndex);
                info.positiveActionIndex = cursor.getInt(positiveActionIndexValue);
                info.negativeActionIndex = cursor.getInt(negativeActionIndexValue);
                info.notificationFlags = cursor.getInt(notificationFlagsIndex);
                info.eventFlags = cursor.getInt(eventFlagsIndex);
                info.extraFlags = cursor.getInt(extraFlagsIndex);
                info.categoryName = cursor.getString(categoryIndex);
                info.priority = cursor.getInt(priorityIndex);
                info.numEvents = cursor.getInt(numEventsIndex);
                boolean isGroup = cursor.getInt(isGroupIndex) != 0;
                info.isGroup = isGroup;
                info.tickerText = cursor.getString(tickerTextIndex);
                String actionsJson = cursor.getString(actionsIndex);
                info.items = SmartNotifsUtil.parseActions(actionsJson);
                results.add(info);
            }
            return results;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Every adapter is built on the same database instance. The write adapter and the shared
     * statement are each created twice, with integer modes 1 and 2, giving four distinct objects.
     */
    public NotificationDao(GNCSNotificationDatabase_Impl database) {
        this.database = database;
        insertAdapter = new NotificationInsertAdapter(database);
        updateAdapter = new NotificationWriteAdapter(database, 1);
        deleteAdapter = new NotificationWriteAdapter(database, 2);
        upsertAdapter = new NotificationSharedStatement(database, 1);
        new AtomicBoolean(false);
        removeAdapter = new NotificationSharedStatement(database, 2);
    }

    /**
     * All slots start null; putMetadata throws until deleteAdapter is assigned a HashMap.
     */
    public NotificationDao() {}
}
