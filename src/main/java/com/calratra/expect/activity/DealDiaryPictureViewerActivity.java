/*
 * Shows the images of one diary entry in a swipeable pager and lets the user delete the current
 * image, then returns the updated entry to the caller. getBundle supplies the starting page and
 * the MyDiaryEntity. init splits the entry's '&'-joined imageUrls into imagelist, which
 * PictureViewerAdapter reads for every page. Deleting an image removes it from imagelist, writes
 * the joined list back into the entity and rebuilds the adapter. onTouchBack returns the entity
 * with A_MyDiary.MY_DIARY_RESULT_CODE, and tapping an image slides the title bar in or out.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.ortiz.touch.ExtendedViewPager;
import com.ortiz.touch.TouchImageView;
import com.calratra.expect.R;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.view.MessageBoxDialog;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

public class DealDiaryPictureViewerActivity extends MyActivity {

	@BindView(id = R.id.diary_picture_viewer_tv_title)
	private TextView tvTitleInContent;
	@BindView(id = R.id.diary_picture_viewer_tv_context)
	private TextView tvContext;
	@BindView(id = R.id.diary_picture_viewer_evp_images)
	private ExtendedViewPager evpImages;
	@BindView(id = R.id.diary_picture_viewer_tv_index)
	private TextView tvIndex;

	@BindView(id = R.id.diary_picture_viewer_iv_weather)
	private ImageView ivWeather;
	@BindView(id = R.id.diary_picture_viewer_tv_pregnant_week)
	private TextView tvPregnantWeek;
	@BindView(id = R.id.diary_picture_viewer_rl_foot)
	private RelativeLayout rlFoot;
	@BindView(id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.common_head_rl_help_in_head)
	private RelativeLayout rlHelp;
	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;
	@BindView(id = R.id.common_head_iv_share)
	private ImageView ivShare;
	private PictureViewerAdapter adapter;
	private MyDiaryEntity diaryEntity;
	private List<String> imagelist;
	// 传递过来的位置
	private int position;
	// 标题栏
	private RelativeLayout rlHeaderRoot = null;
	// 展示和隐藏标题栏
	private final int SHOW_HEAD = 1, HIDE_HEAD = 2;

	@Override
	public void getBundle(Bundle bundle) {
		this.position = bundle.getInt("position", 0);
		this.diaryEntity = (MyDiaryEntity) bundle.getSerializable("entity");
	}

	@Override
	public void init() {
		ivHelp.setVisibility(View.GONE);
		ivShare.setVisibility(View.VISIBLE);
		rlFoot.setVisibility(View.GONE);
		splitImageUrls();
		setData(diaryEntity);
		setListener();
		updateAdapter(position);
		rlHeaderRoot = (RelativeLayout) findViewById(R.id.common_head_rl_root);
		// The title bar starts hidden, so the first tap on an image slides it in.
		rlHeaderRoot.setVisibility(View.INVISIBLE);
	}

	private void setData(MyDiaryEntity diaryEntity) {
		String strDate = DateUtil.datetimeToString(
				diaryEntity.getTargetDate(), "yyyy-MM-dd HH:mm:ss", "yyyy年M月d日");
		tvTitle.setText(strDate);
	}

	private void setListener() {
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onTouchBack();
			}
		});
		rlHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The help area opens the delete/cancel dialog, even though its icon is hidden in
				// init.
				showEditDialog();
			}
		});
		evpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {

			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {
				// The current page is tracked here: when the pager settles, the reported page is
				// the one on screen, and delete uses it.
				position = page;

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * 设置头部显示或屏蔽动画
	 * 
	 * @param showAndHide
	 *            SHOW_HEAD/HIDE_HEAD
	 * @return
	 */
	private TranslateAnimation getHeadVisibilityAnimation(int showAndHide) {
		TranslateAnimation animation = null;
		switch (showAndHide) {
		case SHOW_HEAD:
			// SHOW_HEAD slides the bar down from one bar height above its place (-1) to 0, and
			// HIDE_HEAD slides it from 0 up to -1, both over 300 ms. Any other value returns null.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					-1f, Animation.RELATIVE_TO_SELF, 0f);
			animation.setDuration(300);
			break;
		case HIDE_HEAD:
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, -1f);
			animation.setDuration(300);
			break;
		}
		return animation;
	}

	/**
	 * 弹出对话框
	 */
	protected void showEditDialog() {
		List<String> itemTexts = new ArrayList<String>();
		List<Integer> itemTextColors = new ArrayList<Integer>();
		List<MessageBoxDialog.MessageBoxDialogItemClickListener> itemClickListeners = new ArrayList<MessageBoxDialog.MessageBoxDialogItemClickListener>();
		itemTexts.add("删除");
		itemTextColors.add(Color.parseColor("#fd3d2e"));// 红色
		itemClickListeners
				.add(new MessageBoxDialog.MessageBoxDialogItemClickListener() {

					@Override
					public void doSomeThing(MessageBoxDialog dialog,
							View itemView) {
						dialog.dismiss();
						// Example: with [a, b, c] on position 2, c is removed and the pager is
						// rebuilt at 2; ViewPager limits that to the last page, b.
						imagelist.remove(position);
						// getImageUrls returns null once the list is empty, so deleting the last
						// image leaves the entity's imageUrls null before the screen closes.
						diaryEntity.setImageUrls(getImageUrls());
						updateAdapter(position);
						if (imagelist.size() == 0) {
							onTouchBack();
						}

					}
				});

		itemTexts.add("取消");
		itemTextColors.add(Color.parseColor("#137ef9"));// 蓝色
		itemClickListeners
				.add(new MessageBoxDialog.MessageBoxDialogItemClickListener() {
					@Override
					public void doSomeThing(MessageBoxDialog dialog,
							View itemView) {
						dialog.dismiss();
					}
				});
		MessageBoxDialog messageBoxDialog = new MessageBoxDialog(this,
				R.style.message_box_dialog, itemTexts, itemTextColors,
				itemClickListeners);
		messageBoxDialog.getWindow().setGravity(Gravity.BOTTOM);
		messageBoxDialog.show();
	}

	/**
	 * 将url转换为list
	 */
	private void splitImageUrls() {
		imagelist = new ArrayList<String>();
		// Example: "a&b" gives [a, b], while an empty string gives one empty entry, so the pager
		// still shows one page.
		String[] urls = diaryEntity.getImageUrls().split("&");
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				imagelist.add(urls[i]);

			}
		}

	}

	/**
	 * 将list转换为url
	 * 
	 * @return
	 */
	protected String getImageUrls() {
		if (imagelist.size() != 0) {
			StringBuffer result = new StringBuffer();
			for (int i = 0; i < imagelist.size(); i++) {
				// Example: [a, b] builds "a&b&", and the trailing '&' is then deleted, giving
				// "a&b".
				result.append(imagelist.get(i) + "&");
			}
			result.deleteCharAt(result.length() - 1);
			return result.toString();
		} else {
			return null;
		}
	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String data) {

	}

	private void updateAdapter(int position) {// 更新文件列表适配器
		// A new adapter is set each time, so every page is rebuilt from the current imagelist
		// instead of being reused.
		adapter = new PictureViewerAdapter();
		evpImages.setAdapter(adapter);
		evpImages.setCurrentItem(position);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.diary_picture_viewer);
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", diaryEntity);
		intent.putExtras(bundle);
		// Sends the entity, with its possibly shortened imageUrls, back to the caller before the
		// screen closes.
		setResult(A_MyDiary.MY_DIARY_RESULT_CODE, intent);
		this.finish();
	}

	class PictureViewerAdapter extends PagerAdapter {
		public PictureViewerAdapter() {

		}

		@Override
		public int getCount() {
			return imagelist.size();
		}

		/**
		 * 使ViewGroup中显示的视图是一个图片View
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final String url = imagelist.get(position);
			View view = View.inflate(DealDiaryPictureViewerActivity.this,
					R.layout.diary_picture_viewer_adapter, null);
			final TouchImageView tiv = (TouchImageView) view
					.findViewById(R.id.diary_picture_viewer_adapter_tiv_image);
			tiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap toggles the bar based on its current visibility; the visibility is
					// set right after the animation starts, so the view ends in the state the
					// animation moves toward.
					int visibility = rlHeaderRoot.getVisibility();
					if (visibility == View.VISIBLE) {
						TranslateAnimation animation = getHeadVisibilityAnimation(HIDE_HEAD);
						rlHeaderRoot.startAnimation(animation);
						rlHeaderRoot.setVisibility(View.INVISIBLE);
					} else {
						TranslateAnimation animation = getHeadVisibilityAnimation(SHOW_HEAD);
						rlHeaderRoot.startAnimation(animation);
						rlHeaderRoot.setVisibility(View.VISIBLE);
					}

				}
			});
			setImage(url, tiv);
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 设置图片，支持程序内drawable和sdcard文件
		 * 
		 * @param url
		 */
		private void setImage(String url, TouchImageView tiv) {
			String[] us = url.split("=");
			if (us[0].equals("drawable")) {
				tiv.setImageResource(Integer.valueOf(us[1]));
			}
			if (us[0].equals("file")) {
				MyImageLoader.getInstance(DealDiaryPictureViewerActivity.this)
						.displayImage(url.replace("=", "://"), tiv);
			}
			if (us[0].equals("http")) {
			}
			// The tag keeps the raw entry, with '=' not replaced.
			tiv.setTag(url);
		}
	}
}
