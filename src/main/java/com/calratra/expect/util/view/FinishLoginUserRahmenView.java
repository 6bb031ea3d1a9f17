/*
 * Builds a round user portrait framed by a circular progress bar, choosing one of two layouts by
 * isDefault. Both constructors store the progress settings and then call init. init inflates the
 * layout, configures the bar and starts loading the portrait through MyImageLoader. startProgress
 * runs the bar, and setInsideBorderThickness insets the portrait by the bar's stroke width.
 */
package com.calratra.expect.util.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.finishloginCircleProgressBar;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class FinishLoginUserRahmenView implements ViewPage {
	private finishloginCircleProgressBar cpb;
	private MyActivity context;
	private RoundImageView ivPortrait;
	private View view;
	private String imageUrl = "";
	private int maxProgress;
	private int stopProgress;
	private long velocity;
	private boolean isNeedAnim = true;
	private int borderThickness = 0;
	private int size;
	/**
	 * true inflates finish_login_user_rahmen, false inflates finish_nologinuser_rahmen.
	 */
	private boolean isDefault;
	public FinishLoginUserRahmenView(MyActivity context, String imageUrl,
			int maxProgress, int stopProgress, long velocity,
			boolean isNeedAnim,int size,boolean isDefault) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.maxProgress = maxProgress;
		this.stopProgress = stopProgress;
		this.velocity = velocity;
		this.isNeedAnim = isNeedAnim;
		this.size=size;
		this.isDefault=isDefault;
		init();
	}
	/**
	 * Same as the first constructor, but size keeps its default of 0.
	 */
	public FinishLoginUserRahmenView(MyActivity context, String imageUrl,
			int maxProgress, int stopProgress, long velocity,
			boolean isNeedAnimm,boolean isDefault) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.maxProgress = maxProgress;
		this.stopProgress = stopProgress;
		this.velocity = velocity;
		this.isNeedAnim = isNeedAnimm;
		this.isDefault=isDefault;
		init();
	}
	@Override
	public void init() {
		if(isDefault){
		view = View.inflate(context, R.layout.finish_login_user_rahmen, null);
		}else{
			view = View.inflate(context, R.layout.finish_nologinuser_rahmen, null);
		}
		cpb = (finishloginCircleProgressBar) view
				.findViewById(R.id.user_rahmen_cpb);
		ivPortrait = (RoundImageView) view
				.findViewById(R.id.user_rahmen_iv_portrait);
		
		
		cpb.setMaxProgress(maxProgress);
		cpb.setStopProgress(stopProgress);
		cpb.setVelocity(velocity);
		cpb.setNeedAnim(isNeedAnim);
		// The image load starts only after the bar is configured, when the view is first built.
		requestService();
	}

	/**
	 * Uses the first entry of getProgressStrokeWidth as the margin on all four sides, so the
	 * portrait sits inside the ring. A negative thickness keeps the previous value, which starts
	 * at 0.
	 */
	public void setInsideBorderThickness(int borderThickness) {
	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(cpb.getProgressStrokeWidth()[0], cpb.getProgressStrokeWidth()[0], cpb.getProgressStrokeWidth()[0], cpb.getProgressStrokeWidth()[0]);
		ivPortrait.setLayoutParams(params);
		if (borderThickness >= 0) {
			this.borderThickness = borderThickness;
		}
		ivPortrait.setBorderThickness(this.borderThickness);
	}
	
	public void startProgress() {
		cpb.startProgress();
	}

	@Override
	public void setMessage(Object data) {

	}

	@Override
	public void requestService() {
		// A null url skips loading and leaves the portrait as inflated; an empty string is still
		// handed to the loader.
		if (imageUrl != null)
			MyImageLoader.getMinInstance(context).displayImage(imageUrl,
					ivPortrait);
	}

	@Override
	public void doCommand(String data) {

	}

	@Override
	public View getView() {
		return view;
	}

}
