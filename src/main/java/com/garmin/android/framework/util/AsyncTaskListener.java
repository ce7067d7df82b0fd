/*
 * A single callback that receives the finished task object itself.
 */
package com.garmin.android.framework.util;

/** Hears when an {@link AsyncTask} has finished, on the task's handler thread. */
public interface AsyncTaskListener<T> {
	void asyncTaskComplete(AsyncTask<? extends T> task);
}
