/*
 * Runs a context-bound job chosen by kind when it is posted or executed; any kind other than 2
 * does nothing when run.
 */
package tasks;

import android.content.Context;

import app.crash.model.SmartNotifsUtil;

/** A job on a context, by kind: 2 posts the notification that asks for notification access. */
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            SmartNotifsUtil.showSettingsNotification(context);
        }
    }
}
