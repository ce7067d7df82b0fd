/*
 * Wraps a Callable as a Future that runs once, either on a new or supplied executor or on the
 * caller's thread, and tells listeners on a Looper's thread when it finishes. Every path runs the
 * same FutureTask around InternalCallable. InternalCallable stores the value in mResults and then
 * posts a done message, whether the work succeeded or threw. mFuture records that a run was
 * started, so start and call launch the work only once. The Future methods all delegate to the
 * FutureTask. Listeners are called from handleMessage on the handler's looper, which is the main
 * looper unless one is given.
 */
package com.garmin.android.framework.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncTask<T> implements Callable<T>, Future<T>, Handler.Callback {

	public class InternalCallable implements Callable<T> {

		private InternalCallable() {}

		/**
		 * Runs the task and notifies the handler whether it succeeded or failed.
		 */
		@Override
		public T call() throws Exception {
			try {
				// If doCall throws, mResults keeps its earlier value and the finally block still
				// posts it. The exception then reaches callers of get as an ExecutionException.
				mResults = doCall();
				return mResults;
			} finally {
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DONE, mResults));
			}
		}
	}

	private static final int MESSAGE_DONE = 1;

	protected Callable<? extends T> mCallable;

	/**
	 * Null until the task is launched; call sets it to this, and start sets it to the executor's
	 * future.
	 */
	protected Future<?> mFuture;

	protected FutureTask<T> mFutureTask;

	protected Handler mHandler;

	protected ArrayList<AsyncTaskListener<? super T>> mListeners = 
		new ArrayList<AsyncTaskListener<? super T>>();

	/**
	 * Starts as the value given to the constructor, then holds doCall's return once that
	 * completes.
	 */
	protected T mResults;

	public AsyncTask() {
		this(null, null);
	}

	public AsyncTask(T results) {
		this(null, results);
	}

	public AsyncTask(Callable<? extends T> callable, T results) {
		this(callable, results, Looper.getMainLooper());
	}

	public AsyncTask(Callable<? extends T> callable, T results, Looper looper) {
		mCallable = callable;
		mResults = results;
		mHandler = new Handler(looper, this);
		mFutureTask = new FutureTask<T>(new InternalCallable());
	}

	public void addListener(AsyncTaskListener<? super T> listener) {
		synchronized (this) {
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	/**
	 * Runs the task on the calling thread unless it was already started,
	 * then waits for its result.
	 */
	@Override
	public T call() throws InterruptedException, ExecutionException {
		boolean run = false;
		synchronized (this) {
			if (mFuture == null) {
				// Marks the task started so a later start does nothing. If start ran first, this
				// thread skips the run and only waits on the result below.
				mFuture = this;
				run = true;
			}
		}
		if (run) {
			mFutureTask.run();
		}
		return mFutureTask.get();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return mFutureTask.cancel(mayInterruptIfRunning);
	}

	public T doCall() throws Exception {
		return mCallable.call();
	}

	@Override
	public T get() throws InterruptedException, ExecutionException {
		return mFutureTask.get();
	}

	@Override
	public T get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {
		return mFutureTask.get(timeout, unit);
	}

	public T getIntermediateResults() {
		return mResults;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MESSAGE_DONE) {
			synchronized (mListeners) {
				ArrayList<AsyncTaskListener<? super T>> listeners = mListeners;
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					listeners.get(i).asyncTaskComplete(this);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isCancelled() {
		return mFutureTask.isCancelled();
	}

	@Override
	public boolean isDone() {
		return mFutureTask.isDone();
	}

	public void removeListener(AsyncTaskListener<? super T> listener) {
		synchronized (this) {
			mListeners.remove(listener);
		}
	}

	public void start() {
		synchronized (this) {
			if (mFuture == null) {
				ExecutorService executor = Executors.newSingleThreadExecutor();
				mFuture = executor.submit(mFutureTask);
				executor.shutdown();
			}
		}
	}

	public void start(ExecutorService executor) {
		synchronized (this) {
			if (mFuture == null) {
				mFuture = executor.submit(mFutureTask);
			}
		}
	}
}
