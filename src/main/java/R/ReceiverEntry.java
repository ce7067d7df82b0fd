/*
 * Pairs a broadcast receiver with the filter it was registered with. Broadcast matching and
 * unregistering change the two public flags, while receiver and filter stay fixed.
 */
package R;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/** A receiver registered with LocalBroadcastManager for one filter. */
public final class ReceiverEntry {
    public final BroadcastReceiver receiver;
    public final IntentFilter filter;
    /** Set while a broadcast being matched already picked this entry. */
    public boolean matched;
    /** Set once the receiver is unregistered, so queued deliveries skip it. */
    public boolean removed;

    public ReceiverEntry(BroadcastReceiver receiver, IntentFilter filter) {
        this.receiver = receiver;
        this.filter = filter;
    }
}
