/*
 * Draws a ring-shaped progress indicator for a value from 0 to 100, and can move it to a new value
 * either at once or frame by frame. setRunProgress clamps the target and then either sets progress
 * directly or posts runTask, which steps progress toward the target every 20 ms on the view's own
 * message queue. onDraw paints a full background ring, then a clockwise arc from the top whose
 * length follows progress.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，进度 0..100；setRunProgress 可以带动画（约 1 秒）走到目标进度。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private static final long ANIM_TIME = 1000;
	private static final long FRAME_TIME = 20;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress = 0;
	private int target = 0;
	private int step = 1;
	private int ringColor = Color.parseColor("#FFF0F0F0");
	private int progressColor = Color.parseColor("#FFEC407A");

	/**
	 * Moves progress one step toward the target, never past it, and reposts itself until the two
	 * are equal. A run where they already match does nothing.
	 */
	private Runnable runTask = new Runnable() {
		@Override
		public void run() {
			if (progress == target) {
				return;
			}
			if (progress < target) {
				progress = Math.min(target, progress + step);
			} else {
				progress = Math.max(target, progress - step);
			}
			invalidate();
			if (progress != target) {
				postDelayed(this, FRAME_TIME);
			}
		}
	};

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * @param progress 目标进度 0..100
	 * @param isAnim true 时逐步走到目标进度，否则直接显示
	 */
	public void setRunProgress(int progress, boolean isAnim) {
		// Stops any animation still running, so two runTask chains never drive progress at once.
		removeCallbacks(runTask);
		target = Math.max(0, Math.min(MAX, progress));
		if (isAnim) {
			long frames = Math.max(1, ANIM_TIME / FRAME_TIME);
			// An animation has 50 frames, and the step is the distance over 50, at least 1. So 0
			// to 100 uses step 2 for 50 frames (1 s), but 0 to 80 uses step 1 for 80 frames (1.6
			// s).
			step = (int) Math.max(1, Math.abs(target - this.progress) / frames);
			post(runTask);
		} else {
			this.progress = target;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side, at least 2 px. The oval is inset by half
		// the stroke so the stroke stays inside the view: a 120 px square gives stroke 10 and an
		// oval from 5 to 115.
		float strokeWidth = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
		float half = strokeWidth / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(ringColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(progressColor);
		// Starts at -90 degrees, the top, and sweeps 3.6 degrees clockwise per percent.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
