/*
 * Room database over one table, notification_info. During setup, createOpenHelper hands
 * DatabaseSchemaDelegate to a RoomOpenHelper, which compares two schema identity hashes with the
 * opened database. The configured helper factory then builds the SQLite helper. getNotificationDao
 * creates its DAO on first use and reuses it afterwards.
 */
package com.garmin.android.gncs.persistence;

import app.crash.model.NotificationDao;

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

public final class GNCSNotificationDatabase_Impl extends GNCSNotificationDatabase {
  /**
   * Marked volatile so the unlocked read in getNotificationDao sees a fully constructed DAO
   * published by another thread.
   */
  public volatile NotificationDao _notificationDao;

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Change tracking covers notification_info alone, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification_info");
  }

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final DatabaseSchemaDelegate _openCallback = new DatabaseSchemaDelegate(this);
    final RoomOpenHelper _db = new RoomOpenHelper(config, _openCallback, "25373180f6d82fa393a8d13c578ecec3", "174310a1a21667406018ee8377ca7d39");
    final String _name = config.name;
    final Context _context = config.context;
    if (_context == null) {
      // A configuration without a context fails here rather than inside the helper factory.
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_db).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final NotificationDao getNotificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        // The second check under the object lock keeps two racing callers from each building a
        // NotificationDao.
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public final void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notification_info`");
      super.setTransactionSuccessful();
    } finally {
      // This runs on failure too; a DELETE that throws skips setTransactionSuccessful, so the
      // transaction rolls back and no rows are removed.
      super.endTransaction();
    }
  }

  @Override
  public final void internalInitInvalidationTracker(final SupportSQLiteDatabase db) {
    super.internalInitInvalidationTracker(db);
  }
}
