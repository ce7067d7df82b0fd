/*
 * Reads and writes the application_info table through a RoomDatabase. update binds one
 * ContactEntry into an insert-or-replace statement and runs it in a transaction; getAll maps every
 * row back to a ContactEntry. key, label, category, favorite and visible map to the packageName,
 * displayName, type, enabled and isDeviceSupported columns. Booleans are stored as 1 or 0 and the
 * category as its enum name.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.crash.model.SmartNotifsUtil;

import java.util.ArrayList;

import notifications.ContactEntry;

/** The applications database's table: per app, whether its notifications are sent and as what. */
public final class ApplicationDao {
    public final RoomDatabase database;

    public ApplicationDao(RoomDatabase database) {
        this.database = database;
    }

    /** Stores the entry, replacing the row of its package. */
    public void update(ContactEntry entry) {
        // Throws when called inside a suspending transaction, before any statement is compiled.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(
                "INSERT OR REPLACE INTO `application_info` (`packageName`,`displayName`,`type`,`enabled`,`isDeviceSupported`) VALUES (?,?,?,?,?)");
        statement.bindString(1, entry.key);
        if (entry.label == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entry.label);
        }
        // A null category is stored as SQL NULL; otherwise its enum name is stored, which getAll
        // hands back to parseNotificationType.
        if (entry.category == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entry.category.name());
        }
        // Stored as 1 or 0 and read back by getAll as non-zero for true.
        statement.bindLong(4, entry.favorite ? 1 : 0);
        statement.bindLong(5, entry.visible ? 1 : 0);
        // If executeInsert throws, setTransactionSuccessful is skipped, and endTransaction then
        // rolls the insert back.
        database.beginTransaction();
        try {
            statement.executeInsert();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public ArrayList<ContactEntry> getAll() {
        // The 0 is the number of bound arguments. The query object is released in the finally
        // block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM application_info", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            // Each column position is looked up by name once, so the column order of SELECT * does
            // not matter. A missing column throws before any row is read.
            int packageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int displayName = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int enabled = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            int deviceSupported = CursorUtil.getColumnIndexOrThrow(cursor, "isDeviceSupported");
            // The list starts out sized to the row count.
            ArrayList<ContactEntry> entries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ContactEntry entry = new ContactEntry(cursor.getString(packageName), cursor.getString(displayName),
                        SmartNotifsUtil.parseNotificationType(cursor.getString(type)), cursor.getInt(enabled) != 0);
                // visible is set after construction because the constructor shown takes no
                // argument for it.
                entry.visible = cursor.getInt(deviceSupported) != 0;
                entries.add(entry);
            }
            return entries;
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            cursor.close();
            query.release();
        }
    }
}
