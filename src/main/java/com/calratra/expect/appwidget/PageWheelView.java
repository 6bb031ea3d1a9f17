/*
 * Builds a page picker: a wheel listing numPage labels, with Cancel and Sure buttons, returned
 * through getView for the caller to place. Wheel indices are zero-based while the labels count
 * from one. Sure reports the wheel's current index to the PageWheelViewListener and then stores it
 * as newIndexPage. getOldPage returns that value, and the wheel starts on it.
 */
package com.calratra.expect.appwidget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PageWheelView implements ViewPage {

	private View view = null;
	private Activity activity = null;
	private TextView tvCancel = null;
	private TextView tvSure = null;
	private WheelView swSelector = null;
	/**
	 * This is a zero-based wheel index passed straight to setCurrentItem, so 0 selects the first
	 * label.
	 */
	private int newIndexPage = 1;
	private PageWheelViewListener pageWheelViewListener = null;
	private String[] pages = null;

	public PageWheelView(Activity activity, int numPage, int newIndexPage) {
		this.activity = activity;
		this.newIndexPage = newIndexPage;
		createPages(numPage);
		init();
	}

	private void createPages(int numPage) {
		pages = new String[numPage];
		for (int i = 0; i < numPage; i++) {
			// Index i shows page i + 1, so numPage 3 gives labels for pages 1 to 3 at indices 0 to
			// 2.
			pages[i] = "第" + (i + 1) + "页";
		}
	}

	public int getOldPage() {
		return newIndexPage;
	}

	OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	@Override
	public void init() {
		view = activity.getLayoutInflater().inflate(R.layout.util_wheel_view_page, null);
		swSelector = (WheelView) view.findViewById(R.id.util_wheel_page_sw_selector);
		swSelector.addChangingListener(listener);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, pages);
		adapter.setTextSize(20);
		swSelector.setViewAdapter(adapter);
		// pages must already be filled here, which the constructor ensures by calling createPages
		// before init.
		swSelector.setCurrentItem(newIndexPage);

		tvCancel = (TextView) view.findViewById(R.id.util_wheel_view_page_tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != pageWheelViewListener) {
					pageWheelViewListener.onCancel();
				}
			}
		});

		tvSure = (TextView) view.findViewById(R.id.util_wheel_view_page_tv_sure);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the choice is neither reported nor stored. With a listener,
				// it is reported before newIndexPage is updated.
				if (null != pageWheelViewListener) {
					int pageIndex = swSelector.getCurrentItem();
					pageWheelViewListener.onSureClick(pageIndex);
					PageWheelView.this.newIndexPage = pageIndex;
				}
			}
		});
	}

	@Override
	public void setMessage(Object data) {
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String command) {
	}

	public void setPageWheelViewListener(PageWheelViewListener pageWheelViewListener) {
		this.pageWheelViewListener = pageWheelViewListener;
	}

	@Override
	public View getView() {
		return view;
	}

	public interface PageWheelViewListener {
		public static final int ANIMATION_UP = 1;
		public static final int ANIMATION_DOWN = 2;

		void onCancel();

		void onSureClick(int selectedPageIndex);
	}

}
