package com.calbelor.gisheh.app;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Runs an AsyncTask on the shared thread pool instead of the serial executor.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SDK11 {

	/**
	 * Tasks started here run side by side. Plain execute() on API 11 and up would queue them one
	 * after another.
	 */
	public static <P> void executeOnThreadPool(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
