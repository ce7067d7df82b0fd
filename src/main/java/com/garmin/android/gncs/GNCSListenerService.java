/*
 * Runs as the Android notification listener and forwards every lifecycle and notification
 * callback, in array order, to a fixed array of listener modules built in onCreate. State lives in
 * static fields shared with other code: config supplies the Context handed to modules,
 * serviceBound and instance track the current connection, and connected and rebinding track bind
 * progress. initService on connect and shutDownService on disconnect or unbind form a pair, each
 * sending its access broadcast only when serviceBound actually changes. config must be set before
 * the system creates the service, or no modules are built and later dispatches are skipped.
 */
package com.garmin.android.gncs;

import R.LocalBroadcastManager;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import gncs.core.GncsCore;

import app.logging.LogChannel;

import notifications.NotificationListenerBase;
import notifications.SmartNotifsModule;
import com.garmin.android.music.AdvancedMusicControlModule;

import app.gncs.ListenerConfig;

/**
 * <p>
 * Notification Listener Service.
 * </p>
 * <p>
 * Delegates notification management to a list of
 * {@link NotificationListenerBase NotificationListenerBase} modules, by default
 * {@link SmartNotifsModule SmartNotifsModule}.
 * </p>
 */
public class GNCSListenerService extends NotificationListenerService
{
    // Listener service configuration
    public static ListenerConfig config;

    // Service and connection status
    public static boolean serviceBound;
    /**
     * Set true by onBind and onListenerConnected, and false by onUnbind and
     * onListenerDisconnected.
     */
    public static boolean connected;
    /**
     * Set by rebindService when a rebind is started and cleared by the next initService, which
     * then announces that rebinding has finished.
     */
    public static boolean rebinding;

    /**
     * Collection of notification listener modules managed by this service
     */
    public NotificationListenerBase[] modules = null;

    /**
     * Hook into {@link android.service.notification.NotificationListenerService#onCreate() onCreate}.
     */
    @Override
    public final void onCreate()
    {
        super.onCreate();

        // With no config the modules array stays null, so every later checkModules call returns
        // false and the notification callbacks do nothing.
        if (config == null)
        {
            logError("onCreate", new Exception("'GNCSListenerServiceConfig' is null"));
        }
        else
        {
            log("onCreate");

            // Modules are built only once per service object, and each receives onServiceCreated
            // with config.context in array order.
            if (modules == null)
            {
                modules = new NotificationListenerBase[]
                        {
                                new SmartNotifsModule(this),
                                new AdvancedMusicControlModule(this)
                        };
                log("onCreate -> GNCSSmartNotificationsModule");

                if (modules.length > 0)
                {
                    for (NotificationListenerBase module : modules)
                    {
                        module.onServiceCreated(config.context);
                    }
                }
                else
                {
                    LogChannel.forTag("GNCS#").warn(LOG_PREFIX + "onCreate -> no modules configured");
                }
            }
        }

    }
    // Prefix for all log messages from this context
    private static final String LOG_PREFIX = "GNCSListenerService: ";

    // Class instance
    public static GNCSListenerService instance;

    /**
     * Hook into {@link android.service.notification.NotificationListenerService#onDestroy() onDestroy}.
     */
    @Override
    public final void onDestroy()
    {
        // The modules are told first and the platform's onDestroy runs after them, so they can
        // still use the service while cleaning up.
        if (checkModules("onDestroy"))
        {
            for (NotificationListenerBase module : modules)
            {
                module.onServiceDestroyed(config.context);
            }
        }

        super.onDestroy();
    }

    /**
     * Hook into {@link android.service.notification.NotificationListenerService#onListenerConnected() onListenerConnected}.
     */
    @Override
    public final void onListenerConnected()
    {
        log("onListenerConnected");

        // initService runs before the modules hear of the connection, so instance is set and the
        // access-enabled broadcast has gone out by the time they react.
        initService();

        if (checkModules("onListenerConnected"))
        {
            for (NotificationListenerBase module : modules)
            {
                module.onListenerConnected(config.context);
            }
        }

        // Marked connected only after every module has been notified.
        connected = true;
    }

    /**
     * Hook into {@link android.service.notification.NotificationListenerService#onListenerDisconnected() onListenerDisconnected}.
     */
    @Override
    public final void onListenerDisconnected()
    {
        log("onListenerDisconnected");

        connected = false;

        // Uses a plain null check rather than checkModules, so nothing is logged when modules are
        // missing.
        if (modules != null)
        {
            for (NotificationListenerBase module : modules)
            {
                module.onListenerDisconnected(config.context);
            }
        }

        // shutDownService does nothing when serviceBound is already false, so the access-disabled
        // broadcast goes out once even if both onUnbind and onListenerDisconnected run.
        shutDownService();
    }

    /**
     * Hook into {@link android.service.notification.NotificationListenerService#onBind(Intent) onBind}.
     */
    @Override
    public final IBinder onBind(Intent intent)
    {
        log("onBind");

        connected = true;

        return super.onBind(intent);
    }

    /**
     * Hook into {@link android.service.notification.NotificationListenerService#onUnbind(Intent) onUnbind}.
     */
    @Override
    public final boolean onUnbind(Intent intent)
    {
        log("onUnbind");

        connected = false;

        if (modules != null)
        {
            for (NotificationListenerBase module : modules)
            {
                module.onListenerDisconnected(config.context);
            }
        }

        // The platform's rebind answer is captured before shutdown and returned unchanged.
        boolean rebind = super.onUnbind(intent);

        shutDownService();

        return rebind;
    }

    /**
     * Hook into {@link android.service.notification.NotificationListenerService#onNotificationPosted(StatusBarNotification) onNotificationPosted}.
     */
    @Override
    public final void onNotificationPosted(StatusBarNotification entry)
    {
        // Each module receives the posted notification in array order; the overloads with a
        // RankingMap are forwarded separately, to the module's matching overload.
        if (checkModules("onNotificationPosted"))
        {
            for (NotificationListenerBase module : modules)
            {
                module.onNotificationPosted(entry);
            }
        }
    }

    /**
     * Hook into {@link android.service.notification.NotificationListenerService#onNotificationRemoved(StatusBarNotification) onNotificationRemoved}.
     */
    @Override
    public final void onNotificationRemoved(StatusBarNotification entry)
    {
        if (checkModules("onNotificationRemoved"))
        {
            for (NotificationListenerBase module : modules)
            {
                module.onNotificationRemoved(entry);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onNotificationPosted(StatusBarNotification entry, RankingMap map)
    {
        if (checkModules("onNotificationPosted"))
        {
            for (NotificationListenerBase module : modules)
            {
                module.onNotificationPosted(entry, map);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onNotificationRemoved(StatusBarNotification entry, RankingMap map)
    {
        if (checkModules("onNotificationRemoved"))
        {
            for (NotificationListenerBase module : modules)
            {
                module.onNotificationRemoved(entry, map);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onNotificationRankingUpdate(RankingMap map)
    {
        if (checkModules("onNotificationRankingUpdate"))
        {
            for (NotificationListenerBase module : modules)
            {
                module.onNotificationRankingUpdate(map);
            }
        }
    }

    /**
     * Returns true whenever the modules array exists, even if it is empty; logs msg at debug level
     * in that case and as a warning otherwise.
     */
    public final boolean checkModules(String msg)
    {
        boolean result = true;

        if (modules == null)
        {
            result = false;
            LogChannel.forTag("GNCS#").warn(LOG_PREFIX + msg + " -> no modules configured");
        }
        else
        {
            log(msg);
        }

        return result;
    }

    /**
     * Synchronized on this service object, the same lock used by shutDownService, so a connect and
     * a shutdown on one instance cannot interleave.
     */
    private synchronized void initService()
    {
        log("initService");

        try
        {
            // A pending rebind started by rebindService is finished by the first connection
            // afterwards, which sends a local broadcast inside this app.
            if (rebinding)
            {
                rebinding = false;

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.garmin.android.gncs.NOTIFICATIONS_FINISH_REBINDING"));
            }

            // serviceBound makes the cancel and the access-enabled broadcast happen once per bound
            // period, until shutDownService clears it.
            if (!serviceBound)
            {
                serviceBound = true;

                NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null)
                {
                    // Cancels this app's notification with id 98 if it is showing.
                    manager.cancel(98);
                }

                // Only receivers holding the permission returned by GncsCore.getPermission get
                // this broadcast.
                sendBroadcast(new Intent("com.garmin.android.gncs.NOTIFICATION_ACCESS_ENABLED"), GncsCore.getPermission(config.context));
            }
            // instance is refreshed on every connect, even when serviceBound was already true.
            instance = this;
        }
        catch (Exception ex)
        {
            // Any failure is logged and swallowed; if it happens before this point, instance keeps
            // its previous value.
            logError("initService", ex);
        }
    }

    /**
     * Needs config to be set. On the first call it unbinds the live instance, if any, and asks the
     * platform to rebind. If a call arrives while rebinding is still true, the earlier attempt has
     * not reached initService, so the component is disabled and re-enabled instead, with a
     * start-rebinding local broadcast sent in between.
     */
    public static void rebindService()
    {
        ComponentName cn = new ComponentName(config.context, GNCSListenerService.class);

        if (!rebinding)
        {
            GNCSListenerService current = instance;
            if (current != null)
            {
                log("requestUnbind");
                current.requestUnbind();
            }
            log("attemptRebind");
            rebinding = true;
            requestRebind(cn);
        }
        else
        {
            try
            {
                log("attemptRebind (workaround): rebinding = " + rebinding);

                PackageManager pm = config.context.getPackageManager();
                // DONT_KILL_APP keeps this process alive while the component is briefly disabled.
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                rebinding = true;
                LocalBroadcastManager.getInstance(config.context).sendBroadcast(new Intent("com.garmin.android.gncs.NOTIFICATIONS_START_REBINDING"));
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
            catch (Exception ex)
            {
                logError("attemptRebind", ex);
            }
        }
    }

    /**
     * Same as rebindService.
     */
    public static void rebind()
    {
        rebindService();
    }

    /**
     * Clears the bound state and instance and broadcasts that access is disabled, using the same
     * permission as initService; calls made while not bound only log.
     */
    public final synchronized void shutDownService()
    {
        if (serviceBound)
        {
            serviceBound = false;
            instance = null;

            log("shutDownService -> serviceBound was TRUE, INSTANCE set to null");

            sendBroadcast(new Intent("com.garmin.android.gncs.NOTIFICATION_ACCESS_DISABLED"), GncsCore.getPermission(config.context));
        }
        else
        {
            log("shutDownService -> serviceBound was FALSE, nothing to do");
        }
    }

    /**
     * All log lines from this class carry LOG_PREFIX and go through GncsCore.
     */
    public static void log(String msg)
    {
        GncsCore.logDebug(LOG_PREFIX + msg);
    }
    public static void logError(String msg, Exception ex)
    {
        GncsCore.logExceptionWithTag(LOG_PREFIX + msg, ex);
    }
}
