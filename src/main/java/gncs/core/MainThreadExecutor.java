/*
 * Runs each task on the Android main thread by posting it to one shared Handler bound to the main
 * Looper.
 */
package gncs.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // post queues the task instead of running it inline, even when called from the main
        // thread.
        mainHandler.post(runnable);
    }
}
