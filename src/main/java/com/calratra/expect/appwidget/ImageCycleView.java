/*
 * Frame that pages through pictures given by URL. setImageResources finds or creates the pager
 * once, then installs a new adapter on every call. That adapter builds one SmartImageView per page
 * with the chosen scale type and forwards taps to the listener. ViewPager creates and removes the
 * pages as the user swipes.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * 轮播图: shows one picture per URL in a ViewPager (the ViewPager child given in the layout, or
 * one made here) and reports taps to the listener with the picture's position.
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * This is set on the first setImageResources call and reused by later calls.
	 */
	private ViewPager pager;

	public ImageCycleView(Context context) {
		super(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param imageUrls
	 *            图片地址
	 * @param listener
	 *            图片点击
	 * @param stype
	 *            1: 图片裁剪铺满; 其他: 完整显示
	 */
	public void setImageResources(final ArrayList<String> imageUrls,
			final ImageCycleViewListener listener, int stype) {
		if (pager == null) {
			// If several ViewPager children exist, the last one wins, because the loop keeps
			// overwriting.
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof ViewPager) {
					pager = (ViewPager) getChildAt(i);
				}
			}
			// A full-size pager is created only when the layout supplied none.
			if (pager == null) {
				pager = new ViewPager(getContext());
				addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
			}
		}
		// Any stype other than 1, such as 0 or 2, gives FIT_CENTER.
		final ImageView.ScaleType scaleType = stype == 1 ? ImageView.ScaleType.CENTER_CROP
				: ImageView.ScaleType.FIT_CENTER;
		// The list is used by reference, and getCount reads its size on each call; each new
		// adapter replaces all current pages.
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				SmartImageView imageView = new SmartImageView(getContext());
				imageView.setScaleType(scaleType);
				imageView.setImageUrl(imageUrls.get(position));
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// position is the page index, which is the index of the URL in
							// imageUrls.
							listener.onImageClick(position, v);
						}
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The page view itself is the key object, which is why isViewFromObject compares
				// by identity and this cast works.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	/** 轮播图点击 */
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}
}
