/*
 * Room database over the single application_info table, supplying the open helper, invalidation
 * tracker and DAO that RoomDatabase asks for. DatabaseSchemaDelegate is wrapped in a
 * RoomOpenHelper that checks two schema identity hashes, and the configured helper factory builds
 * the SQLite helper from it.
 */
package com.garmin.android.gncs.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import app.db.schema.DatabaseSchemaDelegate;

import dao.ApplicationDao;

public final class GNCSApplicationsDatabase_Impl extends GNCSApplicationsDatabase {
  /**
   * Marked volatile so the unlocked read in getApplicationDao sees a fully built DAO that another
   * thread published.
   */
  public volatile ApplicationDao _applicationDao;

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only application_info is watched; the empty maps mean there are no shadow tables and no
    // views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "application_info");
  }

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final DatabaseSchemaDelegate _openCallback = new DatabaseSchemaDelegate(this);
    final RoomOpenHelper _db = new RoomOpenHelper(config, _openCallback, "40356b978dc7ec7ab23048acac1980b4", "c378147629b4924d38632db311dfe485");
    final String _name = config.name;
    final Context _context = config.context;
    // A configuration without a context is rejected before the helper factory is called.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_db).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final ApplicationDao getApplicationDao() {
    if (_applicationDao != null) {
      return _applicationDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads that both saw null on the fast path still
        // create a single ApplicationDao.
        if(_applicationDao == null) {
          _applicationDao = new ApplicationDao(this);
        }
        return _applicationDao;
      }
    }
  }

  @Override
  public final void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `application_info`");
      super.setTransactionSuccessful();
    } finally {
      // This runs even when the DELETE throws; setTransactionSuccessful is then skipped, so the
      // deletion is rolled back.
      super.endTransaction();
    }
  }

  @Override
  public final void internalInitInvalidationTracker(final SupportSQLiteDatabase db) {
    super.internalInitInvalidationTracker(db);
  }
}
