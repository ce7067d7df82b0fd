/*
 * Creates a new instance of one service type on each call to create, choosing the type by kind to
 * match ModuleConfiguration's bindings. Most cases also set initial fields. Case 1, case 3 and the
 * default case start their own HandlerThread, whose looper backs the service's Handler, so each
 * such call starts a new thread that keeps running.
 */
package ancs;

import app.crash.model.NotificationDao;
import app.db.schema.NotificationQueries;
import app.settings.ui.HandlerThreadHolder;

import notifications.CallActions;
import notifications.NotificationDispatcher;
import notifications.NotificationManager2;
import notifications.PhoneCallListener;

import com.garmin.android.framework.util.designpattern.Factory;
import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase_Impl;

import gncs.core.GncsCore;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashSet;

public final class ServiceFactory implements Factory {

    public final int kind;

    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create() {
        Object service;
        HandlerThread thread;
        switch(this.kind) {
            case 0:
                service = new AncsManager();
                return service;
            case 1:
                service = new NotificationManager2();
                ((NotificationManager2) service).listeners = new ArrayList();
                // Requests the NotificationQueries singleton before the database is read.
                Injector.singletonOf(NotificationQueries.class);
                NotificationDao dao = GNCSNotificationDatabase.getInstance().getNotificationDao();
                int i = 0;
                // The notification id counter resumes above the highest stored cacheId: a maximum
                // of 41 gives 42, and a query that returns no row gives 1.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(cacheId) FROM notification_info", 0);
                RoomDatabase database = (GNCSNotificationDatabase_Impl) dao.database;
                // Room's check that no suspending transaction is running; the query below then
                // runs on the calling thread.
                database.assertNotSuspendingTransaction();
                Cursor cursor = database.query(query);

                try {
                    if (cursor.moveToFirst()) {
                        i = cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }

                // idCounter is static, so creating a second NotificationManager2 resets it for
                // every instance.
                NotificationManager2.idCounter = ++i;
                thread = new HandlerThread("GNCSNotificationManager");
                // The thread is started before getLooper is called, because HandlerThread gives no
                // looper until it is running; case 3 and the default case follow the same order.
                thread.start();
                ((NotificationManager2) service).handler = new Handler(thread.getLooper());
                return service;
            case 2:
                service = new CallActions();
                GncsCore.logDebug("GNCSTelephonyManager: constructor");
                return service;
            case 3:
                service = new PhoneCallListener();
                ((PhoneCallListener) service).lastCallState = 0;
                ((PhoneCallListener) service).isListening = false;
                ((PhoneCallListener) service).callState = 0;
                thread = new HandlerThread("PhoneCallListener");
                thread.start();
                ((PhoneCallListener) service).handler = new Handler(thread.getLooper());
                return service;
            case 4:
                service = new NotificationDispatcher();
                ((NotificationDispatcher) service).listeners = new HashSet();
                return service;
            case 5:
                service = new NotificationQueries();
                return service;
            default:
                // The settings holder starts with empty listener and pending-runnable lists and
                // nothing running.
                service = new HandlerThreadHolder();
                ((HandlerThreadHolder) service).listeners = new ArrayList();
                ((HandlerThreadHolder) service).pendingRunnables = new ArrayList();
                ((HandlerThreadHolder) service).currentRunnable = null;
                thread = new HandlerThread("GNCSSettingsOptOut");
                thread.start();
                ((HandlerThreadHolder) service).handler = new Handler(thread.getLooper());
                return service;
        }
    }
}
