/*
 * Shows a diary's entries as swipeable full-screen pages, with one page per image and one text
 * page for each entry that has no images, under a header that slides in and out. getBundle
 * receives the tapped entry, a starting position value and the full entry list. init expands that
 * list into per-page copies, finds the tapped entry's first page, fills the header and footer, and
 * builds the pager. Page changes, the edit/delete dialog and deletion all read and write the
 * shared position, diaryEntity and adapterDiaryEntities fields, and every deletion rebuilds the
 * adapter. Edit results and deletions are reported back through A_MyDiary's result code.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.calratra.expect.bean.MyDiaryEntityDAO;
import com.calratra.expect.service.WeatherService;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.view.A_MyDiaryTextViewerView;
import com.calratra.expect.util.view.MessageBoxDialog;
import com.calratra.expect.util.view.WeatherDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * @Title: DiaryPictureViewerActivity.java
 */
public class DiaryPictureViewerActivity extends MyActivity {

	@BindView(id = R.id.diary_picture_viewer_evp_images)
	private ExtendedViewPager evpImages;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_rl_help_in_head)
	private RelativeLayout rlHelp;
	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;
	@BindView(id = R.id.diary_picture_viewer_rl_foot)
	private RelativeLayout rlFoot;

	@BindView(id = R.id.diary_picture_viewer_tv_index)
	private TextView tvIndex;
	@BindView(id = R.id.diary_picture_viewer_tv_title)
	private TextView tvTitleInContent;
	@BindView(id = R.id.diary_picture_viewer_tv_pregnant_week)
	private TextView tvPregnantWeek;
	@BindView(id = R.id.diary_picture_viewer_iv_weather)
	private ImageView ivWeather;
	@BindView(id = R.id.diary_picture_viewer_tv_context)
	private TextView tvContext;
	@BindView(id = R.id.common_head_iv_share)
	private ImageView ivShare;

	private RelativeLayout rlHeaderRoot = null;  // 图片上面的头布局
	/**
	 * Used only to post the delayed first header hide in init.
	 */
	private Handler Handler = new Handler();
	private WeatherDialog weatherDialog;

	private PictureViewerAdapter adapter;

	/**
	 * Set in init and overwritten by onPageScrolled during swipes; deleteAdapterDiaryEntities
	 * reads it to pick the entry to delete.
	 */
	private int position; 													   // 当前页面的位置
	/**
	 * Drives the header and footer and is what the edit action sends to A_DealMyDiary; each page
	 * selection replaces it with that page's entity.
	 */
	private MyDiaryEntity diaryEntity;
	/**
	 * Read only to build adapterDiaryEntities.
	 */
	private List<MyDiaryEntity> diaryEntities;
	/**
	 * Holds one element per pager page: a copy per image URL of an entry, or a single copy when
	 * the entry has no images. Copies keep the source entry's id, so several pages can belong to
	 * one diary entry.
	 */
	private List<MyDiaryEntity> adapterDiaryEntities;

	private final int SHOW_HEAD = 1;
	private final int HIDE_HEAD = 2;

	/**
	 * Stays false until the 700 ms delayed task in init runs, so earlier page selections do not
	 * hide the header.
	 */
	private boolean isCanHide;

	@Override
	public void getBundle(Bundle bundle) {
		// The bundle position is not used as a page index directly; init adds the tapped entry's
		// page index to it.
		position = bundle.getInt("position", 0);
		diaryEntity = (MyDiaryEntity) bundle.getSerializable("entity");
		// The entities extra must deserialize as an ArrayList of MyDiaryEntity, or this cast
		// throws.
		diaryEntities = (ArrayList<MyDiaryEntity>) bundle.getSerializable("entities");
	}

	@Override
	public void init() {
		// Order matters: scatterData must build adapterDiaryEntities before findClickPosition
		// searches it, and rlHeaderRoot must be found before the delayed hide uses it. For
		// example, a bundle position of 0 and a tapped entry whose first page is index 3 open the
		// pager at page 3.
		initConfig();
		scatterData();
		position += findClickPosition(diaryEntity);
		setDate(diaryEntity);
		rlHeaderRoot = (RelativeLayout) findViewById(R.id.common_head_rl_root);

		updateAdapter(position);
		// After 700 ms the header slides up once, and from then on page changes may hide it.
		Handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isCanHide = true;
				offHeadVisiVisibility();
			}
		}, 700);
	}

	private void initConfig() {
		ivHelp.setVisibility(View.GONE);
		ivShare.setVisibility(View.VISIBLE);
	}

	/**
	 * Reformats the target date from yyyy-MM-dd HH:mm:ss into the year-month-day title form. Only
	 * type 1 entries show the footer with date, pregnancy state, text and weather icon; other
	 * types hide it. It also re-registers all listeners, and it runs on every page selection.
	 */
	private void setDate(MyDiaryEntity diaryEntity) {
		String strDate = DateUtil.datetimeToString(diaryEntity.getTargetDate(), "yyyy-MM-dd HH:mm:ss", "yyyy年M月d日");
		tvTitle.setText(strDate);

		if (diaryEntity.getType() == 1) {
			rlFoot.setVisibility(View.VISIBLE);
			tvTitleInContent.setText(strDate);
			tvPregnantWeek.setText(PregnanceDateFormatUtil.getPregnantState(this, diaryEntity.getTargetDate()));
			tvContext.setText(diaryEntity.getTextContent());
			// The dialog is built once and is used here only for its weather icon map.
			if (weatherDialog == null) {
				weatherDialog = new WeatherDialog(this);
				weatherDialog.setWeatherIconType(0);
			}

			new WeatherService().setWeatherIcon(this, diaryEntity.getWeather(), weatherDialog.getWeatherMap(), ivWeather);
		} else {
			rlFoot.setVisibility(View.GONE);
		}
		setListener();
	}

	/**
	 * 从删选后的数据中找到点击的图片位置
	 *
	 * @param item
	 * @return
	 */
	protected int findClickPosition(MyDiaryEntity item) {
		for (int i = 0; i < adapterDiaryEntities.size(); i++) {
			if (adapterDiaryEntities.get(i).getId() == item.getId()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 适配器数据不要动传进来的的数据，这个是有用的数据，需要到上一界面去改变被点的日志
	 */
	private void scatterData() {
		adapterDiaryEntities = new ArrayList<MyDiaryEntity>();
		for (MyDiaryEntity diaryEntity : this.diaryEntities) {
			if (!org.kymjs.aframe.utils.StringUtils.isEmpty(diaryEntity.getImageUrls())) {
				List<String> imagelist = new ArrayList<String>(Arrays.asList(diaryEntity.getImageUrls().split("&")));
				for (String url : imagelist) {
					MyDiaryEntity entity = new MyDiaryEntity();
					adapterDiaryEntities.add(entity);
					entity.setAudioUrl(diaryEntity.getAudioUrl());
					entity.setForeignID(diaryEntity.getForeignID());
					entity.setType(diaryEntity.getType());
					entity.setForeignType(diaryEntity.getForeignType());
					entity.setId(diaryEntity.getId());
					entity.setLocation(diaryEntity.getLocation());
					entity.setPermission(diaryEntity.getPermission());
					entity.setInitPregnantWeeks(diaryEntity.getInitPregnantWeeks());
					entity.setRecordDate(diaryEntity.getRecordDate());
					entity.setReplyCount(diaryEntity.getReplyCount());
					entity.setTag(diaryEntity.getTag());
					entity.setTargetDate(diaryEntity.getTargetDate());
					entity.setTextContent(diaryEntity.getTextContent());
					entity.setTitle(diaryEntity.getTitle());
					entity.setVedioUrl(diaryEntity.getVedioUrl());
					entity.setWeather(diaryEntity.getWeather());
					entity.setImageUrls(url);
				}
			} else {
				MyDiaryEntity entity = new MyDiaryEntity();
				adapterDiaryEntities.add(entity);
				entity.setAudioUrl(diaryEntity.getAudioUrl());
				entity.setForeignID(diaryEntity.getForeignID());
				entity.setForeignType(diaryEntity.getForeignType());
				entity.setId(diaryEntity.getId());
				entity.setType(diaryEntity.getType());
				entity.setLocation(diaryEntity.getLocation());
				entity.setPermission(diaryEntity.getPermission());
				entity.setInitPregnantWeeks(diaryEntity.getInitPregnantWeeks());
				entity.setRecordDate(diaryEntity.getRecordDate());
				entity.setReplyCount(diaryEntity.getReplyCount());
				entity.setTag(diaryEntity.getTag());
				entity.setTargetDate(diaryEntity.getTargetDate());
				entity.setTextContent(diaryEntity.getTextContent());
				entity.setTitle(diaryEntity.getTitle());
				entity.setVedioUrl(diaryEntity.getVedioUrl());
				entity.setWeather(diaryEntity.getWeather());
			}
		}
	}

	/**
	 * Each call replaces the back, help and page-change listeners.
	 */
	private void setListener() {
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTouchBack();
			}
		});

		rlHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEditDialog();
			}
		});

		evpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tracks the shown page's entity so the edit action works on what the user sees.
				diaryEntity = adapterDiaryEntities.get(position);
				if (isCanHide) {
					offHeadVisiVisibility();
				}
				setDate(adapterDiaryEntities.get(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// While scrolling, this is the leftmost visible page, which equals the selected
				// page once the pager is at rest.
				DiaryPictureViewerActivity.this.position = position;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 头布局动画
	 *
	 * @param showAndHide
	 * @return
	 */
	private TranslateAnimation getHeadVisibilityAnimation(int showAndHide) {
		TranslateAnimation animation = null;
		switch (showAndHide) {
			case SHOW_HEAD:
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);    // 从上方滑入
				animation.setDuration(300);
				break;
			case HIDE_HEAD:
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);    // 向上方滑出
				animation.setDuration(300);
				break;
			default:
				break;
		}
		return animation;
	}

	/**
	 * 编辑弹框
	 */
	protected void showEditDialog() {
		List<String> itemTexts = new ArrayList<String>();
		List<Integer> itemTextColors = new ArrayList<Integer>();
		List<MessageBoxDialog.MessageBoxDialogItemClickListener> MessageBoxDialogItemClickListener = new ArrayList<MessageBoxDialog.MessageBoxDialogItemClickListener>();

		itemTexts.add("编辑");
		itemTextColors.add(Color.parseColor("#23c12a"));
		MessageBoxDialogItemClickListener.add(new MessageBoxDialog.MessageBoxDialogItemClickListener() {
			@Override
			public void doSomeThing(MessageBoxDialog dialog, View itemView) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", diaryEntity);
				Intent intent = new Intent(DiaryPictureViewerActivity.this, A_DealMyDiary.class);
				intent.putExtras(bundle);
				// The edit screen's result returns to onActivityResult, which closes this viewer
				// when the result is MY_DIARY_RESULT_CODE.
				startActivityForResult(intent, A_MyDiary.MY_DIARY_REQUEST_CODE);
				dialog.dismiss();
			}
		});

		itemTexts.add("删除");
		itemTextColors.add(Color.parseColor("#fd3d2e"));
		MessageBoxDialogItemClickListener.add(new MessageBoxDialog.MessageBoxDialogItemClickListener() {

			@Override
			public void doSomeThing(MessageBoxDialog dialog, View itemView) {
				dialog.dismiss();
				deleteAdapterDiaryEntities();
				// The result code is set on every deletion so the caller can reload, but the
				// viewer closes only when no pages remain.
				DiaryPictureViewerActivity.this.setResult(A_MyDiary.MY_DIARY_RESULT_CODE);
				if (adapterDiaryEntities.size() == 0) {
					DiaryPictureViewerActivity.this.finish();
				}
			}
		});

		itemTexts.add("取消");
		itemTextColors.add(Color.parseColor("#137ef9"));
		MessageBoxDialogItemClickListener.add(new MessageBoxDialog.MessageBoxDialogItemClickListener() {
			@Override
			public void doSomeThing(MessageBoxDialog dialog, View itemView) {
				dialog.dismiss();
			}
		});

		MessageBoxDialog messageBoxDialog = new MessageBoxDialog(this, R.style.message_box_dialog, itemTexts, itemTextColors, MessageBoxDialogItemClickListener);
		messageBoxDialog.getWindow().setGravity(Gravity.BOTTOM);
		messageBoxDialog.show();
	}

	/**
	 * Removes every page that has the current page's id, not just the current image. It then
	 * deletes that entry through MyDiaryEntityDAO and rebuilds the pager at the same index. For
	 * example, pages A1, A2, B at position 1 leave only B, and ViewPager clamps setCurrentItem(1)
	 * to page 0.
	 */
	protected void deleteAdapterDiaryEntities() {
		MyDiaryEntity entity = adapterDiaryEntities.get(position);
		Iterator<MyDiaryEntity> it = adapterDiaryEntities.iterator();
		while (it.hasNext()) {
			MyDiaryEntity item = it.next();
			if (entity.getId() == item.getId()) {
				it.remove();
			}
		}

		MyDiaryEntityDAO dao = new MyDiaryEntityDAO(this);
		dao.deleteOne(entity);

		updateAdapter(position);
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String data) {

	}

	/**
	 * A new adapter is set rather than notifying the old one, so every page is rebuilt from
	 * adapterDiaryEntities.
	 */
	private void updateAdapter(int position) {
		adapter = new PictureViewerAdapter();
		evpImages.setAdapter(adapter);
		evpImages.setCurrentItem(position);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.diary_picture_viewer);
	}

	/**
	 * Reads adapterDiaryEntities live, so changes to that list must be followed by updateAdapter.
	 */
	class PictureViewerAdapter extends PagerAdapter {

		public PictureViewerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return adapterDiaryEntities.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			MyDiaryEntity entity = adapterDiaryEntities.get(position);
			View view;
			if (org.kymjs.aframe.utils.StringUtils.isEmpty(entity.getImageUrls())) {
				A_MyDiaryTextViewerView myDiaryTextViewerView = new A_MyDiaryTextViewerView(DiaryPictureViewerActivity.this, entity);
				myDiaryTextViewerView.setClickCallback(new A_MyDiaryTextViewerView.ClickCallback() {
					@Override
					public void onClick(View view) {
						toggleHeadVisibility();
					}
				});
				view = myDiaryTextViewerView.getView();
			} else {
				view = View.inflate(DiaryPictureViewerActivity.this, R.layout.diary_picture_viewer_adapter, null);
				TouchImageView tiv = (TouchImageView)
						view.findViewById(R.id.diary_picture_viewer_adapter_tiv_image);
				String url = entity.getImageUrls();
				tiv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleHeadVisibility();
					}
				});
				setImage(url, tiv);
			}

			// The same view is returned as the page key, which isViewFromObject compares by
			// identity and destroyItem removes.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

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

		private void setImage(String url, TouchImageView tiv) {
			String[] parts = url.split("=");
			if (parts[0].equals("drawable")) {
				tiv.setImageResource(Integer.valueOf(parts[1]));
			}
			if (parts[0].equals("file")) {
				MyImageLoader.getInstance(DiaryPictureViewerActivity.this).displayImage(url.replace("=", "://"),
						tiv);
			}
			if (parts[0].equals("http")) {

			}

			tiv.setTag(url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result equal to MY_DIARY_RESULT_CODE, whatever the request code, is passed to
		// the caller and closes the viewer.
		if (resultCode == A_MyDiary.MY_DIARY_RESULT_CODE) {
			setResult(A_MyDiary.MY_DIARY_RESULT_CODE);
			finish();
		}
	}


	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	/**
	 * 切换头布局的显示和隐藏
	 *
	 */
	protected void toggleHeadVisibility() {
		int visibility = rlHeaderRoot.getVisibility();
		if (visibility == View.VISIBLE) {
			offHeadVisiVisibility();
		} else {
			onHeadVisiVisibility();
		}
	}

	/**
	 * Does nothing when the header is already hidden, so repeated calls do not replay the slide.
	 * INVISIBLE keeps the header's layout space, unlike GONE.
	 */
	private void offHeadVisiVisibility() {
		int visibility = rlHeaderRoot.getVisibility();
		if (visibility == View.VISIBLE) {
			TranslateAnimation animation = getHeadVisibilityAnimation(HIDE_HEAD);
			rlHeaderRoot.startAnimation(animation);
			rlHeaderRoot.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing when the header is already visible.
	 */
	private void onHeadVisiVisibility() {
		int visibility = rlHeaderRoot.getVisibility();
		if (visibility != View.VISIBLE) {
			TranslateAnimation animation = getHeadVisibilityAnimation(SHOW_HEAD);
			rlHeaderRoot.startAnimation(animation);
			rlHeaderRoot.setVisibility(View.VISIBLE);
		}
	}
}
