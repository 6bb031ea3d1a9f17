/*
 * Builds a picker page from the util_wheel_view_days layout: a wheel of numPage day labels
 * starting at 20, plus cancel and confirm text buttons. The labels are created in the constructor
 * before init, because init hands the pages array to the wheel adapter. Confirm passes the wheel's
 * current index and its label to the PageWheelViewListener and stores the index, which getOldPage
 * returns. Cancel only notifies the listener.
 */
package com.calratra.expect.appwidget;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 功能描述: 滚轮控件  滚轮滑动显示天数
 */
public class DaysWheelView implements ViewPage {

	private View view = null;
	private Activity activity = null;
	private TextView tvCancel = null;
	private TextView tvSure = null;
	private WheelView swSelector = null;
	private int newIndexPage = 1;
	private PageWheelViewListener pageWheelViewListener = null;
	private String[] pages = null;

	/**
	 * newIndexPage is the wheel's starting position and the value getOldPage returns until a
	 * confirm happens.
	 */
	public DaysWheelView(Activity activity, int numPage, int newIndexPage) {
		this.activity = activity;
		this.newIndexPage = newIndexPage;
		createPages(numPage);
		init();
	}

	private void createPages(int numPage) {
		pages = new String[numPage];

		for (int i = 0; i < numPage; i++) {
			// Label i is i + 20 followed by 天, so numPage 3 gives 20天, 21天 and 22天.
			pages[i] = new StringBuilder(String.valueOf(i + 20)).append("天").toString();
		}
	}

	public int getOldPage() {
		return newIndexPage;
	}

	@Override
	public void init() {
		view = activity.getLayoutInflater().inflate(R.layout.util_wheel_view_days, null);
		swSelector = (WheelView) view.findViewById(R.id.util_wheel_page_sw_selector);
		// The registered listener's onChanged body is empty, so scrolling the wheel changes no
		// state here.
		swSelector.addChangingListener(listener);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, pages);

		adapter.setTextSize(18);
		adapter.setTextColor(Color.parseColor("#333333"));
		swSelector.setViewAdapter(adapter);
		swSelector.setBackgroundColor(Color.parseColor("#ffffff"));
		swSelector.setCurrentItem(newIndexPage);

		tvCancel = (TextView) view.findViewById(R.id.util_wheel_view_page_tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pageWheelViewListener != null) {
					pageWheelViewListener.onCancel();
				}
			}
		});

		tvSure = (TextView) view.findViewById(R.id.util_wheel_view_page_tv_sure);
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pageWheelViewListener != null) {
					// Read at click time; index i maps to pages[i], so index 2 gives 22天.
					int pageIndex = swSelector.getCurrentItem();
					String value = pages[pageIndex];
					Log.i("aa==",value);
					pageWheelViewListener.onSureClick(pageIndex, value);
					// Stored only when a listener is set, since the whole block sits inside the
					// null check.
					newIndexPage = pageIndex;
				}
			}

		});
	}

	public void setPageWheelViewListener(PageWheelViewListener pageWheelViewListener) {
		this.pageWheelViewListener = pageWheelViewListener;
	}

	OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

		}
	};

	@Override
	public void setMessage(Object message) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String command) {

	}

	@Override
	public View getView() {
		return view;
	}

	public interface PageWheelViewListener {
		public final static int ANIMATION_UP = 1;
		public final static int ANIMATION_DOWN = 2;

		void onCancel();
		void onSureClick(int position, String value);
	}
}
