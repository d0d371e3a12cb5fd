package com.calbelor.gisheh.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that calls OnRefreshListener.onRefresh once when it is pulled down past a threshold
 * while its first row is at the top, and not again until onRefreshComplete. It adds no header
 * row, so adapter positions are unchanged; the pull and the refresh show as a thin bar drawn
 * along the top edge.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_THRESHOLD_DP = 80;
	private static final int BAR_HEIGHT_DP = 3;

	private OnRefreshListener onRefreshListener;
	private boolean refreshing = false;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float startY = -1;
	private float pullDistance = 0;
	private float threshold;
	private float barHeight;
	private Paint barPaint;

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		threshold = PULL_THRESHOLD_DP * density;
		barHeight = BAR_HEIGHT_DP * density;
		barPaint = new Paint();
		barPaint.setColor(0xFF9E9E9E);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		invalidate();
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0)
			return false;
		// An empty list counts as at the top. Otherwise the first row's top must be at or below
		// the top padding.
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watched here rather than in onTouchEvent, so touches that start on a clickable row count.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull only counts if the touch began with the list at the top.
			startY = isAtTop() ? ev.getY() : -1;
			pullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isAtTop()) {
				startY = -1;
				pullDistance = 0;
			} else if (startY < 0) {
				startY = ev.getY();
			} else {
				// Moving back above the start clamps to 0 rather than going negative.
				pullDistance = Math.max(0, ev.getY() - startY);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Needs the full threshold at release. While a refresh runs, further pulls never call
			// onRefresh.
			if (startY >= 0 && pullDistance >= threshold && !refreshing) {
				refreshing = true;
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			}
			startY = -1;
			pullDistance = 0;
			invalidate();
			break;
		// A cancelled gesture drops the pull without refreshing.
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			pullDistance = 0;
			invalidate();
			break;
		}
		// Every event still reaches ListView, so scrolling and row clicks work as before.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float width = getWidth();
		// The bar grows with the pull and is centered. At density 2 the threshold is 160 px, so a
		// pull of 80 px draws half the width. While refreshing it spans the whole width.
		if (!refreshing && pullDistance > 0)
			width = width * Math.min(1f, pullDistance / threshold);
		else if (!refreshing)
			return;
		float left = (getWidth() - width) / 2;
		canvas.drawRect(left, 0, left + width, barHeight, barPaint);
	}
}
