// Stand-in for the PullScrollView widget: the real library isn't served as a jar here; this
// stretches the header view while the user pulls down at the top, springs it back on release and
// calls OnTurnListener.onTurn() after a long enough pull, so the app's code runs.
package com.markmao.pullscrollview.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullScrollView extends ScrollView {

	public interface OnTurnListener {
		void onTurn();
	}

	private static final int TURN_DISTANCE_DP = 80;
	private static final int SPRING_BACK_MS = 200;

	private View mHeader;
	private OnTurnListener mOnTurnListener;
	private int mTouchSlop;
	private int mTurnDistance;
	private float mStartY;
	private boolean mPulling;
	private int mBaseHeight;
	private int mLayoutHeight;
	private ValueAnimator mSpringBack;

	public PullScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTurnDistance = (int) (TURN_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setHeader(View header) {
		mHeader = header;
	}

	public void setOnTurnListener(OnTurnListener listener) {
		mOnTurnListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeader == null)
			return super.dispatchTouchEvent(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = y;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling) {
				// The pull is measured from where the content reached the top.
				if (getScrollY() > 0 || y < mStartY)
					mStartY = y;
				else if (y - mStartY > mTouchSlop)
					startPull(ev);
			}
			if (mPulling) {
				setHeaderHeight(mBaseHeight + Math.max(0, (int) ((y - mStartY) / 2)));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				boolean turn = ev.getActionMasked() == MotionEvent.ACTION_UP
						&& (y - mStartY) / 2 >= mTurnDistance;
				springBack();
				if (turn && mOnTurnListener != null)
					mOnTurnListener.onTurn();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startPull(MotionEvent ev) {
		if (mSpringBack != null && mSpringBack.isRunning()) {
			mSpringBack.cancel();
		} else {
			mBaseHeight = mHeader.getHeight();
			ViewGroup.LayoutParams params = mHeader.getLayoutParams();
			mLayoutHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		mStartY += mTouchSlop;
		mPulling = true;
		// The children and the scroll view itself drop the gesture the pull has taken over.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		if (params == null)
			return;
		params.height = height;
		mHeader.setLayoutParams(params);
	}

	private void springBack() {
		int from = mHeader.getLayoutParams() != null ? mHeader.getLayoutParams().height : mBaseHeight;
		mSpringBack = ValueAnimator.ofInt(from, mBaseHeight);
		mSpringBack.setDuration(SPRING_BACK_MS);
		mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
				if (animation.getAnimatedFraction() >= 1f)
					setHeaderHeight(mLayoutHeight);
			}
		});
		mSpringBack.start();
	}
}
