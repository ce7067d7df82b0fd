/*
 * Keeps the helper's started flag in step with events. ON_START sets it true, ON_STOP sets it
 * false, and every other event leaves it unchanged.
 */
package app.core2;

import androidx.lifecycle.k_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.q_2;

public final class LifecycleStateObserver implements o_2 {

    public final CompoundButtonHelper helper;

    public LifecycleStateObserver(CompoundButtonHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void a(q_2 source, k_2 event) {
        // The source argument is unused; only the event decides the change.
        CompoundButtonHelper savedStateRegistry = helper;
        if (event == k_2.ON_START) {
            savedStateRegistry.started = true;
        } else if (event == k_2.ON_STOP) {
            savedStateRegistry.started = false;
        }
    }
}
