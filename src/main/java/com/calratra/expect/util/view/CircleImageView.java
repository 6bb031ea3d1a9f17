/*
 * Clips its image to a circle centred in the view, with the shorter side as the diameter, before
 * the normal ImageView drawing.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成以控件中心为圆心、短边为直径的圆。
 */
public class CircleImageView extends ImageView {

	private final Path clip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Nothing is drawn until the view has a size.
		if (width == 0 || height == 0) {
			return;
		}
		clip.reset();
		// For example, a 200x100 view gives centre (100, 50) and radius 50. save and restore limit
		// the clip to this one draw.
		clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
