/*
 * A type-1 SqlHandle around an SQLiteStatement that also keeps the statement in a typed field, so
 * callers need no cast.
 */
package db.sqlite;

import android.database.sqlite.SQLiteStatement;

public final class StatementHolder extends SqlHandle {
    public final SQLiteStatement statement;

    public StatementHolder(SQLiteStatement sQLiteStatement) {
        super(sQLiteStatement, 1);
        this.statement = sQLiteStatement;
    }
}
