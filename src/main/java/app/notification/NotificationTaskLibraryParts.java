/*
 * A lone branch for index 0. It reads a static field of AlarmManagerSchedulerBroadcastReceiver
 * into a local named ignored and returns, so nothing after it runs for that index.
 */
package app.notification;

// Library part that was merged into NotificationTask.java: its task 0, a datatransport lambda that
// only touches AlarmManagerSchedulerBroadcastReceiver (nothing creates NotificationTask(0)). Moved
// here unchanged; the build leaves this file out.

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
        if (i == 0) {
            // Only touches the receiver class so that it gets initialized.
            int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
            return;
        }
