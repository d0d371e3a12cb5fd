package com.calbelor.gisheh.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Networked image that can be pinched to zoom (up to MAX_SCALE) and dragged while zoomed, when
 * zoomable (the default). While zoomed it draws with ScaleType.MATRIX; zooming back out to the
 * original size restores the scale type from the layout.
 */
public class TiwallPhotoView extends NetworkedCacheableImageView {
	/**
	 * Upper bound of scale, measured against the fitted size a pinch starts from. onScale clamps
	 * scale to the range 1 to MAX_SCALE.
	 */
	private static final float MAX_SCALE = 4f;

	private boolean zoomable = true;
	private final ScaleGestureDetector scaleDetector;
	private final Matrix zoomMatrix = new Matrix();
	/**
	 * This is zoom relative to the fitted image, not to the drawable's own pixels. A value of 1
	 * means not zoomed.
	 */
	private float scale = 1f;
	/**
	 * The layout's scale type, saved when a pinch switches the view to MATRIX so that resetZoom
	 * can put it back.
	 */
	private ScaleType baseScaleType;
	private float lastX;
	private float lastY;

	public TiwallPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		if (!zoomable)
			resetZoom();
	}

	/**
	 * zoomMatrix is left as it is. The next pinch rebuilds it in onScaleBegin, because the scale
	 * type is then no longer MATRIX.
	 */
	private void resetZoom() {
		scale = 1f;
		if (baseScaleType != null && getScaleType() == ScaleType.MATRIX)
			setScaleType(baseScaleType);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomable || getDrawable() == null)
			return super.onTouchEvent(event);
		// Every event is passed to the detector, drags included, so that isInProgress below
		// reflects the current gesture.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only one-finger moves pan the image. While a second finger is down, the detector
			// owns the motion.
			if (scale > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(zoomMatrix);
			}
			// Updated even when not panning, so a drag that follows a pinch does not jump.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger goes on dragging from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		}
		// While zoomed, a parent pager must not take the drag as a page swipe.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(scale > 1f || scaleDetector.isInProgress());
		// Every event is consumed so that the detector keeps receiving the gesture after
		// ACTION_DOWN.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (getScaleType() != ScaleType.MATRIX) {
				// Start from the image fitted and centered in the view.
				Drawable drawable = getDrawable();
				// With no intrinsic size there is no rectangle to fit. Returning false makes the
				// detector drop this pinch.
				if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
					return false;
				baseScaleType = getScaleType();
				zoomMatrix.setRectToRect(
						new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
						new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
				scale = 1f;
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(zoomMatrix);
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// factor is the step actually applied after clamping. For example, scale 3.5 with a
			// detector factor of 1.5 gives newScale 4 and factor 4/3.5, about 1.14.
			float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
			float factor = newScale / scale;
			scale = newScale;
			zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			setImageMatrix(zoomMatrix);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Leaves room for float drift, so a pinch that ends at about the original size returns
			// to the layout's scale type.
			if (scale <= 1.01f)
				resetZoom();
		}
	}
}
