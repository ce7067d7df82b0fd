/*
 * Room database for stored notifications, reached through a public static instance. getInstance
 * returns it, or throws IllegalStateException while it is still null. notificationDao is a plain
 * alias for getNotificationDao.
 */
package com.garmin.android.gncs.persistence;

import app.crash.model.NotificationDao;

import androidx.room.RoomDatabase;

import app.db.schema.SlotPosition;

public abstract class GNCSNotificationDatabase extends RoomDatabase {

    public static GNCSNotificationDatabase instance;

    public abstract NotificationDao getNotificationDao();

    public NotificationDao notificationDao() {
        return getNotificationDao();
    }

    public static GNCSNotificationDatabase getInstance() {
        GNCSNotificationDatabase instance = GNCSNotificationDatabase.instance;
        if (instance == null) {
            throw new IllegalStateException("must call init before obtaining instance");
        }

        return instance;
    }

    public static final SlotPosition MIGRATION_1_2 = new SlotPosition(1, 2, 0);

    public static final SlotPosition MIGRATION_2_3 = new SlotPosition(2, 3, 1);
}
