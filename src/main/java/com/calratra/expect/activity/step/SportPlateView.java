/*
 * Draws a 288-degree gauge of 72 tick marks with five value labels, and moves a child dot view
 * along the inside of the ticks to show the current progress. Progress becomes an angle through
 * calculateCurrentAngle. Ticks below that angle are colored by the quarter of the arc they fall
 * in, and the rest stay gray. The first onDraw places the dot and animates from 0 to the value
 * given to setInitCurrentProgress, while later setCurrentProgress calls animate from the old value
 * to the new one. On each frame startAnimator updates mCurrentAngle, the dot position and the
 * listener, then invalidates so the ticks are redrawn.
 */
package com.calratra.expect.activity.step;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.calratra.expect.R;

public class SportPlateView extends RelativeLayout {
	public static final String TAG = "zink";
	public static final String NAME = SportPlateView.class.getSimpleName();
	private Context mContext;

	private float mScaleWidth = 3;
	private float mScaleLength = 30;
	/**
	 * Replaced in initConfig by the measured width of the largest label plus 8, so the ticks start
	 * far enough from the edge for the labels to fit beside them.
	 */
	private float mCirclePadding = 30;
	private float mScaleTextSize = 35;

	/**
	 * Degrees of arc counted as reached, from 0 for no progress up to 287 at mMaxProgress; onDraw
	 * colors each tick whose offset is below it.
	 */
	private float mCurrentAngle = 0;
	private int mMaxProgress = 4000;
	private int mCurrentProgress = 0;
	/**
	 * Label values for the five positions at 0, 72, 144, 216 and 288 degrees along the arc, filled
	 * by calculateMaxProgress.
	 */
	private int[] mScales = new int[5];
	/**
	 * Last nonzero size seen by onSizeChanged; while either is 0, onDraw skips the ticks and
	 * labels.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * True until the first onDraw, which places the dot and starts the opening animation;
	 * setMaxProgress leaves the dot alone while this is still true.
	 */
	private boolean mIsFirstEnter = true;
	private OnProgressChangeListener mProgressChangedListener;

	public interface OnProgressChangeListener {
		void onProgressChanged(int progress);
	}

	private Paint mRedPaint;
	private Paint mOrangePaint;
	private Paint mGreenPaint;
	private Paint mBluePaint;
	private Paint mGrayPaint;
	private Paint mTextPaint;
	private Paint mCirclePaint;
	/**
	 * The layout's second child (index 1), taken in onSizeChanged; onDraw and the animator move
	 * it, so the layout needs at least two children.
	 */
	private View mDotView;
	/**
	 * Kept so that a new animation can cancel the one still running.
	 */
	private ValueAnimator mAnimator;

	public SportPlateView(Context context) {
		super(context);
		initConfig(context);
	}

	public SportPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig(context);
	}

	public SportPlateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConfig(context);
	}

	@SuppressWarnings("deprecation")
	private void initConfig(Context context) {
		// Giving the layout a background also clears the ViewGroup flag that would otherwise skip
		// onDraw, so the dial gets drawn.
		setBackgroundColor(Color.WHITE);
		mContext = context;
		mRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRedPaint.setColor(getResources().getColor(R.color.red1));
		mRedPaint.setStrokeWidth(mScaleWidth);

		mOrangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOrangePaint.setColor(getResources().getColor(R.color.orange));
		mOrangePaint.setStrokeWidth(mScaleWidth);

		mGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGreenPaint.setColor(getResources().getColor(R.color.green));
		mGreenPaint.setStrokeWidth(mScaleWidth);

		mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBluePaint.setColor(getResources()
				.getColor(R.color.t_head_childrend));
		mBluePaint.setStrokeWidth(mScaleWidth);

		mGrayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGrayPaint.setColor(getResources().getColor(R.color.gray));
		mGrayPaint.setStrokeWidth(mScaleWidth);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(getResources().getColor(R.color.gray));
		mTextPaint.setTextSize(mScaleTextSize);

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(getResources()
				.getColor(R.color.t_head_childrend));
		mCirclePaint.setStyle(Paint.Style.FILL);

		// The scales must exist before the padding is measured below, since the padding comes from
		// the last label's text.
		calculateMaxProgress();
		mCurrentAngle = calculateCurrentAngle(mCurrentProgress);

		Rect tempRect = new Rect();
		String tempValue = String.valueOf(mScales[mScales.length - 1]);
		mTextPaint.getTextBounds(tempValue, 0, tempValue.length(), tempRect);
		// With the default max of 4000 the measured label is "4000"; setMaxProgress does not
		// measure again, so a longer label keeps this padding.
		mCirclePadding = tempRect.width() + 8;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Zero sizes are ignored, so the last real size is kept.
		if (w != 0 && h != 0) {
			mWidth = w;
			mHeight = h;
		}

		if (mDotView == null) {
			mDotView = getChildAt(1);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		if (mWidth != 0 && mHeight != 0) {
			// draw the scale
			canvas.save();
			// Each tick is a vertical line at the top center, and the canvas turns about the
			// center. Starting at 216 degrees and taking 72 steps of 4 degrees covers 288 degrees,
			// which leaves a 72-degree gap around the bottom.
			canvas.rotate(216, mWidth / 2.0f, mHeight / 2.0f);
			// i is the tick's offset in degrees from the start of the arc, from 0 to 284.
			for (int i = 0; i < 288; i = i + 4) {
				// Example: progress 2000 of 4000 gives an angle of 143.5. Ticks 0 to 72 (19 of
				// them) are red, 76 to 140 (17) are orange, and 144 onward are gray.
				if (i < mCurrentAngle) {
					if (i <= 72) {
						canvas.drawLine(mWidth / 2.0f, mCirclePadding, mWidth / 2.0f,
								mCirclePadding + mScaleLength, mRedPaint);
					} else if (i > 72 && i <= 144) {
						canvas.drawLine(mWidth / 2.0f, mCirclePadding, mWidth / 2.0f,
								mCirclePadding + mScaleLength, mOrangePaint);
					} else if (i > 144 && i <= 216) {
						canvas.drawLine(mWidth / 2.0f, mCirclePadding, mWidth / 2.0f,
								mCirclePadding + mScaleLength, mGreenPaint);
					} else {
						canvas.drawLine(mWidth / 2.0f, mCirclePadding, mWidth / 2.0f,
								mCirclePadding + mScaleLength, mBluePaint);
					}
				} else {
					canvas.drawLine(mWidth / 2.0f, mCirclePadding, mWidth / 2.0f,
							mCirclePadding + mScaleLength, mGrayPaint);
				}
				// Every tick is drawn at the same canvas spot, so these rotations add up until the
				// restore below.
				canvas.rotate(4, mWidth / 2.0f, mHeight / 2.0f);
			}
			canvas.restore();

			// draw the scale value
			for (int i = 0; i < mScales.length; i++) {
				canvas.save();
				Rect tempRect = new Rect();
				String tempValue = String.valueOf(mScales[i]);
				mTextPaint.getTextBounds(tempValue, 0, tempValue.length(),
						tempRect);
				// Labels sit 72 degrees apart, at a radius of half the width minus the padding,
				// which matches the points where the tick colors change.
				PointF position = CircleUtil.getPositionByAngle(i * 72,
						mWidth / 2.0f - mCirclePadding, mWidth / 2.0f, mHeight / 2.0f);
				// drawText's y is the text baseline, so adding the text height moves a label down
				// by its height. Labels 0 and 1 shift left by their width plus 4, label 2 is
				// centered and raised 4, and labels 3 and 4 shift right by 4.
				if (i == 0) {
					canvas.translate(position.x - tempRect.width() - 4,
							position.y + tempRect.height());
				} else if (i == 1) {
					canvas.translate(position.x - tempRect.width() - 4,
							position.y);
				} else if (i == 2) {
					canvas.translate(position.x - tempRect.width() / 2.0f,
							position.y - 4);
				} else if (i == 3) {
					canvas.translate(position.x + 4, position.y);
				} else if (i == 4) {
					canvas.translate(position.x + 4, position.y
							+ tempRect.height());
				}
				canvas.drawText(tempValue, 0, 0, mTextPaint);
				canvas.restore();
			}
		}
		super.onDraw(canvas);

		if (mIsFirstEnter) {
			// The radius is the inner end of the ticks (padding plus tick length) less half the
			// dot's width and 4 more pixels, so the dot runs just inside the ticks.
			PointF position = CircleUtil.getPositionByAngle(0, mWidth / 2.0f
					- mCirclePadding - mScaleLength
					- mDotView.getMeasuredWidth() / 2.0f - 4, mWidth / 2.0f,
					mHeight / 2.0f);
			mDotView.setX(position.x - mDotView.getMeasuredWidth() / 2.0f);
			mDotView.setY(position.y - mDotView.getMeasuredHeight() / 2.0f);
			// Animates over 1500 ms from 0 to whatever setInitCurrentProgress stored before this
			// draw; if that value is 0, startAnimator does nothing.
			startAnimator(0, mCurrentProgress, 1500);
			mIsFirstEnter = false;
		}
	}

	public void setMaxProgress(int progress) {
		mMaxProgress = progress;
		calculateMaxProgress();
		mCurrentAngle = calculateCurrentAngle(mCurrentProgress);
		// After the first draw the dot jumps to the new angle without animating; before that, the
		// opening animation places it.
		if (mDotView != null && !mIsFirstEnter) {
			PointF position = CircleUtil.getPositionByAngle(mCurrentAngle, mWidth / 2.0f
					- mCirclePadding - mScaleLength
					- mDotView.getMeasuredWidth() / 2.0f - 4, mWidth / 2.0f,
					mHeight / 2.0f);
			mDotView.setX(position.x - mDotView.getMeasuredWidth() / 2.0f);
			mDotView.setY(position.y - mDotView.getMeasuredHeight() / 2.0f);
		}
		invalidate();
	}

	/**
	 * Stores the value without animating or redrawing, for the first onDraw to animate toward.
	 */
	public void setInitCurrentProgress(int progress) {
		this.mCurrentProgress = progress;
	}

	public void setCurrentProgress(int progress) {
		int start = mCurrentProgress;
		// The target is stored at once, so getCurrentProgress returns it while the 200 ms
		// animation is still running.
		mCurrentProgress = progress;
		startAnimator(start, mCurrentProgress, 200);
	}

	public int getCurrentProgress() {
		return mCurrentProgress;
	}

	private void calculateMaxProgress() {
		// Integer division: a max of 4002 gives an interval of 1000, so the last label reads 4000.
		int interval = mMaxProgress / 4;
		for (int i = 0; i <= 4; i++) {
			mScales[i] = i * interval;
		}
	}

	private float calculateCurrentAngle(int progress) {
		// Maps 0..mMaxProgress onto 0..287. For example, 1000 of 4000 gives 71.75, so ticks 0 to
		// 68 are colored and the tick at 72 stays gray. Progress above the max gives more than
		// 287, which colors every tick.
		float temp = 287.0f * (progress / (float) mMaxProgress);
		return temp;
	}

	@SuppressLint("NewApi")
	public void startAnimator(int start, int end, long animTime) {
		// When start equals end, nothing happens: no listener call, no angle update and no redraw.
		if (start != end) {
			if (mAnimator != null) {
				// Cancelling stops the old animator's updates, so two animations never move the
				// angle and the dot at once.
				mAnimator.cancel();
			}
			ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
			mAnimator = valueAnimator;
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator.setDuration(animTime);
			valueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int progress = (Integer) animation
									.getAnimatedValue();
							// The listener gets the animated value on each frame, not only the end
							// value.
							if (mProgressChangedListener != null) {
								mProgressChangedListener
										.onProgressChanged(progress);
							}
							mCurrentAngle = calculateCurrentAngle(progress);
							// Any exception while placing the dot, such as when no second child
							// was found, is dropped so the angle update and the redraw still run.
							try {
								PointF position = CircleUtil
										.getPositionByAngle(mCurrentAngle,
												mWidth / 2.0f - mCirclePadding
														- mScaleLength
														- mDotView
																.getMeasuredWidth()
														/ 2.0f - 4, mWidth / 2.0f,
												mHeight / 2.0f);
								mDotView.setX(position.x
										- mDotView.getMeasuredWidth() / 2.0f);
								mDotView.setY(position.y
										- mDotView.getMeasuredHeight() / 2.0f);
							} catch (Exception e) {
							}
							invalidate();
						}
					});
			valueAnimator.start();
		}
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		mProgressChangedListener = listener;
	}
}
