/*
 * A Gallery that draws each child turned about the vertical axis, shrunk and shifted by how far
 * its centre is from the gallery's centre. That distance is measured in units of the spacing
 * between the first two children's centres. Children within one spacing go through applyTransform,
 * which also swaps their image_forward and image_back views; farther ones are drawn at half size
 * showing the back. onMeasure widens the gallery so the shifted side items fit.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.calratra.expect.R;

public class RotationGallery extends Gallery {
	private Camera camera = new Camera();
	// 3d矩阵
	Matrix matrix = new Matrix();
	// 左右偏移量
	float tranX = -1;
	// 单侧显示数量
	int sideItemCount;
	int galleryWidth;

	public RotationGallery(Context context) {
		super(context);
	}

	public RotationGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotationGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns a quarter of the first child's measured width, e.g. 50 for a 200px child, or 0 when
	 * there are no children.
	 */
	private float getFloatTranX() {
		float tranX = 0;
		if (getChildCount() > 0) {
			tranX = getChildAt(0).getMeasuredWidth()
					* Math.abs(0.5f) / 2;
		}
		return tranX;
	}

	/**
	 * 
	 * @param view
	 */
	void applyTransform(View view) {
		// 得到当前view中宫点
		int cellCenterX = view.getLeft() + (view.getMeasuredWidth() >> 1);
		int cellCenterY = view.getMeasuredHeight() >> 1;
		// 当前view中心距离当前gallery的中心距离
		float s = (getCenterOfView(view) - getXCenterPoint())
				/ (getTotallScrollDistance() * 1.0f);
		float rY = (1.0f - s) * 180.0f;// 最大距离,s=1 时为 0 ，s=0时为 180
		camera.save();// 保存当前矩阵 准备实施
		// For the selected view the angle 180 - rY equals 180*s, so it is 0 at the centre; other
		// views turn by -(1-s)*180, e.g. -90 at s = 0.5.
		if (view == getSelectedView()) {// 如果是点到的中心view 则为防止双面，为反方向旋转
			camera.rotateY(180.0f - rY);
		} else {
			camera.rotateY(-rY);
		}
		camera.getMatrix(matrix);
		camera.restore();// 恢复矩阵前面restore一次
		View front = view.findViewById(R.id.image_forward);
		View back = view.findViewById(R.id.image_back);

		if (Math.abs(s) > 0.5f) {// 显示正反面的逻辑实现
			front.setVisibility(View.INVISIBLE);
			back.setVisibility(View.VISIBLE);
		} else {
			front.setVisibility(View.VISIBLE);
			back.setVisibility(View.INVISIBLE);
		}
		// / 做完相关旋转 以后，在选装一次就ok了
		{
			// Moving the pivot to the cell's centre makes the rotation turn around the view's
			// middle rather than the canvas origin.
			matrix.preTranslate(-cellCenterX, -cellCenterY);
			matrix.postTranslate(cellCenterX, cellCenterY);
		}
		/** 缩放效果 */
		float scale = 1.0f - Math.abs(s) * 0.5f;
		// Scale falls from 1 at the centre to 0.5 at one spacing away, meeting the fixed half size
		// drawChild uses beyond that.
		matrix.postScale(scale, scale, view.getLeft() + view.getWidth() / 2,
				view.getTop() + view.getHeight() / 2);
	}

	// 注意默认每个item都是有间隔的这个dx是值view.x中心到gallery中心的差值
	protected float calculateOffsetOfCenter(final View view) {
		// 当前gallery中间点
		int xCenterPoint = getXCenterPoint();
		// 当前view中心距离当前gallery的中心距离
		float offset = (getCenterOfView(view) - xCenterPoint)
				/ (xCenterPoint * 1.0f);
		return Math.max(Math.min(offset, 1.0f), -1.0f);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// 得到当前中心点
		int roate = getTotallScrollDistance();
		int rotemIndex = getXCenterPoint();
		int rote = getCenterOfView(child) - rotemIndex;
		matrix.reset();
		if ((Math.abs(rote)) < (roate)) {
			applyTransform(child);
		}

		// With fewer than two children the spacing is 0, so s is 0 and every child takes the
		// half-size, back-facing branch below.
		float s = roate > 0 ? (float) rote / (float) roate : 0f;

		if (tranX <= 0) {
			tranX = getFloatTranX();
		}

		if (Math.abs(rote) >= roate) {// 将缩小范围放到左右2边
			matrix.postScale(0.5f, 0.5f,
					child.getLeft() + child.getWidth() / 2, child.getTop()
							+ child.getHeight() / 2);
			View front = child.findViewById(R.id.image_forward);
			View back = child.findViewById(R.id.image_back);
			front.setVisibility(View.INVISIBLE);
			back.setVisibility(View.VISIBLE);
		}

		// The shift is max(0, 2|s|-1) times tranX toward the centre: none up to |s| = 0.5, tranX
		// at |s| = 1 and 3*tranX at |s| = 2.
		matrix.postTranslate(Math.max(0, 2 * Math.abs(s) - 1) * tranX
				* (s > 0 ? -1f : 1f), 0);// 左右偏移 图像自己居中
		int first = canvas.save();
		canvas.concat(matrix);

		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(first);
		return result;

	}

	protected int getCenterOfView(View view) {
		return view.getLeft() + (view.getWidth() >> 1);
	}

	protected int getTotallScrollDistance() {
		if (getChildCount() > 1) {
			int res = getCenterOfView(getChildAt(1))
					- getCenterOfView(getChildAt(0));
			return res;
		}
		return 0;
	}

	protected int getXCenterPoint() {
		return ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, (float) (velocityX / 1.5), velocityY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = galleryWidth;
		if (galleryWidth <= 0) {
			width = getMeasuredWidth();
			galleryWidth = width;
		}

		if (tranX <= 0) {
			tranX = getFloatTranX();
		}

		if (tranX > 0) {
			// 获取单侧显示个数 不能整除时取整数部分+1
			if (sideItemCount <= 0) {
				int craftMeasuredWidth = getChildAt(0).getMeasuredWidth();
				int s = (width - craftMeasuredWidth) / 2;
				// This is the ceiling of the side space over the child width: a width of 1000 with
				// a 200 child leaves 400 per side, so 2 items a side.
				sideItemCount = s % craftMeasuredWidth == 0 ? s
						/ craftMeasuredWidth : (s / craftMeasuredWidth + 1);
			}

			int sideTotall = 0;
			for (int i = 1; i <= sideItemCount; i++) {
				// Item i out from the centre is shifted by (2i-1)*tranX, so with tranX 50 and 2
				// items per side the sum is 50+150 = 200, and the width grows to 1400.
				sideTotall += (i * 2 - 1) * tranX;
			}

			if (sideTotall > 0) {
				int newWidth = width + sideTotall * 2;
				setMeasuredDimension(newWidth, getMeasuredHeight());
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Clearing the cached counts makes the next onMeasure recompute them for the new size.
		sideItemCount = -1;
		galleryWidth = -1;
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
