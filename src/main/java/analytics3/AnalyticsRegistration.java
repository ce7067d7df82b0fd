/*
 * Stores the callback first and only then registers a forwarder through appMeasurementSdk.a,
 * because the forwarder reads registration.callback on every event.
 */
package analytics3;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import events.EventCallback;

public final class AnalyticsRegistration {
    public final EventCallback callback;

    public AnalyticsRegistration(AppMeasurementSdk appMeasurementSdk, EventCallback eventCallback) {
        this.callback = eventCallback;
        appMeasurementSdk.a.a(new AnalyticsEventForwarder(this));
    }
}
