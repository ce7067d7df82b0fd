/*
 * Handles a broadcast by calling initializeAll on every registered AppInstance while holding
 * AppInstance.LOCK. It then unregisters itself through the context given at construction.
 */
package gncs.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import collection.MapValues;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class ShutdownReceiver extends BroadcastReceiver {
    public static final AtomicReference receiverRef = new AtomicReference();
    public final Context appContext;

    public ShutdownReceiver(Context context) {
        this.appContext = context;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        synchronized (AppInstance.LOCK) {
            // Iterates the live values view, not a copy, so the map must not change during
            // initializeAll.
            Iterator it = ((MapValues) AppInstance.INSTANCES.values()).iterator();
            while (it.hasNext()) {
                ((AppInstance) it.next()).initializeAll();
            }
        }
        // Unregistering after the loop means each registration handles at most one broadcast.
        this.appContext.unregisterReceiver(this);
    }
}
