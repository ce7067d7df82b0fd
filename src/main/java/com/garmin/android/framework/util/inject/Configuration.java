/*
 * Subclasses implement configure and call bindSingleton inside it. Each binding replaces the
 * class's factory and discards any instance already made.
 */
package com.garmin.android.framework.util.inject;

import com.garmin.android.framework.util.designpattern.Factory;

/** A module of Injector bindings: configure() binds each class to the factory of its instance. */
public abstract class Configuration {
    public abstract void configure();

    protected final void bindSingleton(Class<?> type, Factory factory) {
        Injector.bind(type, factory);
    }
}
