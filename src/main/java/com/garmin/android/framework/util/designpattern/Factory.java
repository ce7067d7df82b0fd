/*
 * One no-argument method returning an untyped Object, which callers cast.
 */
package com.garmin.android.framework.util.designpattern;

/** Makes one object on demand. */
public interface Factory {
    Object create();
}
