/*
 * Builds one service object per origin name over a single shared AppMeasurementSdk and stores it
 * in a concurrent map under that origin. createService picks the service type from the origin and
 * records the result.
 */
package analytics2;

import analytics3.AnalyticsRegistration;
import analytics3.EventNames;
import analytics3.EventSubscription;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import events.EventCallback;

import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry implements InsertAdapter {
    public static volatile ServiceRegistry instance;
    public final AppMeasurementSdk measurement;
    public final ConcurrentHashMap services;

    /**
     * A null SDK fails at once through Preconditions.checkNotNull.
     */
    public ServiceRegistry(AppMeasurementSdk appMeasurementSdk) {
        Preconditions.checkNotNull(appMeasurementSdk);
        this.measurement = appMeasurementSdk;
        this.services = new ConcurrentHashMap();
    }

    /**
     * Returns null for an excluded origin, for an origin that already has a service, and for any
     * origin other than "fiam", "crash" or "clx", including the empty string. Otherwise it stores
     * the new service under the origin and returns a new DeleteOrUpdateAdapter.
     */
    public final DeleteOrUpdateAdapter createService(String origin, EventCallback eventCallback) {
        Object service;
        if (!EventNames.excludedOrigins.contains(origin)
                && (origin.isEmpty() || !this.services.containsKey(origin) || this.services.get(origin) == null)) {
            if ("fiam".equals(origin)) {
                service = new EventSubscription(this.measurement, eventCallback);
            } else if ("crash".equals(origin) || "clx".equals(origin)) {
                service = new AnalyticsRegistration(this.measurement, eventCallback);
            } else {
                service = null;
            }
            if (service != null) {
                this.services.put(origin, service);
                return new DeleteOrUpdateAdapter();
            }
        }
        return null;
    }
}
