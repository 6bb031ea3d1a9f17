/* Stand-in for the TouchImageView used by this app: an ImageView that can be pinch-zoomed and, while zoomed, dragged. Not the library's code. */
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Unzoomed, the image is shown with the view's own scale type. A pinch zooms between 1x and 3x
 * of the image fitted into the view; while zoomed a one-finger drag pans the image, and the view
 * reports it can scroll horizontally until an image edge is reached (so a ViewPager waits).
 * Clicks still reach the click listener. A new image resets the zoom.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private ScaleGestureDetector scaleDetector;
	private Matrix zoomMatrix;
	private float zoom = MIN_SCALE;
	private ScaleType normalScaleType;
	private boolean panning;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		zoomMatrix = new Matrix();
		normalScaleType = getScaleType();
		setClickable(true);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		if (scaleType != ScaleType.MATRIX) {
			// The app's choice, used again whenever the image is zoomed out.
			normalScaleType = scaleType;
			if (zoomMatrix != null) {
				zoom = MIN_SCALE;
				zoomMatrix.reset();
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	private void resetZoom() {
		if (zoomMatrix == null) {
			// Called from the ImageView constructor, before init.
			return;
		}
		zoom = MIN_SCALE;
		zoomMatrix.reset();
		if (normalScaleType != null && getScaleType() != normalScaleType) {
			super.setScaleType(normalScaleType);
		}
	}

	/** The matrix fitting the whole image centred into the view. */
	private boolean fitMatrix(Matrix out) {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
			return false;
		}
		out.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		return true;
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		Matrix fit = new Matrix();
		if (!fitMatrix(fit)) {
			return;
		}
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, zoom * factor));
		if (target == zoom) {
			return;
		}
		if (zoom <= MIN_SCALE) {
			zoomMatrix.set(fit);
		}
		float applied = target / zoom;
		zoom = target;
		zoomMatrix.postScale(applied, applied, focusX - getPaddingLeft(), focusY - getPaddingTop());
		applyMatrix();
	}

	private void panBy(float dx, float dy) {
		zoomMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		zoomMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the zoomed image covering the view, or centred where it is smaller, and shows it. */
	private void applyMatrix() {
		if (zoom <= MIN_SCALE) {
			resetZoom();
			return;
		}
		RectF rect = imageRect();
		if (rect == null) {
			return;
		}
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		zoomMatrix.postTranslate(correction(rect.left, rect.right, vw), correction(rect.top, rect.bottom, vh));
		if (getScaleType() != ScaleType.MATRIX) {
			super.setScaleType(ScaleType.MATRIX);
		}
		setImageMatrix(zoomMatrix);
		invalidate();
	}

	private static float correction(float start, float end, float size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (zoom <= MIN_SCALE) {
			return false;
		}
		RectF rect = imageRect();
		if (rect == null) {
			return false;
		}
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		if (direction < 0) {
			return rect.left < -0.5f;
		}
		return rect.right > vw + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				panning = true;
				if (zoom > MIN_SCALE && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				panning = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (panning && !scaleDetector.isInProgress() && zoom > MIN_SCALE) {
					float dx = event.getX() - lastX;
					float dy = event.getY() - lastY;
					if (getParent() != null && dx != 0 && !canScrollHorizontally(dx > 0 ? -1 : 1)) {
						// At the image edge: let a parent pager take the drag.
						getParent().requestDisallowInterceptTouchEvent(false);
					}
					panBy(dx, dy);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				panning = false;
				break;
			default:
				break;
		}
		super.onTouchEvent(event);
		return true;
	}
}
