/*
 * Spawns small heart images at the bottom centre that float to a random point on the top edge,
 * along a curve that BezierEvaluator computes from two random control points, fading and growing
 * in as they go, and then removes them. Each addHeart call creates a new ImageView with a randomly
 * coloured heart drawable. It builds the start, end and control points from the current size and
 * runs the path, alpha and scale animators together. A heart view exists only for the length of
 * its animation.
 */
package com.calratra.expect.util.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * 直播点赞的飘心：每次 addHeart 从底部中间放出一颗彩色的心，沿贝塞尔曲线飘到顶部并渐隐，然后移除。
 */
public class PeriscopeLayout extends RelativeLayout {
	/** 心的颜色 */
	private static final int[] COLORS = { 0xffff5a7a, 0xffff9800, 0xff4caf50, 0xff2196f3,
			0xff9c27b0, 0xffffc107 };
	private final Random random = new Random();
	/**
	 * Heart edge in pixels: 30dp scaled by density.
	 */
	private int heartSize;

	public PeriscopeLayout(Context context) {
		super(context);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		heartSize = (int) (30 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 放出一颗心
	 */
	public void addHeart() {
		final ImageView heart = new ImageView(getContext());
		heart.setImageDrawable(newHeart(COLORS[random.nextInt(COLORS.length)]));
		LayoutParams lp = new LayoutParams(heartSize, heartSize);
		lp.addRule(CENTER_HORIZONTAL);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(heart, lp);

		// Read after addView; before the layout is measured both are 0, and the Math.max(1, ...)
		// guards below keep nextInt from getting a bound of 0.
		int width = getWidth();
		int height = getHeight();
		// 起点底部中间，终点顶部随机位置，两个控制点在上下两半随机
		PointF start = new PointF((width - heartSize) / 2f, height - heartSize);
		// End x lies in [0, width - heartSize), so the heart stays inside the width; width 400 and
		// heartSize 90 give x from 0 to 309.
		PointF end = new PointF(random.nextInt(Math.max(1, width - heartSize)), 0);
		// p1 sits in the lower half and p2 in the upper half, which bends the path.
		PointF p1 = new PointF(random.nextInt(Math.max(1, width)), height / 2f
				+ random.nextInt(Math.max(1, height / 2)));
		PointF p2 = new PointF(random.nextInt(Math.max(1, width)), random.nextInt(Math
				.max(1, height / 2)));

		ValueAnimator path = ValueAnimator.ofObject(new BezierEvaluator(p1, p2), start, end);
		path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF p = (PointF) animation.getAnimatedValue();
				heart.setX(p.x);
				heart.setY(p.y);
			}
		});
		ObjectAnimator alpha = ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0.1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.3f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.3f, 1f);
		// Scale finishes in 300 ms, while path and alpha run for 2500 ms.
		scaleX.setDuration(300);
		scaleY.setDuration(300);

		AnimatorSet set = new AnimatorSet();
		// Path with alpha and scaleX with scaleY form two pairs, and all four start together when
		// the set starts.
		set.play(path).with(alpha);
		set.play(scaleX).with(scaleY);
		path.setDuration(2500);
		alpha.setDuration(2500);
		// The set's interpolator is applied to every child animator.
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing the heart at the end keeps finished hearts from piling up in the
				// layout.
				removeView(heart);
			}
		});
		set.start();
	}

	/** 画一颗心（100x100 的路径按视图大小缩放） */
	private ShapeDrawable newHeart(int color) {
		// Heart outline in a 100 by 100 box: from the bottom tip up the left lobe, across the
		// notch at 50,25 and down the right lobe; PathShape scales it to the drawable bounds.
		Path p = new Path();
		p.moveTo(50, 95);
		p.cubicTo(10, 65, 0, 40, 10, 20);
		p.cubicTo(20, 0, 45, 5, 50, 25);
		p.cubicTo(55, 5, 80, 0, 90, 20);
		p.cubicTo(100, 40, 90, 65, 50, 95);
		p.close();
		ShapeDrawable d = new ShapeDrawable(new PathShape(p, 100, 100));
		d.getPaint().setColor(color);
		return d;
	}
}
