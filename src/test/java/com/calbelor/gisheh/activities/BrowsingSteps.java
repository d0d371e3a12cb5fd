package com.calbelor.gisheh.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.database.BusinessLayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Steps the browsing tests share: what a user does (tap, drag, wait) and what the app hands on. */
final class BrowsingSteps {
	/**
	 * Holds static steps only; never instantiated.
	 */
	private BrowsingSteps() {
	}

	/** The screen as a finger uses it: in touch mode, lists keep no selected row to scroll to. */
	static void touchMode() {
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	/** Lets the main looper's clock run, e.g. for delayed posts and layout passes. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the background fetches (AsyncTask's pool) are done and their results delivered. */
	static void settle() throws Exception {
		// AsyncTask's pool is a ThreadPoolExecutor, so its active count and queue can be read.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] quiet = { 0 };
		// quiet on three looks in a row: a task just handed to a thread is not counted active yet
		TestBackend.await(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) >= 3);
		// Delivers the results the finished tasks posted to the main looper.
		idle(10);
	}

	/** A slow network: background fetches wait (5 s at most) until the returned latch is counted down. */
	static CountDownLatch slowNetwork() {
		final CountDownLatch answer = new CountDownLatch(1);
		// Each task waits on a pool thread. The 5 s cap keeps a test from hanging if the latch is
		// never counted down.
		ShadowPausedAsyncTask.overrideExecutor(task -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			task.run();
		}));
		return answer;
	}

	/** The background work (AsyncTasks) that the step starts, held back as on a slow network, to be run in any order. */
	static List<Runnable> heldBack(Runnable step) {
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Tasks are collected instead of run.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		try {
			step.run();
		} finally {
			// Restores the default executor even if the step throws, so later steps run their
			// tasks.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		return fetches;
	}

	/** A finger put down at (x, y) of the view, moved by dy and lifted. */
	static void touch(View view, float x, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves, each a quarter of dy and 10 ms apart; dy 190 gives steps of 47.5 px.
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Lets the posts the gesture causes, such as a fling or a refresh, run.
		idle(200);
	}

	/** The view showing exactly this text, or null. */
	static TextView text(View root, String text) {
		// Depth first; the first match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps a label as a finger does: the nearest clickable view from the label up takes it. */
	static void tapLabel(View label) {
		View v = label;
		// The label must have a clickable view among its ancestors.
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
	}

	/** One event as GET_EVENT gives it, the way the featured and nearby lists fetch one. */
	static Event event(int id) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A page of one item for this id; its first element is the event.
		return Event.fromJSON((JSONObject) new BusinessLayer(context, BusinessLayer.GET_EVENT, 0, 1, id).invoke().get(0));
	}

	static Intent eventIntent(Event event) {
		return new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("target event", event);
	}
}
