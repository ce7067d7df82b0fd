/*
 * Updates or deletes the notification_info row whose cacheKey matches a NotificationInfo's key, as
 * the kind chosen at construction decides. Room's handle binds the entity through bind, runs the
 * one statement that createQuery returns and gives back the number of rows changed. Both update
 * and delete go through handle, so the kind decides what happens, not the method that is called.
 */
package app.db.schema;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import notifications.NotificationInfo;

/**
 * Changes the notification_info row of a NotificationInfo, found by its cacheKey: kind 1 rewrites
 * every column (update), kind 2 deletes the row (delete).
 */
public final class NotificationWriteAdapter extends EntityDeletionOrUpdateAdapter<NotificationInfo> {
    public final int kind;

    public NotificationWriteAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        if (kind == 1) {
            // The SET list fills placeholders 1 to 31 and the WHERE key is 32. OR ABORT makes a
            // constraint conflict fail the statement.
            return "UPDATE OR ABORT `notification_info` SET `status` = ?,`statusTimestamp` = ?,`title` = ?,`subTitle` = ?,`message` = ?,`positiveAction` = ?,`negativeAction` = ?,`phoneNumber` = ?,`cacheKey` = ?,`cacheId` = ?,`notificationId` = ?,`notificationKey` = ?,`packageName` = ?,`tag` = ?,`groupKey` = ?,`overrideGroupKey` = ?,`type` = ?,`postTime` = ?,`when` = ?,`visibility` = ?,`positiveActionIndex` = ?,`negativeActionIndex` = ?,`notificationFlags` = ?,`eventFlags` = ?,`extraFlags` = ?,`category` = ?,`priority` = ?,`numEvents` = ?,`isGroup` = ?,`tickerText` = ?,`actions` = ? WHERE `cacheKey` = ?";
        }
        return "DELETE FROM `notification_info` WHERE `cacheKey` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, NotificationInfo info) {
        if (kind == 1) {
            NotificationInsertAdapter.bindRow(statement, info);
            // Index 32 is the WHERE cacheKey placeholder and is bound after the row's own values.
            // The delete statement has only index 1.
            NotificationInsertAdapter.bindText(statement, 32, info.key);
        } else {
            NotificationInsertAdapter.bindText(statement, 1, info.key);
        }
    }

    /**
     * Returns 0 when no row has that key.
     */
    public int update(NotificationInfo info) {
        return handle(info);
    }

    public int delete(NotificationInfo info) {
        return handle(info);
    }
}
