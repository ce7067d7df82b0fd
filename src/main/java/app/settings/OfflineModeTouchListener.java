/*
 * Detects timed touch gestures using static state shared on the activity. Each press schedules the
 * long-press runnable for 5 seconds, and a release or cancel withdraws it. A press made while the
 * counter is 0 also schedules a 1.5-second runnable, and every press increments the counter. All
 * events are consumed.
 */
package app.settings;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.garmin.android.apps.ltlink.OfflineModeActivity;

public final class OfflineModeTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Handler handler = OfflineModeActivity.handler;
        // 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; moves and other actions are
        // consumed without changing anything.
        if (motionEvent.getAction() != 0) {
            if (motionEvent.getAction() != 1 && motionEvent.getAction() != 3) {
                return true;
            }
            OfflineModeActivity.handler.removeCallbacks(OfflineModeActivity.longPressRunnable);
            return true;
        }
        OfflineModeActivity.handler.postDelayed(OfflineModeActivity.longPressRunnable, 5000L);
        if (OfflineModeActivity.counter == 0) {
            OfflineModeActivity.handler.postDelayed(OfflineModeActivity.tapWindowRunnable, 1500L);
        }
        OfflineModeActivity.counter++;
        return true;
    }
}
