/*
 * Wraps a non-null StackTraceElement together with optional class info. Equality compares the
 * element and classInfo, while the hash uses the element alone, so equal proxies always hash
 * alike. toString renders "at " plus the element text and caches it in a transient field, so after
 * deserialization the text is built again on first use.
 */
package logging2;

import java.io.Serializable;

public final class StackTraceElementProxy implements Serializable {
    public transient String cachedString;
    public StringPair classInfo;
    public final StackTraceElement element;

    public StackTraceElementProxy(StackTraceElement stackTraceElement) {
        if (stackTraceElement == null) {
            throw new IllegalArgumentException("ste cannot be null");
        }
        this.element = stackTraceElement;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || StackTraceElementProxy.class != obj.getClass()) {
            return false;
        }
        StackTraceElementProxy stackTraceElementProxy = (StackTraceElementProxy) obj;
        if (!this.element.equals(stackTraceElementProxy.element)) {
            return false;
        }
        StringPair stringPair = this.classInfo;
        StringPair stringPair2 = stackTraceElementProxy.classInfo;
        // Two proxies that both have null classInfo count as equal; if only one of them has
        // classInfo set, they are not equal.
        if (stringPair == null) {
            if (stringPair2 != null) {
                return false;
            }
        } else if (!stringPair.equals(stringPair2)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.element.hashCode();
    }

    @Override
    public final String toString() {
        if (this.cachedString == null) {
            this.cachedString = "at " + this.element.toString();
        }
        return this.cachedString;
    }
}
