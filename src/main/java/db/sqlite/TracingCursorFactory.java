/*
 * Cursor factory given to rawQueryWithFactory. For each cursor, it wraps the compiled query in a
 * type-1 SqlHandle, lets the SqlQuery bind its arguments through it, and then returns a plain
 * SQLiteCursor over that query.
 */
package db.sqlite;

import database.SqlQuery;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;

public final class TracingCursorFactory implements SQLiteDatabase.CursorFactory {
    public final SqlQuery callback;

    public TracingCursorFactory(SqlQuery callback) {
        this.callback = callback;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase sQLiteDatabase, SQLiteCursorDriver sQLiteCursorDriver, String str, SQLiteQuery sQLiteQuery) {
        SQLiteProgram sQLiteProgram = sQLiteQuery;
        // Binding has to happen here, before the cursor first runs the query, because the query
        // was compiled with EMPTY_ARGS.
        this.callback.bindArgs(new SqlHandle(sQLiteProgram, 1));
        return new SQLiteCursor(sQLiteCursorDriver, str, sQLiteQuery);
    }
}
