/*
 * Builds a frame with a ViewPager and a row of dots at its bottom, and turns a list of image URLs
 * into an endlessly scrolling carousel. setImageResources resets everything: it rebuilds the dots,
 * sets a new adapter that reports LOOP_COUNT pages when there are two or more images, jumps to a
 * middle page that maps to image 0 and starts the timer. Each page index is reduced modulo the
 * image count for the dots, the clicks and the selection callback. A Handler runnable turns one
 * page every three seconds; dragging, detaching or resetting the images stops it, and going idle
 * or attaching starts it again.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：图片循环滚动，每 3 秒自动翻页，下方一排圆点标出当前图片。
 * 回调中的位置都已对图片数取模。
 */
public class ViewPagerLayout extends LinearLayout {

	/** 可以一直向两边滑动的页数 */
	private static final int LOOP_COUNT = 10000;
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mAdvPager;
	private LinearLayout mGroup;
	/**
	 * One dot per image, but empty when there are fewer than two images, so no dots show for a
	 * single picture.
	 */
	private ImageView[] mImageViews = new ImageView[0];
	private List<String> imageUrlList = new ArrayList<String>();
	private ImageCycleViewListener imageCycleViewListener;
	private ItemSelectedListener itemSelectedListener;
	private Handler mHandler = new Handler();
	/**
	 * Guards against posting the timer twice: start does nothing while this is true.
	 */
	private boolean isCycling = false;

	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// The task reposts itself, so it keeps running until stopImageTimerTask removes it;
			// with one image or none it does not repost.
			if (imageUrlList.size() > 1) {
				mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ViewPagerLayout(Context context) {
		super(context);
		init(context);
	}

	public ViewPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		mAdvPager = new ViewPager(context);
		frame.addView(mAdvPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mGroup = new LinearLayout(context);
		mGroup.setOrientation(HORIZONTAL);
		mGroup.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams groupParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		groupParams.bottomMargin = dip(6);
		frame.addView(mGroup, groupParams);
		addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With no images the modulo below would divide by zero.
				if (imageUrlList.size() == 0) {
					return;
				}
				// Example: with 3 images, page 5001 gives index 0.
				int index = position % imageUrlList.size();
				for (int i = 0; i < mImageViews.length; i++) {
					mImageViews[i].setBackgroundResource(i == index ? R.drawable.yellow_point
							: R.drawable.grag_point);
				}
				if (itemSelectedListener != null) {
					itemSelectedListener.onItemSelected(index);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 手指拖动时暂停自动翻页，停下后再继续
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					stopImageTimerTask();
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					startImageTimerTask();
				}
			}
		});
	}

	private int dip(int dp) {
		// Rounds to the nearest pixel by adding 0.5 before truncating.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * @param imageUrlList 轮播图片地址
	 * @param imageCycleViewListener 加载图片和点击图片的回调
	 */
	public void setImageResources(List<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		// Stops any running timer first, so it does not keep turning pages while the images are
		// replaced.
		stopImageTimerTask();
		// A null list becomes an empty one, so the size checks elsewhere never meet null.
		this.imageUrlList = imageUrlList == null ? new ArrayList<String>() : imageUrlList;
		this.imageCycleViewListener = imageCycleViewListener;
		int imageCount = this.imageUrlList.size();
		mGroup.removeAllViews();
		// No dots at all for a single image.
		mImageViews = new ImageView[imageCount > 1 ? imageCount : 0];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip(8), dip(8));
			lp.leftMargin = dip(4);
			point.setLayoutParams(lp);
			point.setBackgroundResource(i == 0 ? R.drawable.yellow_point : R.drawable.grag_point);
			mImageViews[i] = point;
			mGroup.addView(point);
		}
		// A new adapter each time also drops the recycled views of the previous one.
		mAdvPager.setAdapter(new ImageCycleAdapter());
		// Example: with 3 images, 5000 - 5000 % 3 = 4998 and 4998 % 3 = 0, so the pager starts on
		// image 0 with thousands of pages to each side.
		if (imageCount > 1) {
			// 从中间开始，向左也能滑动
			mAdvPager.setCurrentItem(LOOP_COUNT / 2 - (LOOP_COUNT / 2) % imageCount, false);
			startImageTimerTask();
		}
	}

	public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	private void startImageTimerTask() {
		// Only one pending post at a time, and only with two or more images.
		if (!isCycling && imageUrlList.size() > 1) {
			isCycling = true;
			mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
		}
	}

	private void stopImageTimerTask() {
		isCycling = false;
		// Clearing the flag lets a later start post again.
		mHandler.removeCallbacks(mImageTimerTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach removes the pending runnable from the Handler's queue, so pages stop
		// turning once the view leaves the window.
		stopImageTimerTask();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageTimerTask();
	}

	private class ImageCycleAdapter extends PagerAdapter {

		/**
		 * Pages removed by destroyItem, reused by instantiateItem, so scrolling through thousands
		 * of pages needs only a few image views.
		 */
		private ArrayList<SmartImageView> cacheList = new ArrayList<SmartImageView>();

		@Override
		public int getCount() {
			// Two or more images loop over LOOP_COUNT pages; one image gives a single page, none
			// gives no pages.
			return imageUrlList.size() > 1 ? LOOP_COUNT : imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page position folds to an image number; index is final so the click listener can
			// report it.
			final int index = position % imageUrlList.size();
			String imageUrl = imageUrlList.get(index);
			SmartImageView imageView;
			if (cacheList.isEmpty()) {
				imageView = new SmartImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				// A reused view gets a new click listener, tag and image below, replacing those of
				// its old page.
				imageView = cacheList.remove(0);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imageCycleViewListener != null) {
						imageCycleViewListener.onImageClick(index, v);
					}
				}
			});
			imageView.setTag(imageUrl);
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The listener, when set, loads the picture; otherwise SmartImageView fetches the URL
			// itself.
			if (imageCycleViewListener != null) {
				imageCycleViewListener.displayImage(imageUrl, imageView);
			} else {
				imageView.setImageUrl(imageUrl);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			SmartImageView view = (SmartImageView) object;
			container.removeView(view);
			// Kept for the next instantiateItem.
			cacheList.add(view);
		}
	}

	/**
	 * 轮播控件的回调
	 */
	public static interface ImageCycleViewListener {

		/** 绑定数据到ImageView **/
		void displayImage(String imageURL, SmartImageView imageView);

		/** 图片点击事件，position 为图片序号 **/
		void onImageClick(int position, View imageView);
	}

	/**
	 * Told the image number, not the page number, each time a page is selected.
	 */
	public static interface ItemSelectedListener {
		void onItemSelected(int position);
	}
}
