package com.garmin.android.gncs.persistence;

import U.a_2;
import U.f_2;
import U.k_2;

import Z.e_2;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import app.db.schema.DatabaseSchemaDelegate;

import dao.ApplicationDao;

public final class GNCSApplicationsDatabase_Impl extends GNCSApplicationsDatabase {
  public volatile ApplicationDao _applicationDao;

  @Override
  public final f_2 d() {
    // No shadow tables or views; only the application_info table is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new f_2(this, _shadowTablesMap, _viewTables, "application_info");
  }

  @Override
  public final e_2 e(final a_2 config) {
    final DatabaseSchemaDelegate _openCallback = new DatabaseSchemaDelegate(this);
    final k_2 _db = new k_2(config, _openCallback, "40356b978dc7ec7ab23048acac1980b4", "c378147629b4924d38632db311dfe485");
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
  public final ApplicationDao getApplicationDao() {
    // Double-checked lazy creation. The volatile field lets the unlocked read see a fully built
    // DAO, and the lock ensures only one DAO is ever created.
    if (_applicationDao != null) {
      return _applicationDao;
    } else {
      synchronized(this) {
        if(_applicationDao == null) {
          _applicationDao = new ApplicationDao(this);
        }
        return _applicationDao;
      }
    }
  }
}
