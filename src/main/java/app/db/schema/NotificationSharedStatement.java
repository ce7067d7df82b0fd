/*
 * Holds one of two delete statements on notification_info, each taking one bound value, chosen by
 * kind at construction. Room's SharedSQLiteStatement builds the query once and reuses it across
 * calls.
 */
package app.db.schema;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The notification_info deletes taking one value: kind 1 deletes the rows of a type (the stored
 * incoming calls), kind 2 deletes the removed rows whose status changed before a time.
 */
public final class NotificationSharedStatement extends SharedSQLiteStatement {
    public final int kind;

    public NotificationSharedStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // Any kind other than 1, not only 2, gets the status delete, whose one argument is a
        // statusTimestamp cutoff.
        if (kind == 1) {
            return "DELETE FROM notification_info WHERE type = ?";
        }
        return "DELETE FROM notification_info WHERE status = 'REMOVED' AND statusTimestamp < ?";
    }
}
