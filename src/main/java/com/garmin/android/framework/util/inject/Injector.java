/*
 * Keeps two static maps keyed by class: one holds the factories, the other the instances already
 * built. Every method is static and synchronized, so the whole registry shares one lock on the
 * Injector class.
 */
package com.garmin.android.framework.util.inject;

import com.garmin.android.framework.util.designpattern.Factory;

import java.util.HashMap;
import java.util.Map;

/**
 * Service locator: each registered class is made by its bound factory the first time it is
 * asked for, and the same instance is returned from then on.
 */
public final class Injector {
    private static final Map<Class<?>, Factory> factories = new HashMap<>();
    private static final Map<Class<?>, Object> singletons = new HashMap<>();

    private Injector() {
    }

    public static synchronized void register(Configuration... configurations) {
        for (Configuration configuration : configurations) {
            configuration.configure();
        }
    }

    static synchronized void bind(Class<?> type, Factory factory) {
        factories.put(type, factory);
        // Removing the cached instance makes the next singletonOf call build from the new factory.
        // Binding a class twice keeps only the last factory.
        singletons.remove(type);
    }

    public static synchronized <T> T singletonOf(Class<T> type) {
        Object instance = singletons.get(type);
        if (instance == null) {
            Factory factory = factories.get(type);
            if (factory == null) {
                throw new IllegalStateException("No binding for " + type.getName());
            }
            // The factory runs while the lock is held, so a factory that calls singletonOf
            // re-enters the lock on the same thread. A null result is stored but reads back as
            // missing, so the factory runs again on the next call.
            instance = factory.create();
            singletons.put(type, instance);
        }
        // Throws ClassCastException when the factory made an object that is not of the requested
        // class.
        return type.cast(instance);
    }
}
