package com.calratra.expect.activity.step;

import android.graphics.PointF;

/**
 * 表盘上的点。角度 0 是刻度起点（正上方逆时针 144 度，即左下方），顺时针增加，144 度在正上方。
 */
public class CircleUtil {

	/** 刻度起点相对于画布 0 度（正右方）的角度 */
	private static final float START_ANGLE = 126;

	public static PointF getPositionByAngle(float angle, float radius, float cx, float cy) {
		// Adding 126 maps dial angle 0 to canvas angle 126, and because canvas y grows downward, a
		// rising angle turns clockwise: for example, 144 becomes 270°, which is (cx, cy - radius)
		// at the top.
		double rad = Math.toRadians(angle + START_ANGLE);
		return new PointF((float) (cx + radius * Math.cos(rad)),
				(float) (cy + radius * Math.sin(rad)));
	}
}
