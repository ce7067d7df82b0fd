/*
 * Collects results of type T added from any thread and reports each newly added batch to
 * registered listeners on the main thread. Adders first store items in the shared list under the
 * instance lock, then post the batch as an array to a Handler bound to the main looper. That
 * handler copies the listener list under the same lock and passes each listener only the new
 * batch. Readers get items by index, by count or as a snapshot copy.
 */
package com.garmin.android.framework.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

public class AsyncResults<T> {

	private static final int MESSAGE_NEW_RESULTS = 1;

	/**
	 * Element class used to build correctly typed arrays, so the T[] cast in the handler holds at
	 * run time.
	 */
	private Class<T> mClazz;

	private Handler mHandler = new ResultHandler();

	private ArrayList<AsyncResultsListener<T>> mListeners;

	private ArrayList<T> mResults;

	/**
	 * Delivers newly added results to the listeners on the main thread.
	 */
	public class ResultHandler extends Handler {

		public ResultHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_NEW_RESULTS) {
				// The array was either created from mClazz or passed in by the caller as T[], so
				// this cast matches the real array type.
				T[] results = (T[]) msg.obj;
				// Lock the enclosing AsyncResults, not the ResultHandler, and notify from a copy.
				ArrayList<AsyncResultsListener<T>> listeners;
				synchronized(AsyncResults.this) {
					listeners = new ArrayList<AsyncResultsListener<T>>(mListeners);
				}
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					listeners.get(i).notifyNewResults(results);
				}
			}
			super.handleMessage(msg);
		}
	}

	public AsyncResults(Class<T> clazz) {
		mClazz = clazz;
		mResults = new ArrayList<T>();
		mListeners = new ArrayList<AsyncResultsListener<T>>();
	}

	public void addListener(AsyncResultsListener<T> listener) {
		synchronized(this) {
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void addResult(T object) {
		T[] results = (T[])Array.newInstance(mClazz, 1);
		results[0] = object;
		// The item is stored before the message is posted, so a listener that calls size or get
		// during notification already sees it.
		synchronized (this) {
			mResults.add(object);
		}
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NEW_RESULTS, results));
	}

	@SuppressWarnings("unchecked")
	public void addResults(Collection<? extends T> collection) {
		synchronized (this) {
			mResults.addAll(collection);
		}
		T[] results = (T[])Array.newInstance(mClazz, collection.size());
		collection.toArray(results);
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NEW_RESULTS, results));
	}

	public void addResults(T[] results) {
		synchronized (this) {
			for (T result : results) {
				mResults.add(result);
			}
		}
		// The caller's array itself is posted, not a copy.
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NEW_RESULTS, results));
	}

	public T get(int index) {
		synchronized (this) {
			return mResults.get(index);
		}
	}

	public ArrayList<T> getArray() {
		synchronized (this) {
			return new ArrayList<T>(mResults);
		}
	}

	public void removeListener(AsyncResultsListener<T> listener) {
		synchronized(this) {
			mListeners.remove(listener);
		}
	}

	public int size() {
		synchronized (this) {
			return mResults.size();
		}
	}
}
