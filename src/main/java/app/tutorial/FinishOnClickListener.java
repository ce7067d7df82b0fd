/*
 * Click listener that closes the TutorialActivity it was built with. Both branches of the mode
 * switch call finish, so every mode value gives the same result.
 */
package app.tutorial;

import android.app.Activity;
import android.view.View;

import com.garmin.android.apps.ltlink.tutorial.TutorialActivity;

/** Finishes the tutorial activity when clicked. */
public final class FinishOnClickListener implements View.OnClickListener {

    public final int mode;

    public final TutorialActivity activity;

    public FinishOnClickListener(TutorialActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        // Case 0 returns right after finish, while default reaches the method's end; the effect is
        // the same either way.
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }
            default: {
                activity.finish();
            }
        }
    }
}
