/*
 * Static helpers for the app: a transport log tag, parsing a comma-separated coordinate string
 * into a Location, walking a text view's parent chain, and access to the application context. The
 * largest method re-subscribes the ANCS manager. It unsubscribes through the application,
 * registers a new flags-builder listener with NotificationManager2, restarts the sender task and
 * broadcasts a load request. Then it either marks notification access as required, or replays
 * removed, grouped and existing stored notifications to listeners and the manager. Each context
 * accessor delegates to getApplicationContext2, which requires LTLinkApplication.instance to be
 * set.
 */
package app.core;

import ancs.AncsManager;
import ancs.NotificationFlagsBuilder;
import ancs.NotificationMessage;
import ancs.NotificationSenderTask;
import gncs.core.GncsCore;



import app.crash.model.SmartNotifsUtil;




import app.gncs.ListenerConfig;

import ancs.NotificationSourceSender;

import app.db.schema.NotificationQueries;

import enums.AncsAttributeIds;


import kotlin.jvm.internal.Intrinsics;

import app.logging.LogChannel;

import notifications.NotificationCategory;
import notifications.NotificationInfo;
import notifications.NotificationManager2;
import notifications.SmartNotifsModule;




import app.config.AppSettings;

import app.notification.NotificationTask;


import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.garmin.android.apps.ltlink.LTLinkApplication;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.framework.util.inject.Injector;
import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase;
import com.google.android.gms.common.internal.Preconditions;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class AppHelpers {
    public static Method onMenuKeyEventMethod;
    public static boolean menuKeyMethodResolved;
    public static Field mOnKeyListenerField;
    public static boolean onKeyListenerResolved;
    public static final int NONE = 0;

    public AppHelpers() {
        // The map is created but not kept.
        new ConcurrentHashMap();
    }

    /**
     * Prepends a fixed prefix, so "Sender" becomes "TransportRuntime.Sender"; concat on a literal
     * throws if str is null.
     */
    public static String getTransportTag(String str) {
        return "TransportRuntime.".concat(str);
    }

    /**
     * Acts only when a connection exists and the editor has no hint text. It then climbs the
     * parent chain until it reaches a parent that is not a View, such as the view root.
     */
    public static void findHintParent(InputConnection inputConnection, EditorInfo editorInfo, TextView textView) {
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = textView.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * Expects "lat,lng" or "lat,lng,alt". Each part is cleaned by extractNumber, so "12.5, -3.25,
     * 100m" gives latitude 12.5, longitude -3.25 and altitude 100. Extra parts beyond the third
     * are ignored.
     */
    public static Location parseLocation(String str) {
        if (str != null) {
            String[] split = str.split(",");
            if (split.length >= 2) {
                Location location = new Location("explicit");
                try {
                    location.setLatitude(Double.valueOf(extractNumber(split[0])));
                    location.setLongitude(Double.valueOf(extractNumber(split[1])));
                    if (split.length >= 3) {
                        location.setAltitude(Double.valueOf(extractNumber(split[2])));
                    }
                    return location;
                } catch (NumberFormatException e) {
                    Logger2.logException(e, "b", e.getMessage());
                }
            }
        }
        // Null is returned for null input, for fewer than two comma-separated parts, and after any
        // parse failure.
        return null;
    }

    // Unsubscribes the ANCS manager from notification updates; when enabled, subscribes it again.
    public static void subscribeAncsMessages(boolean z) {
        // The true path unsubscribes first and then rebuilds all manager state for uid 1026:
        // listener, sender task and stored-notification replay.
        if (z) {
            LTLinkApplication application = LTLinkApplication.instance;
            Intrinsics.checkNotNull(application);
            application.unsubscribeAncs();
            AncsManager aNCSMessageManager = Injector.singletonOf(AncsManager.class);
            NotificationSourceSender applicationDao = new NotificationSourceSender(application);
            aNCSMessageManager.getClass();
            ListenerConfig config = GNCSListenerService.config;
            String prefix = "ANCSMessageManager: subscribe(1026) -> ";
            // When the config or its context is missing, only an error is logged and every
            // subscription step is skipped. The notif_open_continue check at the end still runs.
            if (config == null) {
                GncsCore.logError("ANCSMessageManager: subscribe(1026) -> ", new Exception("NULL GNCSListenerService.getConfig()"));
            }
            else {
                Context appContext = config.context;
                if (appContext == null) {
                    GncsCore.logError("ANCSMessageManager: subscribe(1026) -> ", new Exception("NULL GNCSListenerService.getConfig().getAppContext()"));
                }
                else {
                    NotificationFlagsBuilder listener = new NotificationFlagsBuilder();
                    listener.context = appContext;
                    GncsCore.logDebug("ANCSMessageManager: subscribe(1026)");
                    // uid 1026 is added as a Long and removed with the 1026L literal, so both
                    // autobox to Long and match the same set entries.
                    aNCSMessageManager.sourceState = applicationDao;
                    aNCSMessageManager.subscribedUids.add(Long.valueOf(1026));
                    aNCSMessageManager.silencedUids.remove(1026L);
                    // The old builder is unregistered before it is replaced, so
                    // NotificationManager2 does not keep a listener that the manager no longer
                    // references.
                    if (aNCSMessageManager.listenerBuilder != null) {
                        ((NotificationManager2) Injector.singletonOf(NotificationManager2.class)).unregisterListener(aNCSMessageManager.listenerBuilder);
                    }
                    aNCSMessageManager.listenerBuilder = listener;
                    NotificationManager2 notificationManager2 = (NotificationManager2) Injector.singletonOf(NotificationManager2.class);
                    NotificationFlagsBuilder registered = aNCSMessageManager.listenerBuilder;
                    ArrayList arrayList = notificationManager2.listeners;
                    // The contains check keeps the shared listener list free of duplicates; the
                    // size is logged only when an add happens.
                    if (!arrayList.contains(registered)) {
                        arrayList.add(registered);
                        GncsCore.logDebug("GNCSNotificationManager: registerListener -> " + arrayList.size() + " listener(s)");
                    }
                    // The previous task is cancelled with interruption before a new
                    // NotificationSenderTask is made. Through this path the manager therefore
                    // holds one running task, executed on the shared thread pool.
                    AsyncTask previousTask = aNCSMessageManager.task;
                    if (previousTask != null) {
                        previousTask.cancel(true);
                    }
                    aNCSMessageManager.task = new NotificationSenderTask(aNCSMessageManager);
                    aNCSMessageManager.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    // The broadcast is limited to receivers holding the permission returned by
                    // GncsCore.getPermission.
                    appContext.sendBroadcast(new Intent("com.garmin.android.gncs.ACTION_LOAD_NOTIFICATIONS"), GncsCore.getPermission(appContext));
                    boolean bound = GNCSListenerService.serviceBound;
                    boolean accessEnabled = SmartNotifsUtil.isNotificationAccessEnabled(appContext);
                    // One rebind is attempted when access is granted but the service is unbound,
                    // and the bound flag is then read again.
                    if (accessEnabled && !bound) {
                        LogChannel.forTag("GNCS#").warn("ANCSMessageManager: subscribe(1026) -> notification access enabled but service not bound, attempting rebind...");
                        GNCSListenerService.rebind();
                        bound = GNCSListenerService.serviceBound;
                    }
                    boolean accessRequired;
                    // There are three outcomes. Unbound means access is required. Bound with
                    // access enabled leads to the replay branch. Bound with access disabled means
                    // access is required. prefix only selects the log text.
                    if (!bound) {
                        prefix = "ANCSMessageManager: subscribe(1026) -> notification service not bound, ";
                        accessRequired = true;
                    }
                    else if (accessEnabled) {
                        accessRequired = false;
                    }
                    else {
                        prefix = "ANCSMessageManager: subscribe(1026) -> notification service is bound, but access is disabled, ";
                        accessRequired = true;
                    }
                    if (accessRequired) {
                        GNCSListenerService.config.getClass();
                        // When the library may ask, the requested flag is set true on the
                        // application context and then false on the config's context, in that
                        // order.
                        if (AppSettings.allowLibraryAskForNotificationAccess()) {
                            SmartNotifsUtil.setNotificationAccessRequested(getApplicationContext2(), true);
                            GncsCore.logDebug(prefix.concat("notify access required"));
                            SmartNotifsUtil.setNotificationAccessRequested(appContext, false);
                        }
                        else {
                            LogChannel.forTag("GNCS#").warn(prefix.concat("FALSE for IGNCSAppCallback.allowLibraryAskForNotificationAccess()"));
                        }
                    }
                    else {
                        ((NotificationQueries) Injector.singletonOf(NotificationQueries.class)).getClass();
                        // A failure to load removed notifications is treated as an empty list, so
                        // the replay steps below still run.
                        ArrayList removed;
                        try {
                            removed = GNCSNotificationDatabase.getInstance().notificationDao().getRemovedNotifications();
                        } catch (Exception e) {
                            GncsCore.logExceptionWithTag("getRemovedNotificationsError retrieving removed notifications: ", e);
                            removed = new ArrayList(0);
                        }
                        // Each removed notification is passed to the listeners before any stale
                        // rows are deleted or existing ones are re-sent.
                        for (Object removedNotification : removed) {
                            ((NotificationManager2) Injector.singletonOf(NotificationManager2.class)).notifyListeners((NotificationInfo) removedNotification);
                        }
                        NotificationQueries notificationQueries = (NotificationQueries) Injector.singletonOf(NotificationQueries.class);
                        // Rows older than 60000 ms, one minute before now, are deleted before the
                        // remaining notifications are scanned.
                        long j = System.currentTimeMillis() - 60000;
                        notificationQueries.getClass();
                        NotificationQueries.deleteOlderThan(j);
                        ((NotificationQueries) Injector.singletonOf(NotificationQueries.class)).getClass();
                        for (Object stored : NotificationQueries.getAllNotifications()) {
                            NotificationInfo notificationInfo = (NotificationInfo) stored;
                            // 512 is the group summary flag.
                            if (notificationInfo.isGroup && (notificationInfo.notificationFlags & 512) != 0) {
                                NotificationQueries groupQueries = (NotificationQueries) Injector.singletonOf(NotificationQueries.class);
                                String str = notificationInfo.groupKey;
                                groupQueries.getClass();
                                // A summary is re-sent only while more than one stored row shares
                                // its group key. Its status becomes 4 and its id becomes the
                                // current time. It is then saved and passed to the listeners.
                                if (GNCSNotificationDatabase.getInstance().notificationDao().countByGroupKey(str) > 1) {
                                    NotificationManager2 manager = (NotificationManager2) Injector.singletonOf(NotificationManager2.class);
                                    manager.getClass();
                                    notificationInfo.status = 4;
                                    notificationInfo.id = System.currentTimeMillis();
                                    ((NotificationQueries) Injector.singletonOf(NotificationQueries.class)).getClass();
                                    NotificationQueries.update(notificationInfo);
                                    manager.notifyListeners(notificationInfo);
                                }
                            }
                        }
                        ((NotificationQueries) Injector.singletonOf(NotificationQueries.class)).getClass();
                        for (Object existing : NotificationQueries.getExistingNotifications()) {
                            NotificationInfo notificationInfo = (NotificationInfo) existing;
                            GncsCore.logDebug("ANCSMessageManager: sendExistingNotifications -> " + notificationInfo.sourcePackage);
                            // Event flags start at 1. A non-empty sender makes them 9, which is
                            // 1|8, and a non-empty summary ORs in 16. With both present the value
                            // is 25; with only a summary it is 17.
                            int i = 1;
                            if (notificationInfo.sender != null && !notificationInfo.sender.isEmpty()) {
                                i = 9;
                            }
                            if (notificationInfo.summary != null && !notificationInfo.summary.isEmpty()) {
                                i |= 16;
                            }
                            // The category id is read from the AncsAttributeIds table by the
                            // category's ordinal, so this table's order must follow
                            // NotificationCategory's declaration order.
                            int i2 = AncsAttributeIds.values(13)[notificationInfo.category.ordinal()];
                            NotificationQueries categoryQueries = (NotificationQueries) Injector.singletonOf(NotificationQueries.class);
                            NotificationCategory category = notificationInfo.category;
                            categoryQueries.getClass();
                            // Each message carries 1, the flags, the category id, the stored count
                            // for that category, the post time and the notification's own event
                            // flags.
                            aNCSMessageManager.enqueueNotificationSource(new NotificationMessage(1, i, i2, NotificationQueries.countForCategory(category), notificationInfo.postTime, notificationInfo.eventFlags));
                        }
                        ArrayList arrayList4 = SmartNotifsModule.getNeededPermissions(appContext);
                        // Only a non-empty permission list causes the package-scoped broadcast,
                        // which carries the list as an extra.
                        if (!arrayList4.isEmpty()) {
                            String concat = appContext.getPackageName() + "/com.garmin.android.gncs.NOTIFICATION_REQUIRES_PERMISSION";
                            Intent intent = new Intent(concat);
                            intent.putExtra("com.garmin.android.gncs.PERMISSIONS_NEEDED", arrayList4);
                            appContext.getApplicationContext().sendBroadcast(intent);
                        }
                    }
                }
            }
            // This check runs after either outcome of the true path. When the setting is false, a
            // NotificationTask(1) starts on a new thread. The return then skips the
            // unsubscribe-only code below.
            if (!AppSettings.getBoolean(R.string.notif_open_continue, null)) {
                new Thread(new NotificationTask(1)).start();
            }
            return;
        }
        // With false, only the unsubscribe happens.
        LTLinkApplication app = LTLinkApplication.instance;
        Intrinsics.checkNotNull(app);
        app.unsubscribeAncs();
    }

    /**
     * Keeps only digits, '.' and '-', in their order, so "N45.5°" becomes "45.5" and "abc" becomes
     * "". Sign and dot positions are not checked, so "1-2" passes through and parses as NaN-free
     * only if Double.valueOf accepts it.
     */
    public static String extractNumber(String str) {
        String str2 = "";
        for (char c : str.trim().toCharArray()) {
            if (Character.isDigit(c) || c == '.' || c == '-') {
                str2 = str2 + c;
            }
        }
        return str2;
    }

    /**
     * Both Intrinsics checks throw if the application instance is null or if it returns a null
     * context.
     */
    public static Context getApplicationContext2() {
        LTLinkApplication app = LTLinkApplication.instance;
        Intrinsics.checkNotNull(app);
        Context applicationContext = app.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        return applicationContext;
    }


    /**
     * Same as getApplicationContext2, including its failure when no application instance is set.
     */
    public static Context appContext() {
        return getApplicationContext2();
    }

    public static Context getApplicationContext() {
        return getApplicationContext2();
    }

    public static Context getContext() {
        return getApplicationContext2();
    }

    public static Context init() {
        return getApplicationContext2();
    }
}
