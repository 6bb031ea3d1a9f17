/*
 * Builds, in code, a FrameLayout holding a progress ring behind a round portrait that is inset by
 * twice the ring's stroke. The constructor stores its settings and calls init, which builds the
 * views and calls requestService to start loading the portrait. Callers then add getView() to a
 * layout and call startProgress to fill the ring up to stopProgress. setMessage and doCommand do
 * nothing here.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;

import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;

/**
 * 用户头像外的孕期光环: the portrait inside a ring whose arc shows how far the pregnancy is
 * (stopProgress of maxProgress). startProgress draws the arc, step by step when animated.
 */
public class UserRahmenView implements ViewPage {

	private Activity context;
	private String imageUrl;
	private int maxProgress;
	private int stopProgress;
	/** 每一步增加的进度 */
	private int velocity;
	private boolean isNeedAnim;
	/** true: 显示默认头像 */
	private boolean isDefault;
	private FrameLayout view;
	private RingView ring;
	private RoundImageView ivPortrait;
	/**
	 * Ring stroke in pixels, 4dp; RingView reads it for its paint, and the portrait margin is
	 * twice it.
	 */
	private int strokeWidth;

	public UserRahmenView(Activity context, String imageUrl, int maxProgress,
			int stopProgress, int velocity, boolean isNeedAnim,
			boolean isDefault) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.maxProgress = maxProgress;
		this.stopProgress = stopProgress;
		this.velocity = velocity;
		this.isNeedAnim = isNeedAnim;
		this.isDefault = isDefault;
		init();
	}

	@Override
	public void init() {
		strokeWidth = DensityUtils.dip2px(context, 4);
		view = new FrameLayout(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ring = new RingView(context);
		view.addView(ring, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		ivPortrait = new RoundImageView(context);
		// The default picture shows until, and unless, the loader sets the real one.
		ivPortrait.setImageResource(R.drawable.topiclist_photo_default);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// A margin of two strokes keeps the portrait clear of the ring drawn just inside the
		// frame's edge.
		params.setMargins(strokeWidth * 2, strokeWidth * 2, strokeWidth * 2,
				strokeWidth * 2);
		view.addView(ivPortrait, params);
		requestService();
	}

	/** 头像内边框粗细 */
	public void setInsideBorderThickness(int width) {
		ivPortrait.setBorderThickness(width);
	}

	/** 画出进度圈 */
	public void startProgress() {
		if (!isNeedAnim) {
			// Without animation the arc is drawn at its final size in one pass.
			ring.progress = stopProgress;
			ring.invalidate();
			return;
		}
		// Restarts from 0; each run adds velocity, at least 1 so it always advances, clamps at
		// stopProgress and reposts about every 16 ms. Example: stopProgress 100 and velocity 3
		// take 34 steps, the last clamped from 102 to 100.
		ring.progress = 0;
		ring.post(new Runnable() {
			@Override
			public void run() {
				ring.progress = Math.min(ring.progress + Math.max(velocity, 1),
						stopProgress);
				ring.invalidate();
				// Reposts only while below the target, so a stopProgress of 0 or less ends after
				// the first step.
				if (ring.progress < stopProgress) {
					ring.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public void requestService() {
		// With isDefault set or no URL, the default picture set in init stays.
		if (!isDefault && imageUrl != null) {
			MyImageLoader.getInstance(context).displayImage(imageUrl, ivPortrait);
		}
	}

	@Override
	public void setMessage(Object obj) {
	}

	@Override
	public void doCommand(String command) {
	}

	@Override
	public View getView() {
		return view;
	}

	/** 灰色底圈上画粉色的进度弧 */
	private class RingView extends View {
		int progress = 0;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private RectF oval = new RectF();

		RingView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The oval is inset by half the stroke so the whole stroke stays inside the view.
			float half = strokeWidth / 2f;
			oval.set(half, half, getWidth() - half, getHeight() - half);
			paint.setColor(Color.parseColor("#FFE0E0E0"));
			canvas.drawArc(oval, 0, 360, false, paint);
			paint.setColor(Color.parseColor("#FFEC407A"));
			// The sweep starts at the top (-90 degrees) and runs clockwise in proportion: progress
			// 140 of maxProgress 280 gives 180 degrees.
			canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
		}
	}
}
