/*
 * Stacks a ViewPager and a centred row of dots at its bottom. setImageResources builds one
 * RoundImageView and one dot per URL, asks the listener to load each image, and then installs a
 * fresh adapter over that list. Page changes recolour the dots through showDot. There are exactly
 * as many pages as URLs, with no looping and no timer.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calratra.expect.appwidget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: 左右滑动的图片, 底部圆点标出当前页; 图片由调用者加载, 点击回调页号。
 */
public class ViewPagerLayoutNew extends FrameLayout {

	/** 加载和点击图片的回调 */
	public interface ImageCycleViewListenerNew {
		void displayImage(String imageURL, RoundImageView imageView);

		void onImageClick(int position, View imageView);
	}

	private final ViewPager viewPager;
	private final LinearLayout dots;
	/**
	 * Page views in order; the adapter hands out these same views rather than creating new ones.
	 */
	private final List<RoundImageView> pages = new ArrayList<RoundImageView>();

	public ViewPagerLayoutNew(Context context) {
		this(context, null);
	}

	public ViewPagerLayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(6);
		addView(dots, lp);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/** 设置要显示的图片地址 */
	public void setImageResources(List<String> imageUrls, final ImageCycleViewListenerNew listener) {
		// Old pages and dots are dropped before the new list is built; imageUrls and listener are
		// used without null checks.
		pages.clear();
		dots.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			// Copied into a final local so each click listener reports its own page number.
			final int position = i;
			RoundImageView imageView = new RoundImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			// Loading is left to the listener, called once per image as its page is built.
			listener.displayImage(imageUrls.get(i), imageView);
			pages.add(imageView);
			View dot = new View(getContext());
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(6), dp(6));
			dlp.leftMargin = dp(3);
			dlp.rightMargin = dp(3);
			dots.addView(dot, dlp);
		}
		// One image or none hides the dots.
		dots.setVisibility(imageUrls.size() > 1 ? View.VISIBLE : View.GONE);
		// The adapter reads pages on each call, so it reflects this call's list.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Marks the first dot at once, before any page change is reported.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// A new oval for each dot: white for the current page, half-transparent white for the
			// rest.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			dots.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private int dp(int v) {
		// Truncates: 3dp at density 1.5 gives 4px, not 5.
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
