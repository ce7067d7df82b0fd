/*
 * Forwards measurement events to the registration's callback, repackaging each one as a new bundle
 * with the event name under "name", its timestamp under "timestampInMillis" and the original
 * parameter bundle under "params".
 */
package analytics3;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AnalyticsEventForwarder implements AppMeasurementSdk.OnEventListener {
    public final AnalyticsRegistration registration;

    public AnalyticsEventForwarder(AnalyticsRegistration analyticsRegistration) {
        this.registration = analyticsRegistration;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void a(long j, Bundle bundle, String str, String str2) {
        // An event is dropped when the first string is null or equals "crash", or when its name is
        // listed in EventNames.reservedEvents.
        if (str == null || str.equals("crash") || EventNames.reservedEvents.contains(str2)) {
            return;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("name", str2);
        bundle2.putLong("timestampInMillis", j);
        bundle2.putBundle("params", bundle);
        this.registration.callback.send(bundle2);
    }
}
