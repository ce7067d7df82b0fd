/*
 * Stores the callback, registers an EventFilterListener through appMeasurementSdk.a, then creates
 * an empty allowedEvents set; an event is reported only once its name has been added to that set.
 */
package analytics3;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import events.EventCallback;

import java.util.HashSet;

public final class EventSubscription {
    public final EventCallback callback;
    public final HashSet allowedEvents;

    public EventSubscription(AppMeasurementSdk appMeasurementSdk, EventCallback eventCallback) {
        this.callback = eventCallback;
        appMeasurementSdk.a.a(new EventFilterListener(this));
        this.allowedEvents = new HashSet();
    }
}
