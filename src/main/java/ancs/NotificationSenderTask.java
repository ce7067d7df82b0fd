/*
 * Runs as a background loop until the task is cancelled. It drains AncsManager.messageQueue and
 * sends each serialized message to every subscribed UID through sourceState. A message taken while
 * sourceState is null is dropped, not requeued.
 */
package ancs;

import android.os.AsyncTask;
import android.util.Log;

import gncs.core.GncsCore;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class NotificationSenderTask extends AsyncTask {

    public final long pollIntervalMs;
    public final AncsManager manager;

    public NotificationSenderTask(AncsManager manager) {
        this.manager = manager;
        pollIntervalMs = 100L;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        AncsManager manager = this.manager;
        while (!isCancelled()) {
            try {
                // The 60-second timeout means a cancelled task notices cancellation within that
                // time even with no traffic. cancel(true) interrupts the wait sooner.
                NotificationMessage msg = (NotificationMessage) manager.messageQueue.poll(60L, TimeUnit.SECONDS);
                if (isCancelled()) break;
                if (msg != null && manager.sourceState != null) {
                    Iterator iter = manager.subscribedUids.iterator();
                    while (iter.hasNext()) {
                        Long uid = (Long) iter.next();
                        int flags = msg.flags;
                        int eventType = msg.eventType;
                        // Messages of type 13 are only sent to the UIDs matching the silence bit
                        if (eventType == 13) {
                            // With no silenced UIDs, type-13 messages with bit 1 set reach nobody.
                            // Otherwise silenced UIDs get only those, and the other UIDs get only
                            // messages with bit 1 clear.
                            if (manager.silencedUids.isEmpty()) {
                                if (((flags & 1) != 0)) continue;
                            } else if (manager.silencedUids.contains(uid)) {
                                if (((flags & 1) == 0)) continue;
                            } else if (((flags & 1) != 0)) {
                                continue;
                            }
                        }
                        GncsCore.logDebug("ANCSMessageManager: QueueTask -> sending notification source hash (" + hashCode() + ")");
                        // serialize runs again for each UID and rebuilds the same 9 bytes.
                        manager.sourceState.sendNotificationSource(msg.serialize(), uid);
                    }
                }
                // The 100 ms pause follows every poll, so the loop sends at most about ten
                // messages per second.
                Thread.sleep(pollIntervalMs);
            } catch (InterruptedException ex) {
                Log.e("ANCSMessageManager: ", "", ex);
            }
        }
        return null;
    }
}
