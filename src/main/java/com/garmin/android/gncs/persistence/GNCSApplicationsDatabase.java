/*
 * Room database for application records, shared through a public static field. getInstance reads
 * that field once and throws IllegalStateException until something assigns it.
 */
package com.garmin.android.gncs.persistence;

import androidx.room.RoomDatabase;

import dao.ApplicationDao;

public abstract class GNCSApplicationsDatabase extends RoomDatabase {
    public static GNCSApplicationsDatabase instance;

    public abstract ApplicationDao getApplicationDao();

    public static GNCSApplicationsDatabase getInstance() {
        GNCSApplicationsDatabase instance = GNCSApplicationsDatabase.instance;
        if (instance == null) {
            throw new IllegalStateException("Must call init before obtaining instance.");
        }

        return instance;
    }
}
