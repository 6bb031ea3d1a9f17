/* Stand-in for the GifView used by this app: shows the first frame of a GIF resource. Not the library's code. */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Decodes the GIF with BitmapFactory, which yields its first frame, and draws that frame over
 * the view's content area, or into the size given by setShowDimension.
 */
public class GifView extends View {

	/** How the image is shown while decoding; only COVER is used here. */
	public enum GifImageType {
		COVER
	}

	private Bitmap frame;
	private GifImageType imageType = GifImageType.COVER;
	private int showWidth = -1;
	private int showHeight = -1;
	private final Rect destination = new Rect();

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the first frame of the GIF in the given raw or drawable resource. */
	public void setGifImage(int resId) {
		frame = BitmapFactory.decodeResource(getResources(), resId);
		requestLayout();
		invalidate();
	}

	public void setGifImageType(GifImageType type) {
		if (type != null) {
			imageType = type;
		}
	}

	/** Draws the image at this size (pixels) instead of its own. */
	public void setShowDimension(int width, int height) {
		if (width > 0 && height > 0) {
			showWidth = width;
			showHeight = height;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w;
		int h;
		if (showWidth > 0) {
			w = showWidth;
			h = showHeight;
		} else if (frame != null) {
			w = frame.getWidth();
			h = frame.getHeight();
		} else {
			w = 1;
			h = 1;
		}
		w += getPaddingLeft() + getPaddingRight();
		h += getPaddingTop() + getPaddingBottom();
		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame == null || frame.isRecycled()) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		if (showWidth > 0) {
			right = Math.min(right, left + showWidth);
			bottom = Math.min(bottom, top + showHeight);
		}
		destination.set(left, top, right, bottom);
		canvas.drawBitmap(frame, null, destination, null);
	}
}
