/*
 * Pairs a fixed version with a context that is assigned after construction and stays null until
 * then. toString prints both.
 */
package app.gncs;

import android.content.Context;

/** What the notification listener service needs from the app: its context. */
public final class ListenerConfig {
    public final int version;
    public Context context;

    public ListenerConfig(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ListenerConfig(version=" + version + ", context=" + context + ")";
    }
}
