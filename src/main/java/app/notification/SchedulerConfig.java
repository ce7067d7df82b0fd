/*
 * Pairs a clock with a map from BackoffKey to BackoffState and computes retry delays from them.
 * equals, hashCode and toString all use both fields.
 */
package app.notification;

import scheduling.BackoffKey;

import java.util.HashMap;

public final class SchedulerConfig {
    public final O1.a_2 clock;
    public final HashMap values;

    public SchedulerConfig(O1.a_2 clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    /**
     * Delay is 3^(i-1) × baseDelay × max(1, ln 10000 / ln(b × (i-1))), where b is baseDelay, or 2
     * when baseDelay ≤ 1. The delay is raised to at least timestamp minus clock.e() and capped at
     * maxDelay. For baseDelay 100 and i = 3, this is 9 × 100 × 1.738 ≈ 1564 before clamping. A key
     * absent from the map throws NullPointerException.
     */
    public final long computeBackoffMillis(BackoffKey backoffKey, long timestamp, int i) {
        long remaining = timestamp - this.clock.e();
        BackoffState backoffState = (BackoffState) this.values.get(backoffKey);
        long baseDelay = backoffState.baseDelay;
        int attempt = i - 1;
        return Math.min(Math.max((long) (Math.pow(3.0d, attempt) * baseDelay * Math.max(1.0d, Math.log(10000.0d) / Math.log((baseDelay > 1 ? baseDelay : 2L) * attempt))), remaining), backoffState.maxDelay);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SchedulerConfig)) {
            return false;
        }
        SchedulerConfig schedulerConfig = (SchedulerConfig) obj;
        return this.clock.equals(schedulerConfig.clock) && this.values.equals(schedulerConfig.values);
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode() ^ ((this.clock.hashCode() ^ 1000003) * 1000003);
    }

    @Override
    public final String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
