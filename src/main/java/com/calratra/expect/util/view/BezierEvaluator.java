/*
 * Moves a point along a cubic Bezier curve for ValueAnimator, with the animation's start and end
 * values as the curve's ends and two fixed control points given to the constructor. At fraction
 * 0.5 each coordinate is 0.125 start, plus 0.375 of each control point, plus 0.125 end, so the
 * point is pulled toward the control points at mid-animation. A new PointF is returned on every
 * call, so one instance can serve any number of animators.
 */
package com.calratra.expect.util.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔曲线(Bezier curve)，又称贝兹曲线或贝济埃曲线，是应用于二维图形应用程序的数学曲线。一般的矢量图形软件通过它来精确画出曲线
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
	private PointF pointF1;
	private PointF pointF2;

	/** 构造贝塞尔曲线 */
	public BezierEvaluator(PointF pointF1, PointF pointF2) {
		this.pointF1 = pointF1;
		this.pointF2 = pointF2;
	}

	@Override
	public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
		float timeLeft = 1.0f - fraction;
		PointF point = new PointF();// 结果
		// Each coordinate uses the same Bernstein weights, which always sum to 1, so fraction 0
		// returns the start and fraction 1 returns the end.
		point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
				+ 3 * timeLeft * timeLeft * fraction * pointF1.x + 3
				* timeLeft * fraction * fraction * pointF2.x + fraction
				* fraction * fraction * (endValue.x);
		point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
				+ 3 * timeLeft * timeLeft * fraction * pointF1.y + 3
				* timeLeft * fraction * fraction * pointF2.y + fraction
				* fraction * fraction * (endValue.y);
		return point;
	}
}
