/*
 * A horizontal ruler the user drags or flings to pick a value from 0 to maxValue in steps of
 * 1/model. The position is an integer tick index plus a pixel offset smaller than one tick. Touch
 * moves and Scroller frames both go through moveBy, which turns whole ticks of offset into index
 * changes and notifies the listener. A slow release, or the end of a fling in computeScroll, calls
 * snap to settle on the nearest tick; onDraw then lays out ticks around the center from index and
 * offset.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 横向刻度尺：左右拖动选择数值，中间的红线指示当前值。每个整数分 model 格（model 为 10 时精确到 0.1），
 * 每个整数处为长刻度并标出数字。数值变化时通知 OnValueChangeListener。
 */
public class TuneWheel extends View {

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	/** 相邻小刻度的间距（dp） */
	private static final int DIVIDER_DP = 8;

	private float density;
	private int maxValue = 200;
	private int model = 10;
	/** 当前值对应的格数（值 × model） */
	private int currentIndex = 0;
	/** 拖动中未满一格的偏移（像素） */
	private float offset = 0;
	private float lastX;
	private int minFlingVelocity;

	private Paint linePaint;
	private Paint textPaint;
	private Paint indicatorPaint;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int lastScrollX;
	private OnValueChangeListener listener;

	public TuneWheel(Context context) {
		this(context, null);
	}

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFF999999);
		linePaint.setStrokeWidth(1 * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF666666);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setColor(Color.RED);
		indicatorPaint.setStrokeWidth(2 * density);
	}

	/**
	 * @param defaultValue 初始值
	 * @param maxValue 最大值
	 * @param model 每个整数分几格
	 */
	public void initViewParam(float defaultValue, int maxValue, int model) {
		this.maxValue = maxValue;
		this.model = model;
		// Turns the value into a tick index and clamps it, so 36.5 with model 10 becomes 365.
		currentIndex = clamp(Math.round(defaultValue * model));
		offset = 0;
		invalidate();
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	/** 当前值，精确到一格 */
	private float getValue() {
		// Rounds to one decimal place: index 365 with model 10 gives 36.5, and index 1 with model
		// 4 gives 0.3.
		return Math.round(currentIndex * 10f / model) / 10f;
	}

	private int clamp(int index) {
		// The upper bound is maxValue times model ticks, which is 2000 with the defaults.
		return Math.max(0, Math.min(index, maxValue * model));
	}

	private float divider() {
		return DIVIDER_DP * density;
	}

	/** 移动 dx 像素（向左拖为负，数值增大） */
	private void moveBy(float dx) {
		offset += dx;
		// The cast truncates toward zero. With a 16 px tick, an offset of -40 gives -2 steps, so
		// the index rises by 2 and -8 px is kept.
		int steps = (int) (offset / divider());
		if (steps != 0) {
			int newIndex = clamp(currentIndex - steps);
			offset -= steps * divider();
			if (newIndex != currentIndex) {
				currentIndex = newIndex;
				notifyChange();
			}
			// At either end the leftover offset is dropped, so the ruler cannot be dragged beyond
			// its first or last tick.
			if (currentIndex == 0 || currentIndex == maxValue * model) {
				offset = 0;
			}
		}
		invalidate();
	}

	private void notifyChange() {
		if (listener != null) {
			listener.onValueChange(getValue());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created lazily for each gesture and recycled on UP or CANCEL.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch halts any fling still running.
			scroller.forceFinished(true);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getX() - lastX);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A fast release starts an unbounded fling from x 0. computeScroll feeds the
			// scroller's x changes into moveBy, where clamp supplies the real limits.
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollX = 0;
				scroller.fling(0, 0, (int) velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				invalidate();
			} else {
				snap();
			}
			break;
		default:
			break;
		}
		// Returns true for every event so the view keeps getting the MOVE and UP events of the
		// gesture.
		return true;
	}

	/** 停在最近的一格 */
	private void snap() {
		// Past half a tick, the offset is pushed to a full tick so that moveBy shifts the index
		// one step. With 16 px ticks, an offset of 10 adds 6 and the index drops by 1; an offset
		// of 5 is simply cleared.
		if (Math.abs(offset) > divider() / 2) {
			moveBy(offset > 0 ? divider() - offset : -divider() - offset);
		}
		offset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			// Only the change since the last frame is applied, which is why lastScrollX restarts
			// at 0 with each fling.
			moveBy(x - lastScrollX);
			lastScrollX = x;
			if (scroller.isFinished()) {
				snap();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float center = width / 2f;
		float shortLine = height / 4f;
		float longLine = height / 2f;
		// Counts the ticks that fit in half the width, plus two spare on each side so ticks
		// shifted in by the offset still appear. A width of 1080 with 16 px ticks gives 35.
		int half = (int) (width / 2 / divider()) + 2;
		for (int i = -half; i <= half; i++) {
			int index = currentIndex + i;
			if (index < 0 || index > maxValue * model) {
				continue;
			}
			float x = center + i * divider() + offset;
			// Every model-th tick is a whole value, so it gets a long line with its number below.
			if (index % model == 0) {
				canvas.drawLine(x, 0, x, longLine, linePaint);
				canvas.drawText(String.valueOf(index / model), x, longLine + textPaint.getTextSize() + 4 * density, textPaint);
			} else {
				canvas.drawLine(x, 0, x, shortLine, linePaint);
			}
		}
		canvas.drawLine(center, 0, center, longLine + 4 * density, indicatorPaint);
	}
}
