/*
 * A switch drawn in onDraw from a single boolean: a rounded track coloured by state and a white
 * knob at one end.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换开和关并通知 OnToggleChanged；setToggleOn/setToggleOff 只改显示，不通知。
 * 开为绿色、圆点在右，关为灰色、圆点在左。
 */
public class ToggleButton extends View {

	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;

	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Being clickable with its own click listener makes each tap call toggle; a caller's later
		// setOnClickListener would replace this listener.
		setClickable(true);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/** 切换并通知 */
	private void toggle() {
		// The state flips and a redraw is queued before the listener runs, so the value passed is
		// the new state.
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size 50 by 28 dp, which resolveSize uses unless the parent gives an exact size
		// or a smaller limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height is both the track's corner radius and the knob's radius, giving round
		// ends; the knob is drawn 2px smaller so a rim of track shows around it.
		float radius = h / 2;
		paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The knob centre sits one radius in from the chosen end. Example: w 150, h 84, radius 42:
		// on puts cx at 108, off at 42.
		float cx = toggleOn ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
