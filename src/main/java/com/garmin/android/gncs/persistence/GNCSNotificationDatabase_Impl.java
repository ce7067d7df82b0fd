package com.garmin.android.gncs.persistence;

import app.crash.model.NotificationDao;

import U.a_2;
import U.f_2;
import U.k_2;

import Z.e_2;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import app.db.schema.DatabaseSchemaDelegate;

import dao.ApplicationDao;

public final class GNCSNotificationDatabase_Impl extends GNCSNotificationDatabase {
  public volatile NotificationDao _notificationDao;

  @Override
  public final f_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; only the notification_info table is tracked.
    return new f_2(this, _shadowTablesMap, _viewTables, "notification_info");
  }

  @Override
  public final e_2 e(final a_2 config) {
    final DatabaseSchemaDelegate _openCallback = new DatabaseSchemaDelegate(this);
    final k_2 _db = new k_2(config, _openCallback, "25373180f6d82fa393a8d13c578ecec3", "174310a1a21667406018ee8377ca7d39");
    final String _name = config.c;
    final Context _context = config.b;
    // The config must carry a context. Without one, the open helper cannot be created, so this
    // fails early.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final ApplicationDao _sqliteConfig = new ApplicationDao(_context, _name, _db);
    return new e_2((Context) _sqliteConfig.context, (String) _sqliteConfig.name, (k_2) _sqliteConfig.callback);
  }

  @Override
  public final NotificationDao getNotificationDao() {
    // Double-checked lazy creation. The volatile field lets the unlocked read see a fully built
    // DAO, and the lock ensures only one DAO is ever created.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao(this);
        }
        return _notificationDao;
      }
    }
  }
}
