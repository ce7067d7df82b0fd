/*
 * Wraps either an SQLiteDatabase or a compiled SQLiteProgram behind one Closeable, with type
 * recording which. The bind methods cast target to SQLiteProgram, and rawQuery, query and execSql
 * cast it to SQLiteDatabase, so each needs a handle of the matching kind. query passes a
 * TracingCursorFactory, so the SqlQuery binds its own arguments when the cursor is created.
 */
package db.sqlite;

import database.SqlQuery;
import queries.StringQuery;

import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;

public class SqlHandle implements Closeable {
    /**
     * Passed as selection arguments so nothing is bound by value. Arguments come from the SqlQuery
     * through the cursor factory instead.
     */
    public static final String[] EMPTY_ARGS = new String[0];
    public final SQLiteClosable target;
    // 0 wraps a database, any other value a compiled program
    public final int type;

    public SqlHandle(SQLiteClosable target2, int type2) {
        this.type = type2;
        this.target = target2;
    }

    /**
     * Parameter indexes follow SQLite's numbering, which starts at 1.
     */
    public void bindString2(int i, String str) {
        ((SQLiteProgram) this.target).bindString(i, str);
    }

    public void bindNull2(int i) {
        ((SQLiteProgram) this.target).bindNull(i);
    }

    public void bindLong2(int i, long l) {
        ((SQLiteProgram) this.target).bindLong(i, l);
    }

    public Cursor rawQuery(String str) {
        SqlQuery sQLiteCursorLoader = new StringQuery(str);
        return query(sQLiteCursorLoader);
    }

    public Cursor query(SqlQuery sQLiteCursorLoader) {
        return ((SQLiteDatabase) this.target).rawQueryWithFactory(new TracingCursorFactory(sQLiteCursorLoader), sQLiteCursorLoader.getSql(), EMPTY_ARGS, null);
    }

    public void execSql(String str) {
        ((SQLiteDatabase) this.target).execSQL(str);
    }

    @Override
    public final void close() {
        // Closing dispatches on type, so a handle whose type disagrees with its target throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                ((SQLiteDatabase) this.target).close();
                return;
            default:
                ((SQLiteProgram) this.target).close();
                return;
        }
    }
}
