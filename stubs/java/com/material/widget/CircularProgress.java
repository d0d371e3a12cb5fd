// Stand-in for the material CircularProgress widget: the real library isn't served as a jar here;
// this draws an indeterminate arc that turns and grows and shrinks while the view is shown, so the
// app's code runs.
package com.material.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircularProgress extends View {

	private static final int DEFAULT_COLOR = 0xFF2196F3;
	private static final long TURN_MS = 1333;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private ValueAnimator mAnimator;
	private float mFraction;
	private boolean mAttached;

	public CircularProgress(Context context) {
		this(context, null);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorAccent });
		int color = a.getColor(0, DEFAULT_COLOR);
		a.recycle();
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mPaint.getStrokeWidth() / 2 + 1;
		float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
		if (side <= 0)
			return;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
		mBounds.set(left, top, left + side, top + side);
		// One turn of the animation: the arc turns once while its sweep grows and shrinks.
		float start = 360f * mFraction - 90f;
		float sweep = 20f + 250f * (float) Math.abs(Math.sin(Math.PI * mFraction));
		canvas.drawArc(mBounds, start, sweep, false, mPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		updateSpin();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		stopSpin();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateSpin();
	}

	private void updateSpin() {
		if (mAttached && isShown())
			startSpin();
		else
			stopSpin();
	}

	private void startSpin() {
		if (mAnimator != null)
			return;
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(TURN_MS);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	private void stopSpin() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}
}
