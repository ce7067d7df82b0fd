/*
 * A Runnable that carries a kind and a target and is posted to run later. run casts the target to
 * the type its kind expects, so a mismatched pair fails with ClassCastException.
 */
package app.notification;

import android.app.Activity;
import android.content.Intent;

import app.bluetooth.GattEventQueue;
import app.landing.MapFragment;

import com.garmin.android.apps.ltlink.LTLinkActivity;

/**
 * A delayed step, by kind: 1 LTLinkActivity's wait for a shared place ran out, 2 the splash
 * screen moves on to the main screen, 3 the GATT queue runs its next operation.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Only kinds 1 and 2 are matched here. Every other kind, 3 included, takes the default
        // GATT branch.
        switch (kind) {
            case 1: {
                // No place came: the share ends as not possible.
                MapFragment.pendingFlag = Boolean.FALSE;
                ((LTLinkActivity) target).checkShareLocationStatus();
                break;
            }
            case 2: {
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, LTLinkActivity.class));
                // Finishing after starting the next screen keeps the splash off the back stack.
                activity.finish();
                break;
            }
            default: {
                GattEventQueue queue = (GattEventQueue) target;
                // isRunning is cleared while holding the queue's monitor. runEvent is called only
                // after that lock is released.
                synchronized (queue) {
                    queue.isRunning = false;
                }
                queue.runEvent();
                break;
            }
        }
    }
}
