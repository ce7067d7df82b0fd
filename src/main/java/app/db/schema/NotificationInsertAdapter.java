/*
 * Maps each NotificationInfo field onto a SQL bind slot. Text fields go through bindText, the
 * category enum is stored by name, isGroup as 1 or 0, and the items list as serialized text; every
 * other number is bound as a long.
 */
package app.db.schema;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.crash.model.SmartNotifsUtil;
import app.layout.NotificationUtils;
import notifications.NotificationInfo;

/**
 * Writes a NotificationInfo as one notification_info row, replacing the row with the same
 * cacheKey. bindRow binds the 31 columns in table order; NotificationWriteAdapter reuses it for
 * updates.
 */
public final class NotificationInsertAdapter extends EntityInsertionAdapter<NotificationInfo> {
    public NotificationInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        // Placeholders are numbered from 1 in the order of this column list, and bindRow must bind
        // in the same order; the column list and the 31 placeholders must stay the same length.
        return "INSERT OR REPLACE INTO `notification_info` (`status`,`statusTimestamp`,`title`,`subTitle`,`message`,`positiveAction`,`negativeAction`,`phoneNumber`,`cacheKey`,`cacheId`,`notificationId`,`notificationKey`,`packageName`,`tag`,`groupKey`,`overrideGroupKey`,`type`,`postTime`,`when`,`visibility`,`positiveActionIndex`,`negativeActionIndex`,`notificationFlags`,`eventFlags`,`extraFlags`,`category`,`priority`,`numEvents`,`isGroup`,`tickerText`,`actions`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, NotificationInfo info) {
        bindRow(statement, info);
    }

    static void bindRow(SupportSQLiteStatement statement, NotificationInfo info) {
        bindText(statement, 1, NotificationUtils.notificationStatusName(info.status));
        // Fields go by position, not by name: info.id fills statusTimestamp, info.text fills
        // subTitle and info.subtitle fills message.
        statement.bindLong(2, info.id);
        bindText(statement, 3, info.title);
        bindText(statement, 4, info.text);
        bindText(statement, 5, info.subtitle);
        bindText(statement, 6, info.sender);
        bindText(statement, 7, info.summary);
        bindText(statement, 8, info.conversationKey);
        bindText(statement, 9, info.key);
        statement.bindLong(10, info.postTime);
        statement.bindLong(11, info.count);
        bindText(statement, 12, info.sourceLabel);
        bindText(statement, 13, info.sourcePackage);
        bindText(statement, 14, info.tag);
        bindText(statement, 15, info.groupKey);
        bindText(statement, 16, info.overrideGroupKey);
        // A null category is stored as NULL; otherwise its enum name is stored, so renaming a
        // constant changes what is written.
        bindText(statement, 17, info.category == null ? null : info.category.name());
        statement.bindLong(18, info.timestamp);
        statement.bindLong(19, info.whenMillis);
        statement.bindLong(20, info.visibility);
        statement.bindLong(21, info.positiveActionIndex);
        statement.bindLong(22, info.negativeActionIndex);
        statement.bindLong(23, info.notificationFlags);
        statement.bindLong(24, info.eventFlags);
        statement.bindLong(25, info.extraFlags);
        bindText(statement, 26, info.categoryName);
        statement.bindLong(27, info.priority);
        statement.bindLong(28, info.numEvents);
        // SQLite has no boolean type, so isGroup is stored as 1 or 0.
        statement.bindLong(29, info.isGroup ? 1 : 0);
        bindText(statement, 30, info.tickerText);
        bindText(statement, 31, SmartNotifsUtil.serializeActions(info.items));
    }

    /**
     * Null fields become SQL NULL instead of being passed to bindString.
     */
    static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
