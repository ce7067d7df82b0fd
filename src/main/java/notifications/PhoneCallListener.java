/*
 * Tracks call state transitions and acts on one of them: a ringing call going off-hook.
 * enablePhoneListener must run before any callbacks arrive. handler must be set before the first
 * such transition, because onCallStateChanged posts to it directly.
 */
package notifications;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.logging.LogChannel;
import app.notification.NotificationTask;
import gncs.core.GncsCore;

/**
 * Follows the phone's call state. When a ringing call is answered, the incoming-call notification
 * is dismissed on this listener's thread (NotificationTask's answered-call cleanup).
 */
public final class PhoneCallListener extends PhoneStateListener {
    /** No call state seen yet. */
    public static final int CALL_STATE_NONE = -1;

    /**
     * The previous and the current state; both start at 0, which is
     * TelephonyManager.CALL_STATE_IDLE.
     */
    public int lastCallState;
    public int callState;
    public boolean isListening;
    public Handler handler;

    /** Starts listening to call states, once, when READ_PHONE_STATE is granted. */
    public synchronized void enablePhoneListener(Context context) {
        if (isListening) {
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED. Anything else is logged and leaves isListening
        // false, so a later call can try again.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
            LogChannel.forTag("GNCS#").log("PhoneCallListener: enablePhoneListener -> android.permission.READ_PHONE_STATE not granted");
            return;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
                // Set only after listen succeeds, so a SecurityException or a missing service also
                // leaves room for a retry.
                isListening = true;
                GncsCore.logDebug("PhoneCallListener: enablePhoneListener");
            }
        } catch (SecurityException e) {
            GncsCore.logExceptionWithTag("PhoneCallListener: enablePhoneListener\n", e);
        }
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        lastCallState = callState;
        callState = state;
        GncsCore.logDebug("PhoneCallListener: onCallStateChanged -> " + lastCallState + " to " + state);
        // For example, 1 (ringing) then 2 (off-hook) posts the task because a ringing call was
        // answered, while 0 then 2, an outgoing call, does not.
        if (lastCallState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_OFFHOOK) {
            handler.post(new NotificationTask(8));
        }
    }
}
