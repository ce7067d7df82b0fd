/*
 * Responds to SQLite reporting a corrupt database by closing it and deleting its files. It finds
 * the SqlHandle wrapping the reported database among the holders. If that database is already
 * closed, it deletes the main file directly. Otherwise it lists attached databases first, so their
 * paths are still known after closing. Deletion sits in a finally block, so the files are removed
 * even if closing throws.
 */
package db.sqlite;

import storage.DatabaseDeleter;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Pair;

import java.util.List;

public final class CorruptionHandler implements DatabaseErrorHandler {
    public final DatabaseDeleter fileDeleter;
    public final SqlHandle[] holders;

    public CorruptionHandler(DatabaseDeleter fileDeleter, SqlHandle[] holders) {
        this.fileDeleter = fileDeleter;
        this.holders = holders;
    }

    @Override
    public final void onCorruption(SQLiteDatabase sQLiteDatabase) {
        // Path, open state and closing all go through this handle's target rather than the
        // passed-in database.
        SqlHandle handle = DatabaseOpenHelper.getHandle(this.holders, sQLiteDatabase);
        Log.e("SupportSQLite", "Corruption reported by sqlite on database: " + ((SQLiteDatabase) handle.target).getPath());
        SQLiteDatabase sQLiteDatabase2 = (SQLiteDatabase) handle.target;
        if (!sQLiteDatabase2.isOpen()) {
            DatabaseDeleter.deleteDatabaseFile(sQLiteDatabase2.getPath());
            return;
        }
        List<Pair<String, String>> list = null;
        try {
            try {
                // Read while the database is still open, since close follows. Android's list
                // includes the main database, so the loop below also deletes the main file.
                list = sQLiteDatabase2.getAttachedDbs();
            } catch (SQLiteException unused) {
            }
            handle.close();
        } finally {
            // delete every attached database file, or the main one if they could not be listed
            if (list != null) {
                for (Pair pair : list) {
                    DatabaseDeleter.deleteDatabaseFile((String) pair.second);
                }
            } else {
                DatabaseDeleter.deleteDatabaseFile(sQLiteDatabase2.getPath());
            }
        }
    }
}
