/*
 * Wraps TelecomManager to answer or end calls for the head unit. Each method checks for the
 * service and a minimum API level. A SecurityException is logged rather than thrown, so a missing
 * permission turns the call into a no-op with a log entry.
 */
package notifications;

import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;

import gncs.core.GncsCore;

/** Answers and ends phone calls for the head unit's call actions. */
public final class CallActions {

    /** Answers the ringing call (Android 8 and later, with ANSWER_PHONE_CALLS). */
    public static void acceptCall(Context context) {
        try {
            TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
            // On older API levels nothing happens and nothing is logged.
            if (telecomManager != null && Build.VERSION.SDK_INT >= 26) {
                telecomManager.acceptRingingCall();
            }
        } catch (SecurityException e) {
            GncsCore.logExceptionWithTag("GNCSTelephonyManager: acceptCall", e);
        }
    }

    /**
     * Rejects the ringing call or ends the current one (Android 9 and later, with
     * ANSWER_PHONE_CALLS). notification is the call's notification, when one was found.
     */
    public static void endCall(Context context, StatusBarNotification notification) {
        try {
            TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
            if (telecomManager != null && Build.VERSION.SDK_INT >= 28) {
                // endCall reports whether a call was actually ended; that result is only logged
                // and never returned to the caller.
                boolean ended = telecomManager.endCall();
                GncsCore.logDebug("GNCSTelephonyManager: endCall [" + (notification == null ? null : notification.getPackageName()) + "] -> " + ended);
            }
        } catch (SecurityException e) {
            GncsCore.logExceptionWithTag("GNCSTelephonyManager: endCall", e);
        }
    }
}
