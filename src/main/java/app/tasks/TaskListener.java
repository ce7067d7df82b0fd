/*
 * One object serves as both listeners of a location-settings Task: success runs the target, and
 * failure either starts the resolution dialog or only logs. Neither callback reads kind. onSuccess
 * needs a Runnable target and onFailure an Activity.
 */
package app.tasks;

import android.app.Activity;
import android.content.IntentSender;

import app.core.Logger2;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The location-settings check of the landing screen: 9, settings are fine, runs the target; 10,
 * they are not, asks the user to change them (the answer comes back as request 1001).
 */
public final class TaskListener implements OnSuccessListener<Object>, OnFailureListener {
    public final int kind;
    public final Object target;

    public TaskListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object response) {
        ((Runnable) target).run();
    }

    @Override
    public void onFailure(Exception e) {
        // Only a ResolvableApiException can be resolved. Its result arrives in the activity's
        // onActivityResult under request code 1001. Any other failure is logged and dropped.
        if (e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult((Activity) target, 1001);
            } catch (IntentSender.SendIntentException sendFailed) {
                Logger2.w("LandingPageActivity", "location settings: " + sendFailed);
            }
        } else {
            Logger2.w("LandingPageActivity", "location settings: " + e);
        }
    }
}
