/*
 * Provides one shared, stateless instance whose single method passes the given container straight
 * to AnalyticsConnectorRegistrar's component lambda and returns whatever that lambda produces.
 */
package analytics3;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import w2.r_2;

public final class ComponentRegistrarAdapter implements w2.d_2 {
    public static final ComponentRegistrarAdapter INSTANCE = new ComponentRegistrarAdapter();

    @Override // w2.d_2
    public final Object c(r_2 componentContainer) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(componentContainer);
    }
}
