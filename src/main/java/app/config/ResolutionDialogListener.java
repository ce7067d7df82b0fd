package app.config;

import app.core.Logger2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Dialog click listener that attempts to resolve a Google Play Services
 * resolvable exception by starting the exception's PendingIntent via
 * startIntentSenderForResult.
 */
public final class ResolutionDialogListener implements DialogInterface.OnClickListener {

    /** Exception whose PendingIntent is to be launched when the dialog is confirmed. */
    public final Exception exception;
    public final Context context;

    public ResolutionDialogListener(Exception exception, Context context) {
        this.exception = exception;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Exception ex = this.exception;
        Context ctx = this.context;
        try {
            // Both casts throw if the exception or context has another type; only
            // SendIntentException is caught.
            ResolvableApiException resolvable = (ResolvableApiException) ex;
            Activity activity = (Activity) ctx;
            PendingIntent pendingIntent = resolvable.getResolution();
            // Without a pending intent the click does nothing.
            if (pendingIntent != null) {
                // Request code 1001 is the code the activity's onActivityResult receives for this
                // resolution.
                activity.startIntentSenderForResult(
                    pendingIntent.getIntentSender(), 1001, null, 0, 0, 0
                );
            }
        } catch (IntentSender.SendIntentException e) {
            Logger2.d("c", "PendingIntent unable to execute request.");
        }
    }
}
