/*
 * Echoes recent status messages to standard output once it is attached to a logger context.
 * install builds the listener with a 300 ms retention window and checks the listeners already held
 * by the context's status manager. If one of them is an instance of a class this listener also
 * belongs to, it records a warning StatusMessage and stops without registering. Otherwise it
 * registers and starts the listener, and start replays the stored messages that are younger than
 * the window.
 */
package app.status;

import component.ComponentBase;
import component.ComponentLifecycle;

import L0.d_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class OnConsoleStatusListener extends ComponentBase implements d_2, ComponentLifecycle {
    public boolean started;
    public long retentionMillis;

    @Override // component.ComponentLifecycle
    public final boolean isStarted() {
        return this.started;
    }

    public static void install(j0.c_2 loggerContext) {
        OnConsoleStatusListener onConsoleStatusListener = new OnConsoleStatusListener();
        onConsoleStatusListener.started = false;
        onConsoleStatusListener.retentionMillis = 300L;
        onConsoleStatusListener.setContext(loggerContext);
        g.o_2 statusManager = loggerContext.m;
        ArrayList listeners = statusManager.e();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            d_2 statusListener = (d_2) it.next();
            // isInstance is true when the existing listener's class is this class or one of its
            // supertypes. A listener of an unrelated class does not block registration.
            if (statusListener.getClass().isInstance(onConsoleStatusListener)) {
                statusManager.a(new StatusMessage("A previous listener of type [" + statusListener.getClass() + "] has been already registered. Skipping double registration.", loggerContext, 2));
                return;
            }
        }
        statusManager.b(onConsoleStatusListener);
        onConsoleStatusListener.start();
    }

    @Override // component.ComponentLifecycle
    public final void start() {
        this.started = true;
        long retention = this.retentionMillis;
        // started is set to true before this early return. A listener with no context or with a
        // retention of 0 or less therefore reports started but prints nothing.
        if (retention <= 0 || this.context == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Iterator it = this.context.m.d().iterator();
        while (it.hasNext()) {
            // Every stored status must be a StatusMessage, or this cast throws ClassCastException.
            StatusMessage statusMessage = (StatusMessage) ((Status2) it.next());
            // The window is strict: with retention 300, a message 299 ms old prints and one 300 ms
            // old does not.
            if (currentTimeMillis - statusMessage.timestamp < retention) {
                StringBuilder sb = new StringBuilder();
                N0.i_2.a(sb, "", statusMessage);
                // Each qualifying message is rendered into its own builder and printed; no newline
                // is added here.
                System.out.print(sb);
            }
        }
    }

    @Override // component.ComponentLifecycle
    public final void stop() {
        this.started = false;
    }
}
