/*
 * Reports only events whose name is in the subscription's allowedEvents set, sending the callback
 * a bundle with a single "events" string entry and nothing else from the event.
 */
package analytics3;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzgs;
import com.google.android.gms.measurement.internal.zzig;

import java.util.HashSet;

public final class EventFilterListener implements AppMeasurementSdk.OnEventListener {
    public final EventSubscription subscription;

    public EventFilterListener(EventSubscription eventSubscription) {
        this.subscription = eventSubscription;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void a(long j, Bundle bundle, String str, String str2) {
        if (this.subscription.allowedEvents.contains(str2)) {
            Bundle bundle2 = new Bundle();
            HashSet reserved = EventNames.reservedEvents;
            // The result of zzig.a is sent when it is non-null; otherwise the raw event name is
            // sent unchanged.
            String mapped = zzig.a(str2, zzgs.c, zzgs.a);
            bundle2.putString("events", mapped != null ? mapped : str2);
            this.subscription.callback.send(bundle2);
        }
    }
}
