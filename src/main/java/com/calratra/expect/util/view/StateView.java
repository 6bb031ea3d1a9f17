/*
 * Builds a full-cover status panel from the state_view layout and switches it between loading,
 * load-failed, empty-content and success displays. The constructor runs init, so getView is ready
 * to attach at once. setState picks the visible child and starts or stops the spinner, while show
 * and cancel toggle the whole panel. Taps on the failure panel go to the listener given to
 * setOnLoseClickListener.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;

public class StateView implements ViewPage {

	/**
	 * Root of the inflated layout, created once in init and returned by getView; every visibility
	 * call in this class acts on it or its children.
	 */
	private View view = null;
	private Activity activity = null;
	
	// 正常加载进度条
	private LinearLayout llLoad = null;
	// 加载失败
	private LinearLayout llLose = null;
	// 加载成功
	private LinearLayout llSucceed = null;
	// 内容为空
	public RelativeLayout rlNullContent = null;
	private TextView tvNullContent = null;
	// 进度条图片
	private ImageView ivLoading = null;
	// 点击加载失败的事件
	private OnClickListenerState onClickListenerState = null;

	private RelativeLayout rlRoot;

	private Animation anim;

	public LinearLayout getLlLose() {
		return llLose;
	}

	public void setLlLose(LinearLayout llLose) {
		this.llLose = llLose;
	}

	/**
	 * Frame animation taken from the loading image's background; setState starts it for loading
	 * and stops it for success.
	 */
	public AnimationDrawable animationDrawable;

	public StateView(Activity activity) {
		this.activity = activity;
		init();
	}
	
	/**
	 * Uses GONE, so the panel also stops taking layout space; the children's visibility is left as
	 * it was for the next show.
	 */
	public void cancel(){
		this.view.setVisibility(View.GONE);
	}
	
	public void show(){
		this.view.setVisibility(View.VISIBLE);
	}

	/** 状态：加载 (正常加载中) */
	public static final int LOAD_STATE = 1;
	/** 状态：失败 (加载失败。。。) */
	public static final int LOSE_STATE = 2;
	/** 状态：内容为空 */
	public static final int NULL_CONTENT_STATE = 3;
	/** 状态：成功 */
	public static final int SUCCEED_STATE = 4;

	public RelativeLayout getRlNullContent() {
		return rlNullContent;
	}

	public void setRlNullContent(RelativeLayout rlNullContent) {
		this.rlNullContent = rlNullContent;
	}

	public TextView getTvNullContent() {
		return tvNullContent;
	}

	public void setTvNullContent(TextView tvNullContent) {
		this.tvNullContent = tvNullContent;
	}

	public int getNULL_CONTENT_STATE() {
		return NULL_CONTENT_STATE;
	}

	public int getSUCCEED_STATE() {
		return SUCCEED_STATE;
	}

	public void setOnLoseClickListener(
			OnClickListenerState onClickListenerState) {
		this.onClickListenerState = onClickListenerState;
	}

	public interface OnClickListenerState {

		/**
		 * 点击加载失败的事件
		 */
		public void OnClickListenerLose();
	}

	public void init() {

		// Inflated with no parent, so nothing appears until a caller adds getView to a container.
		view = activity.getLayoutInflater().inflate(R.layout.state_view, null);
		view.setBackgroundColor(Color.WHITE);
		rlRoot = (RelativeLayout) view.findViewById(R.id.state_rl_root);
		llLoad = (LinearLayout) view.findViewById(R.id.state_ll_load);
		llLose = (LinearLayout) view.findViewById(R.id.state_ll_lose);
		ivLoading = (ImageView) view.findViewById(R.id.state_iv_loading);
		// The cast requires the loading image's background in the layout to be an
		// AnimationDrawable; any other drawable throws ClassCastException here.
		animationDrawable = (AnimationDrawable) ivLoading.getBackground();

		llLose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener may be set after init, so it is read at click time and a null one
				// makes the tap do nothing.
				if (onClickListenerState != null) {
					onClickListenerState.OnClickListenerLose();
				}

			}
		});

		rlNullContent = (RelativeLayout) view
				.findViewById(R.id.state_re_nullCotent);

		// 直接消耗屏幕触摸事件
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes every touch, so views underneath the panel receive none
				// while it is shown.
				return true;
			}
		});
	}

	/**
	 * Values other than the four state constants fall to default and change nothing; each handled
	 * state sets all three panels, so the previous state's panel does not stay visible.
	 */
	public void setState(int state) {
		switch (state) {
		case LOAD_STATE:
			setLoad();
			break;
		case LOSE_STATE:
			setLose();
			break;
		case NULL_CONTENT_STATE:
			setNullContent();
			break;
		case SUCCEED_STATE:
			setSucceed();
			break;

		default:
			break;
		}
	}

	/** 成功显示 */
	private void setSucceed() {
		llLoad.setVisibility(View.GONE);
		llLose.setVisibility(View.GONE);
		rlNullContent.setVisibility(View.GONE);
		this.animationDrawable.stop();
	}

	/** 内容为空 */
	private void setNullContent() {
		llLoad.setVisibility(View.GONE);
		llLose.setVisibility(View.GONE);
		rlNullContent.setVisibility(View.VISIBLE);
	}

	/** 加载失败 */
	private void setLose() {
		llLoad.setVisibility(View.GONE);
		llLose.setVisibility(View.VISIBLE);
		rlNullContent.setVisibility(View.GONE);
	}

	/** 加载中... */
	private void setLoad() {
		llLoad.setVisibility(View.VISIBLE);
		llLose.setVisibility(View.GONE);
		rlNullContent.setVisibility(View.GONE);
		this.animationDrawable.start();
	}

	@Override
	public void setMessage(Object o) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String cmd) {

	}

	@Override
	public View getView() {

		return view;
	}
}
