/*
 * Captures a Throwable as a plain tree: its class name, message, stack frames wrapped in
 * StackTraceElementProxy, a proxy for its cause and proxies for any suppressed throwables, all
 * built recursively in the constructor. Each child proxy also records in commonFrames the value
 * that CursorUtil.countCommonFrames returns for the child's own trace against this proxy's frames.
 */
package logging2;

import app.core.CursorUtil;
import app.intent.parse.IntentLocationParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ThrowableProxy {
    public static final ThrowableProxy[] EMPTY_PROXIES;
    public static final Method getSuppressedMethod;
    public ThrowableProxy cause;
    public int commonFrames;
    public final String className;
    public boolean cyclic;
    public transient IntentLocationParser parser;
    public final String message;
    public final StackTraceElementProxy[] stackTraceElements;
    public ThrowableProxy[] suppressed;

    static {
        // getSuppressed is looked up by reflection once per class load; where Throwable lacks it,
        // the method stays null and every proxy keeps the shared empty suppressed array.
        Method method;
        try {
            method = Throwable.class.getMethod("getSuppressed", new Class[0]);
        } catch (NoSuchMethodException unused) {
            method = null;
        }
        getSuppressedMethod = method;
        EMPTY_PROXIES = new ThrowableProxy[0];
    }

    public ThrowableProxy(Throwable th) {
        this.suppressed = EMPTY_PROXIES;
        this.cyclic = false;
        this.className = th.getClass().getName();
        this.message = th.getMessage();
        StackTraceElement[] stackTrace = th.getStackTrace();
        StackTraceElementProxy[] stackTraceElementProxyArr;
        // A null trace becomes an empty array, so stackTraceElements is never null.
        if (stackTrace == null) {
            stackTraceElementProxyArr = new StackTraceElementProxy[0];
        } else {
            stackTraceElementProxyArr = new StackTraceElementProxy[stackTrace.length];
            for (int i = 0; i < stackTrace.length; i++) {
                stackTraceElementProxyArr[i] = new StackTraceElementProxy(stackTrace[i]);
            }
        }
        this.stackTraceElements = stackTraceElementProxyArr;
        Throwable cause = th.getCause();
        if (cause != null) {
            this.cause = new ThrowableProxy(cause);
            // The cause's frames are compared with this proxy's frames, so stackTraceElements has
            // to be assigned before this step.
            this.cause.commonFrames = CursorUtil.countCommonFrames(cause.getStackTrace(), this.stackTraceElements);
        }
        Method method = getSuppressedMethod;
        if (method != null) {
            // If invoking getSuppressed fails with an access or invocation error, the failure is
            // ignored and suppressed stays EMPTY_PROXIES.
            try {
                Object invoke = method.invoke(th, new Object[0]);
                if (invoke instanceof Throwable[]) {
                    Throwable[] thArr = (Throwable[]) invoke;
                    // An empty result keeps the shared EMPTY_PROXIES instead of allocating a new
                    // array.
                    if (thArr.length > 0) {
                        this.suppressed = new ThrowableProxy[thArr.length];
                        for (int i2 = 0; i2 < thArr.length; i2++) {
                            this.suppressed[i2] = new ThrowableProxy(thArr[i2]);
                            this.suppressed[i2].commonFrames = CursorUtil.countCommonFrames(thArr[i2].getStackTrace(), this.stackTraceElements);
                        }
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException unused) {
            }
        }
    }
}
