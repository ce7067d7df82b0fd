/*
 * A single callback that receives each batch as an array.
 */
package com.garmin.android.framework.util;

/** Hears each batch of results an {@link AsyncResults} publishes. */
public interface AsyncResultsListener<T> {
	void notifyNewResults(T[] results);
}
