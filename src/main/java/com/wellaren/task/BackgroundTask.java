/*
 * status becomes RUNNING before onPreExecute and FINISHED on the main thread just before
 * onPostExecute receives the worker's result.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on one shared worker thread, so tasks run one at a time in the order they
 * were started; the other callbacks run on the main thread.
 */
public abstract class BackgroundTask
{
	public enum TaskStatus
	{
		PENDING, RUNNING, FINISHED
	}

	/**
	 * A single thread serves the whole app, so a slow doInBackground delays every task queued
	 * after it.
	 */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever thread called
	 * execute.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public volatile TaskStatus status = TaskStatus.PENDING;

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();

	public final void execute(Void... params)
	{
		status = TaskStatus.RUNNING;
		onPreExecute();
		WORKER.execute(new Runnable()
		{
			public void run()
			{
				final Object result = doInBackground();
				MAIN.post(new Runnable()
				{
					public void run()
					{
						status = TaskStatus.FINISHED;
						onPostExecute(result);
					}
				});
			}
		});
	}
}
