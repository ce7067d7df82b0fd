/*
 * Static helpers used without instances. They read and cache the GNCS permission name from
 * manifest meta-data, resolve theme attributes, and route messages to the GNCS# log channel, the
 * Android log or stderr. They also start and stop a speech listener singleton. Start and stop
 * share SttListener.instance and receiverRegistered: start does nothing while an instance exists
 * and stop does nothing without one, so calls have to pair up.
 */
package gncs.core;

import app.core.AppHelpers;
import app.core.Logger2;
import app.notification.NotificationTask;
import app.voicereply.SttListener;
import app.voicereply.SttActionRunnable;
import org.greenrobot.eventbus.EventBus;
import app.logging.LogChannel;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;


import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public abstract class GncsCore {
    public static long lastUpdateTime = 0;
    public static Method cachedMethod = null;
    /**
     * Cache for the permission. Only a non-null manifest value is stored, so when the manifest has
     * none every call looks it up again and returns "".
     */
    public static String permission = null;
    /**
     * True only while monitor.listener is registered, so stop unregisters only what start
     * registered.
     */
    private static boolean receiverRegistered = false;

    public static String getPermission(Context context) {
        if (permission == null) {
            try {
                // Flag 128 is GET_META_DATA, which makes the metaData bundle available.
                String string = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("com.garmin.android.gncs.permission");
                if (string != null) {
                    permission = string;
                    logDebug("GNCSCoreUtil: getPermission -> using perm [" + string + "]");
                    return permission;
                }
            } catch (PackageManager.NameNotFoundException e) {
                logExceptionWithTag("GNCSCoreUtil: getPermission", e);
            }
            logDebug("GNCSCoreUtil: getPermission -> no permission found in manifest");
            // Returns an empty string rather than null, and nothing is cached.
            return "";
        }
        logDebug("GNCSCoreUtil: getPermission -> using perm [" + permission + "]");
        return permission;
    }

    public static final void logSlf4j(String str) {
        System.err.println("SLF4J: " + str);
    }

    public static final void printReportedException(String str, Throwable th) {
        // Writes the message, a fixed header and then the stack trace to stderr, in that order.
        System.err.println(str);
        System.err.println("Reported exception:");
        th.printStackTrace();
    }

    public static TypedValue resolveThemeAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows attribute references to the final value; the method returns null
        // when the theme does not set the attribute.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Returns the resolved data, for example the packed ARGB int of a color attribute, and throws
     * with the caller's name str and the attribute's resource name when the attribute is unset.
     */
    public static int requireThemeAttribute(int attr, Context context, String str) {
        TypedValue value = resolveThemeAttribute(context, attr);
        if (value != null) {
            return value.data;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", str, context.getResources().getResourceName(attr)));
    }

    public static void startHeadsetMonitor() {
        if (SttListener.instance == null) {
            SttListener monitor = new SttListener();
            Logger2.d("j", "start");
            // The singleton is set before any setup, so a second start call returns at once.
            SttListener.instance = monitor;
            monitor.mainHandler.post(new SttActionRunnable(monitor, 8));
            EventBus.getDefault().register(monitor);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
            // The headset audio-state receiver is registered only if Bluetooth SCO is on at start;
            // the flag records this for stop.
            if (monitor.isBluetoothScoOn()) {
                AppHelpers.getApplicationContext2().registerReceiver(monitor.listener, intentFilter);
                receiverRegistered = true;
            }
        }
    }

    public static void stopHeadsetMonitor() {
        SttListener monitor = SttListener.instance;
        if (monitor != null) {
            Logger2.d("j", "stop");
            monitor.mainHandler.post(new NotificationTask(7));
            if (receiverRegistered) {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, which the flag check avoids.
                AppHelpers.getApplicationContext2().unregisterReceiver(monitor.listener);
                receiverRegistered = false;
            }
            EventBus.getDefault().unregister(monitor);
            // Clearing the singleton lets a later start create a new monitor.
            SttListener.instance = null;
        }
    }

    public static void logDebug(String str) {
        LogChannel.getLogger("GNCS#").debug(str);
    }

    public static void logException(Exception exc) {
        logExceptionByName(exc);
    }

    /**
     * Uses the exception's class name as the message, for example java.io.IOException.
     */
    public static void logExceptionByName(Exception exc) {
        logExceptionWithTag(exc.getClass().getName(), exc);
    }

    /**
     * A null message means nothing is logged, the same as in logExceptionWithTag.
     */
    public static void logError(String str, Exception exc) {
        if (str != null) {
            Log.e("ANCSMessageManager", str, exc);
        }
    }

    public static void logExceptionWithTag(String str, Exception exc) {
        if (str != null) {
            LogChannel.getLogger("GNCS#").error(str, exc);
        }
    }

}
