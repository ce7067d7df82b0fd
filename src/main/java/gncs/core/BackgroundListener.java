/*
 * Forwards a process background or foreground change to the background listeners of each
 * registered AppInstance that has automatic resource management switched on. It holds
 * AppInstance.LOCK while it works.
 */
package gncs.core;

import com.google.android.gms.common.api.internal.BackgroundDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundListener implements BackgroundDetector.BackgroundStateChangeListener {
    public static final AtomicReference listenerRef = new AtomicReference();

    @Override
    public final void onBackgroundStateChanged(boolean background) {
        synchronized (AppInstance.LOCK) {
            // Iterates over a copy of the registered instances, so changes to the map made by
            // callbacks do not disturb this loop.
            Iterator it = new ArrayList(AppInstance.INSTANCES.values()).iterator();
            while (it.hasNext()) {
                AppInstance app = (AppInstance) it.next();
                // Instances with automatic resource management off get no callback.
                if (app.automaticResourceManagement.get()) {
                    Iterator listenerIterator = app.backgroundListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        ((BackgroundDetector.BackgroundStateChangeListener) listenerIterator.next())
                                .onBackgroundStateChanged(background);
                    }
                }
            }
        }
    }
}
