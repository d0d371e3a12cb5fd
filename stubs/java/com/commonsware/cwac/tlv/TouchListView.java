// Stand-in for the CWAC TouchListView widget: the real library isn't served as a jar here; this
// does a long-press drag to move a row (DropListener) and a horizontal fling to remove one
// (RemoveListener) so the app's code runs.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private GestureDetector mGestureDetector;
	private int mTouchSlop;
	private int mDragFrom = INVALID_POSITION;
	private boolean mFlung;

	public TouchListView(Context context) {
		super(context);
		init(context);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				int position = pointToPosition((int) e.getX(), (int) e.getY());
				if (mDropListener != null && position != INVALID_POSITION) {
					mDragFrom = position;
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mRemoveListener == null || e1 == null || mDragFrom != INVALID_POSITION)
					return false;
				float dx = e2.getX() - e1.getX();
				if (Math.abs(velocityX) <= 2 * Math.abs(velocityY) || Math.abs(dx) <= 2 * mTouchSlop)
					return false;
				int position = pointToPosition((int) e1.getX(), (int) e1.getY());
				if (position == INVALID_POSITION)
					return false;
				mFlung = true;
				mRemoveListener.remove(position);
				return true;
			}
		});
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDragFrom = INVALID_POSITION;
			mFlung = false;
		}
		mGestureDetector.onTouchEvent(ev);
		if (mFlung) {
			// The fling removed a row: the list must not also take the release as a click.
			mFlung = false;
			cancelListTouch(ev);
			return true;
		}
		if (mDragFrom == INVALID_POSITION)
			return super.dispatchTouchEvent(ev);
		// While dragging, the list neither scrolls nor clicks.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = mDragFrom;
			mDragFrom = INVALID_POSITION;
			cancelListTouch(ev);
			if (action == MotionEvent.ACTION_UP && mDropListener != null) {
				int to = positionAt(ev.getY());
				if (to != INVALID_POSITION && to != from)
					mDropListener.drop(from, to);
			}
		}
		return true;
	}

	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	// The row under y; above the first row or below the last one it is that row, and a point on a
	// divider counts as the row below it.
	private int positionAt(float y) {
		int count = getChildCount();
		if (count == 0 || getCount() == 0)
			return INVALID_POSITION;
		int first = getFirstVisiblePosition();
		int position = first + count - 1;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (y < child.getBottom()) {
				position = first + i;
				break;
			}
		}
		return Math.min(position, getCount() - 1);
	}
}
