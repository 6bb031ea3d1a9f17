/*
 * Builds a round user portrait inside a circular progress bar and exposes it as a page view. Each
 * constructor stores its settings and calls init. Init inflates one of two layouts, pushes the
 * progress settings into the bar and starts loading the portrait image. startProgress must be
 * called afterwards to run the bar. setInsideBorderThickness can then fit the portrait inside the
 * ring's stroke.
 */
package com.calratra.expect.util.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.loginCircleProgressBar;

import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;

/**
 *@类作用       用户登录登录后头像绿色边框
 */
public class LoginUserRahmenView implements ViewPage {

	private MyActivity context = null;

	private View view = null;

	// 设置显示的头像
	private String imageUrl = "";

	private RoundImageView ivPortrait = null;

	private loginCircleProgressBar cpb = null;

	private boolean isDefault;

	private int maxProgress;

	private int stopProgress;

	private long velocity;

	private boolean isNeedAnim = true;

	private int size;

	/**
	 * 内部边框粗细
	 */
	private int borderThickness = 0;

	public LoginUserRahmenView(MyActivity context, String imageUrl,
			int maxProgress, int stopProgress, long velocity,
			boolean isNeedAnim, int size, boolean isDefault) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.maxProgress = maxProgress;
		this.stopProgress = stopProgress;
		this.velocity = velocity;
		this.isNeedAnim = isNeedAnim;
		this.size = size;
		this.isDefault = isDefault;
		init();
	}

	/**
	 * Matches the other constructor but leaves size at its default of 0.
	 */
	public LoginUserRahmenView(MyActivity context, String imageUrl,
			int maxProgress, int stopProgress, long velocity,
			boolean isNeedAnimm, boolean isDefault) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.maxProgress = maxProgress;
		this.stopProgress = stopProgress;
		this.velocity = velocity;
		this.isNeedAnim = isNeedAnimm;
		this.isDefault = isDefault;
		init();
	}

	@Override
	public void setMessage(Object message) {

	}

	@Override
	public void doCommand(String data) {

	}

	@Override
	public void init() {
		// True selects the logged-in layout and false the not-logged-in one. Both layouts must
		// contain views with the two ids looked up below.
		if (isDefault) {
			view = View.inflate(context, R.layout.login_user_rahmen, null);
		} else {
			view = View.inflate(context, R.layout.nologinuser_rahmen, null);
		}
		// 进度圈
		cpb = (loginCircleProgressBar) view
				.findViewById(R.id.user_rahmen_cpb);
		// 头像
		ivPortrait = (RoundImageView) view
				.findViewById(R.id.user_rahmen_iv_portrait);

		cpb.setMaxProgress(maxProgress);
		cpb.setStopProgress(stopProgress);
		cpb.setVelocity(velocity);
		cpb.setNeedAnim(isNeedAnim);
		// The inner stroke is 2 dp, converted to pixels for this screen's density.
		cpb.setProgressInsideStrokeWidth(DensityUtils.dip2px(context, 2));

		requestService();
	}

	/**
	 * 
	 *@说明         适配图片添加的border
	 *@param        width 内部边框粗细，小于0时保持原值
	 */

	public void setInsideBorderThickness(int width) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// All four margins equal the first entry of the bar's stroke width array, so the portrait
		// sits inside the ring. With a 6 px stroke, the portrait is inset 6 px on every side.
		params.setMargins(cpb.getProgressStrokeWidth()[0],
				cpb.getProgressStrokeWidth()[0],
				cpb.getProgressStrokeWidth()[0],
				cpb.getProgressStrokeWidth()[0]);
		ivPortrait.setLayoutParams(params);

		// A negative width keeps the previous value, so a first call with -1 applies a border of
		// 0.
		if (width >= 0) {
			borderThickness = width;
		}
		ivPortrait.setBorderThickness(borderThickness);

	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void requestService() {

		// Only null is skipped. An empty string is still handed to the image loader.
		if (imageUrl != null) {
			MyImageLoader.getInstance(context).displayImage(imageUrl,
					ivPortrait);
		}
	}

	public void startProgress() {
		cpb.startProgress();
	}

}
