/*
 * Shows a horizontally paged image strip with a row of dot indicators and reports which page is
 * selected or tapped. setImageResources builds one dot per URL, but only when there are at least
 * two, and gives a new ImageCycleAdapter to the pager. The adapter asks the caller's
 * ImageCycleViewListener to load each URL into a SmartImageView and reuses views the pager has
 * dropped. GuidePageChangeListener highlights the matching dot and notifies the
 * ItemSelectedListener. A separate swipe-direction listener opens RememberStepActivity for code 1,
 * which requires the hosting Context to be a MyActivity.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.activity.step.RememberStepActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;

public class ViewPagerLayoutStart extends LinearLayout {
	private SliderDirectViewPager mAdvPager = null;
	private ImageCycleAdapter mAdvAdapter;
	/**
	 * Container for the dot indicators; it is emptied and refilled on each setImageResources call.
	 */
	private ViewGroup mGroup;
	private ViewGroup mGroup2;
	private ImageView mImageView = null;
	private TextView mTextView;
	/**
	 * One dot per image, indexed like the pages; onPageSelected reads its length to map positions
	 * to dots.
	 */
	private ImageView[] mImageViews = null;
	private TextView[] mTextViews;
	/**
	 * Index of the dot last highlighted by onPageSelected.
	 */
	private int mImageIndex = 0;
	/**
	 * Screen density factor, used to turn the 8 dp dot size into pixels.
	 */
	private float mScale;
	private ItemSelectedListener itemSelectedListener;
	
	// 装轮播图片网址集合
	private List<String> imageUrlList;
	private static final String TAG = "主页面fragment广告";
	private Context mContext;
	/**
	 * Created while the view is constructed, so the timer task runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set only by stopImageTimerTask and never cleared in this class, so after a stop the timer
	 * task no longer re-posts itself.
	 */
	private boolean isStop;
	// 图片轮播定时任务
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (null != mImageViews) {
				mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
				if (!(isStop)){
					// 一个定时任务
					mHandler.postDelayed(this, 3000);
				}
			}
		}
	};

	public ViewPagerLayoutStart(Context context) {
		this(context, null);
	}

	/**
	 * 加载xml布局文件
	 * 
	 * @param context
	 * @param attrs
	 */
	public ViewPagerLayoutStart(Context context, AttributeSet attrs) {
		// The layout is inflated into this LinearLayout itself, so the pager and indicator parent
		// are found as its children.
		super(context, attrs);
		mContext = context;
		mScale = context.getResources().getDisplayMetrics().density;

		LayoutInflater.from(context).inflate(R.layout.today_home_adv1, this);
		mAdvPager = (SliderDirectViewPager) findViewById(R.id.home_adver_item_vp);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Receives a direction code from SliderDirectViewPager; code 0 is only logged, and code 1
		// starts the next activity.
		mAdvPager.setMyDirectListener(new SliderDirectViewPager.MyDirectListener() {
			
			@Override
			public void getsliderLister(int i) {
				switch (i) {
				case 0:
					Log.e("sssssssss", "左边第一页向右滑动");
					break;
				case 1:
					Log.e("sssssssss", "右边第一页向右滑动");
					((MyActivity) mContext).intentDoActivity((MyActivity) mContext,
							RememberStepActivity.class, false);
				default:
					break;
				}
				
			}
		});
		mGroup = (ViewGroup) findViewById(R.id.home_adver_item_indicator_parent);
	}

	/**
	 * @param imageUrlList
	 *            轮播图片网址集合
	 * @param imageCycleViewListener
	 *            实现动态绑定图片的接口
	 */
	public void setImageResources(List<String> imageUrlList,
			ImageCycleViewListener imageCycleViewListener) {
		// Keeps the caller's list itself; the page listener checks its size to decide whether more
		// than one image is cycling.
		this.imageUrlList = imageUrlList;
		// 清除所有子视图
		mGroup.removeAllViews();
		// imageView数量
		final int imageCount = imageUrlList.size();

		// 保存imageview
		mImageViews = new ImageView[imageCount];
		// With zero or one URL no dots are added, and the array keeps its null slots.
		if (imageCount > 1) {
			for (int i = 0; i < imageCount; i++) {
				mImageView = new ImageView(mContext);
				// Rounds dp to px; at density 2.0, 2 × 8 + 0.5 = 16.5, which truncates to 16 px
				// for both size and padding.
				int imageParams = (int) (mScale * 8 + 0.5f);// XP与DP转换，适应不同分辨率
				int imagePadding = (int) (mScale * 8 + 0.5f);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						imageParams, imageParams);
				lp.leftMargin = DensityUtils.dip2px(mContext, 4);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageView.setLayoutParams(lp);
				mImageView.setPadding(imagePadding, imagePadding, imagePadding,
						imagePadding);

				mImageViews[i] = mImageView;
				// Page 0 is shown first, so the first dot starts highlighted and the others grey.
				if (i == 0) {
					mImageViews[i]
							.setBackgroundResource(R.drawable.yellow_point);
				} else {
					mImageViews[i].setBackgroundResource(R.drawable.grag_point);
				}

				mGroup.addView(mImageViews[i]);

			}
		}

		// A new adapter is built each call, so the pager's recycled-view cache starts empty again.
		mAdvAdapter = new ImageCycleAdapter(mContext, imageUrlList,
				imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		if (null != imageUrlList && imageUrlList.size() > 1) {
			startImageTimerTask();
		}

	}

	/**
	 * 开始轮播图切换
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 停止轮播图切换
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 自动轮播未启用，此方法不做任何操作
	 */
	private void startImageTimerTask() {
	}

	/**
	 * 停止图片轮播
	 */
	private void stopImageTimerTask() {
		isStop = true;
		// Removing the pending callback stops a scheduled page advance from still firing after the
		// stop.
		mHandler.removeCallbacks(mImageTimerTask);
	}

	/**
	 * 轮播图片状态监听器
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Scroll-state changes are ignored unless there is more than one image.
			if (null != imageUrlList && imageUrlList.size() > 1) {
				switch (state) {
				case 1:// 手势滑动

					break;
				case 2:// 界面切换

					break;
				// State 0 is idle, after the user's drag or the settling animation has finished.
				case 0:// 滑动结束
						startImageTimerTask();

					break;

				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Maps the pager position to a dot; for example pos 5 with 3 dots gives 5 % 3 = 2.
			int newPosition = pos % mImageViews.length;
			mImageIndex = newPosition;
			mImageViews[newPosition].setBackgroundResource(R.drawable.yellow_point);
			for (int i = 0; i < mImageViews.length; i++) {
				if (newPosition != i) {
					mImageViews[i].setBackgroundResource(R.drawable.grag_point);
				}
			}
			// The listener is optional and receives the dot index, not the raw pager position.
			if (itemSelectedListener != null)
				itemSelectedListener.onItemSelected(newPosition);
		}
	}

	/**
	 * 内部类，图片Adapter
	 */
	private class ImageCycleAdapter extends PagerAdapter {

		/** 图片视图缓存列表 **/
	
		private ArrayList<SmartImageView> mImageViewCacheList;
		private ArrayList<String> nameList=new ArrayList<String>();

		/** 图片资源列表 **/
		private List<String> mAdList = new ArrayList<String>();

		/** 广告图片点击监听器 **/
		private ImageCycleViewListener mImageCycleViewListener;

		private Context mContext;

		/**
		 * adList is the same list reference the outer view stores, not a copy.
		 */
		public ImageCycleAdapter(Context context, List<String> adList,
				 ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<SmartImageView>();
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page's key object is the SmartImageView itself, as returned by instantiateItem.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container,final int position) {
			// The modulo keeps the index within the list even if the position is larger than the
			// list size.
			String imageUrl = mAdList.get(position % mAdList.size());
			SmartImageView imageView;
			// 设置图片点击监听
			if (mImageViewCacheList.isEmpty()) {
				imageView = new SmartImageView(mContext);
				imageView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mImageCycleViewListener.onImageClick(position
								% mAdList.size(), v);
					}
				});
			} else {
				imageView = mImageViewCacheList.remove(0);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mImageCycleViewListener.onImageClick(position
								% mAdList.size(), v);
					}
				});
			}
			
			// Tags the view with its URL so the caller's displayImage can match the view to the
			// image being loaded.
			imageView.setTag(imageUrl);
			container.addView(imageView);

			// Image loading is fully delegated to the caller, who receives the view already
			// attached to the container.
			mImageCycleViewListener.displayImage(imageUrl, imageView);

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			SmartImageView view = (SmartImageView) object;
			// The dropped view is detached and queued for reuse by the next instantiateItem.
			mAdvPager.removeView(view);
			mImageViewCacheList.add(view);

		}

	}

	/***********************************
	 * 对外的一些接口及方法
	 ******************************************/

	/**
	 * 轮播控件的监听事件
	 */
	public static interface ImageCycleViewListener {

		/** 绑定数据到ImageView **/
		void displayImage(String imageURL, SmartImageView imageView);

		/** 图片点击事件 **/
		void onImageClick(int position, View imageView);
	}
	
	/**
	 * Called with the dot index, from 0 up to the number of dots minus 1.
	 */
	public static interface ItemSelectedListener {
		void onItemSelected(int position);
	}

	public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}
}
