/*
 * Creates the DatabaseOpenHelper for a named database, giving it a new one-slot SqlHandle array
 * and the deleter.
 */
package db.sqlite;

import storage.DatabaseDeleter;

import android.content.Context;

public final class DatabaseHolder {
    public final DatabaseOpenHelper helper;

    public DatabaseHolder(Context context2, String str, DatabaseDeleter deleter) {
        this.helper = new DatabaseOpenHelper(context2, str, new SqlHandle[1], deleter);
    }
}
