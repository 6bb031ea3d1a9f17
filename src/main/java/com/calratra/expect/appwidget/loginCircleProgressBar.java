package com.calratra.expect.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * Same ring drawing as finishloginCircleProgressBar, except both strokes default to 5 px.
 */
public class loginCircleProgressBar extends View {
	// 最大进度
	private int maxProgress = 100;
	// 当前进度
	private int progress = 30;
	// 中止位置
	private int stopProgress = 100;
	// 外圆环线宽
	private int progressOutsideStrokeWidth = 5;
	// 外圆环颜色
	private int progressOutsideStrokeWidthColor = Color.rgb(224, 224, 224);
	// 里圆环线宽
	private int progressInsideStrokeWidth = 5;
	// 里圆环颜色
	private int progressInsideStrokeWidthColor = Color.rgb(245, 121, 125);
	// 字体大小
	private int textFont = 0;
	
	//速度
	private long velocity = 20;

	// 起始位置
	private int startRotate = 90;

	// 是否显示进度 %
	private boolean dispalyText = false;

	/**
	 * Created on the constructing thread's looper. The animation thread delivers progress steps as
	 * msg.what, so redraws happen on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setProgress(msg.what);
		}
	};

	/**
	 * 是否开启动画
	 */
	private boolean isNeedAnim = true;

	public loginCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	RectF oval = new RectF();
	Paint paint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mWidth = this.getWidth();
		int mHeight = this.getHeight();
		// The smaller side wins to keep the ring round, drawn from the top-left corner.
		if (mWidth != mHeight) {
			mWidth = Math.min(mWidth, mHeight);
			mHeight = mWidth;
		}

		// 指定抗锯齿
		paint.setAntiAlias(true);
		paint.setColor(progressOutsideStrokeWidthColor);
		canvas.drawColor(Color.TRANSPARENT); // 透明背景

		// 外圆环
		paint.setStrokeWidth(progressOutsideStrokeWidth); // 设置圆环的宽度
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		// A half-stroke inset keeps the centered stroke inside the view. With the default 5, the
		// integer half is 2, so a 100 side gives 2..98.
		oval.left = progressOutsideStrokeWidth / 2; // 左上角x
		oval.top = progressOutsideStrokeWidth / 2; // 左上角y
		oval.right = mWidth - progressOutsideStrokeWidth / 2; // 右下角x
		oval.bottom = mHeight - progressOutsideStrokeWidth / 2; // 右下角y
		canvas.drawArc(oval, -90, 360, false, paint); // 绘制OutsideStrokeWidth

		// 内圆环
		paint.setColor(progressInsideStrokeWidthColor);
		// The sweep uses float division. For example, progress 30 of 100 gives 108 degrees,
		// starting at startRotate (90 is the bottom).
		paint.setStrokeWidth(progressInsideStrokeWidth); // 设置圆环的宽度
		// 根据进度画圆弧
		canvas.drawArc(oval, startRotate, 360 * (progress / (float) maxProgress),
				false, paint);

		// 开启显示进度
		if (dispalyText) {
			// 百分比
			String percent = progress * 100 / maxProgress + "%";
			// textFont 0 means a quarter of the side, and it is kept afterwards until setTextFont
			// changes it.
			if (textFont == 0) {
				// 为零计算字体大小
				textFont = mHeight / 4;
			}
			paint.setTextSize(textFont);

			int textWidth = (int) paint.measureText(percent, 0,
					percent.length());

			// The text is drawn filled. STROKE is restored at the next onDraw before the rings.
			paint.setStyle(Paint.Style.FILL);
			// 画显示的数字
			canvas.drawText(percent, mWidth / 2 - textWidth / 2, mHeight / 2
					+ textFont / 2, paint);// 开始位置为圆心
		}

	}

	/**
	 * @param dispalyText
	 *            the dispalyText to set
	 */
	public void setDispalyText(boolean dispalyText) {
		this.dispalyText = dispalyText;
	}

	/**
	 * @param startRotate
	 *            the startRotate to set
	 */
	public void setStartRotate(int startRotate) {
		this.startRotate = startRotate;
	}

	/**
	 * @param textFont
	 *            the textFont to set
	 */
	public void setTextFont(int textFont) {
		this.textFont = textFont;
	}

	/**
	 * 调节外圆环宽度
	 * 
	 * @param progressOutsideStrokeWidth
	 *            the progressOutsideStrokeWidth to set
	 */
	public void setProgressOutsideStrokeWidth(int progressOutsideStrokeWidth) {
		this.progressOutsideStrokeWidth = progressOutsideStrokeWidth;
	}

	/**
	 * 外圆环颜色
	 * 
	 * @param progressOutsideStrokeWidthColor
	 *            the progressOutsideStrokeWidthColor to set
	 */
	public void setProgressOutsideStrokeWidthColor(
			int progressOutsideStrokeWidthColor) {
		this.progressOutsideStrokeWidthColor = progressOutsideStrokeWidthColor;
	}

	/**
	 * 调节内圆环宽度
	 * 
	 * @param progressInsideStrokeWidth
	 *            the progressInsideStrokeWidth to set
	 */
	public void setProgressInsideStrokeWidth(int progressInsideStrokeWidth) {
		this.progressInsideStrokeWidth = progressInsideStrokeWidth;
	}

	/**
	 * 内圆环颜色
	 * 
	 * @param progressInsideStrokeWidthColor
	 *            the progressInsideStrokeWidthColor to set
	 */
	public void setProgressInsideStrokeWidthColor(
			int progressInsideStrokeWidthColor) {
		this.progressInsideStrokeWidthColor = progressInsideStrokeWidthColor;
	}

	/**
	 * @return the maxProgress
	 */
	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * @param maxProgress
	 *            the maxProgress to set
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * @param stopProgress
	 *            the stopProgress to set
	 */
	public void setStopProgress(int stopProgress) {
		this.stopProgress = stopProgress;
	}

	/**
	 * 内环和外环进度条宽度
	 */
	public int[] getProgressStrokeWidth() {
		return new int[] { progressInsideStrokeWidth,
				progressOutsideStrokeWidth };
	}

	/**
	 * @param velocity
	 *            the velocity to set
	 */
	public void setVelocity(long velocity) {
		this.velocity = velocity;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * @param isNeedAnim
	 *            the isNeedAnim to set
	 */
	public void setNeedAnim(boolean isNeedAnim) {
		this.isNeedAnim = isNeedAnim;
	}

	/**
	 * Animated mode starts a new thread per call that sends 0..stopProgress, one value per
	 * velocity ms. Otherwise only stopProgress is sent.
	 */
	public void startProgress() {
		if (isNeedAnim) {
			new Thread() {
				public void run() {
					for (int i = 0; i <= stopProgress; i++) {
						try {
							sleep(velocity);
							handler.sendEmptyMessage(i);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		} else {
			// 不开启动画
			handler.sendEmptyMessage(stopProgress);
		}
	}

	/**
	 * 在非UI线程中设置进度
	 * 
	 * @param progress
	 */
	public void setProgressNotInUiThread(int progress) {
		// postInvalidate allows calls from any thread; the redraw runs on the UI thread.
		this.progress = progress;
		this.postInvalidate();
	}

}
