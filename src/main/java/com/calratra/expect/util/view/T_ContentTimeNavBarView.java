/*
 * Drives a grid of time tabs with a triangle indicator that slides under the selected tab. The
 * adapter holds the highlighted position and selectItem keeps the last chosen one; setCurrentItem
 * updates both and animates the indicator from the old tab to the new. Item clicks pass through
 * setCurrentItem and then the optional listener, and pause and resume clear or restore the
 * highlight and hide or show the indicator, acting only when the state changes.
 */
package com.calratra.expect.util.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.SourcePanelGridView;
import com.calratra.expect.bean.T_ContentTimeNavBarEntity;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.T_ContentTimeNavBarAdapter;

import java.util.ArrayList;

public class T_ContentTimeNavBarView implements ViewPage {

	private MyActivity activity = null;
	private View view = null;
	private int selectItem = 0;
	private SourcePanelGridView gvTime = null;
	// 指示器
	private View vTriangle;
	private T_ContentTimeNavBarAdapter contentTimeNavBarAdapter = null;
	private ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities = null;
	private final int PAUSE = 1;
	private final int RESUME = 2;
	/**
	 * Starts at 0, matching neither PAUSE nor RESUME, so the first call to either method takes
	 * effect.
	 */
	private int state = 0; // 1:pause 2:resume
	private long durationMillis;
	// 导航条点击监听
	private OnContentItemNavBarClickListener navBarClickListener = null;

	public interface OnContentItemNavBarClickListener {

		/**
		 * 点击哪个item
		 * 
		 * @param item
		 */
		public void click(int item);

	}

	public void setNavBarClickListener(
			OnContentItemNavBarClickListener navBarClickListener) {
		this.navBarClickListener = navBarClickListener;
	}

	public T_ContentTimeNavBarView(MyActivity activity,
			ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities,
			int selectItem) {
		this.activity = activity;
		this.contentTimeNavBarEntities = contentTimeNavBarEntities;
		this.selectItem = selectItem;
		init();
	}

	@Override
	public void init() {

		view = activity.getLayoutInflater().inflate(
				R.layout.t_content_time_nav_bar, null);
		gvTime = (SourcePanelGridView) view
				.findViewById(R.id.t_content_time_gv_time);
		vTriangle = view.findViewById(R.id.t_content_time_v_triangle);
		vTriangle.setVisibility(View.GONE);

		contentTimeNavBarAdapter = new T_ContentTimeNavBarAdapter(activity,
				contentTimeNavBarEntities);
		gvTime.setAdapter(contentTimeNavBarAdapter);
		gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Tabs whose nav_bar_state tag is 3 ignore clicks: no highlight change and no
				// listener call.
				int state = (Integer) view.getTag(R.id.nav_bar_state);
				if (3 != state) {
					setCurrentItem(position);
					if (navBarClickListener != null) {
						navBarClickListener.click(position);
					}
				}
			}
		});
		
		// 延迟一秒设置当前条目
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// Delayed one second because until the grid lays out its children getChildAt
				// returns null and indicatorMove skips the move; old and new tab are the same
				// here, so the indicator lands with no travel.
				setCurrentItem(selectItem);
				
			}
		}, 1000);

	}

	/** 暂停：取消选中并隐藏指示器 */
	public void pause() {
		if (state != PAUSE) {
			contentTimeNavBarAdapter.setSelectItem(-1);
			gvTime.invalidate();
			indicatorHide();
			state = PAUSE;
		}
	}

	/** 恢复：重新选中并显示指示器 */
	public void resume() {
		if (state != RESUME) {
			contentTimeNavBarAdapter.setSelectItem(selectItem);
			indicatorVisable();
			state = RESUME;
		}
	}

	/** 用来设置当前条目 */
	public void setCurrentItem(int item) {
		contentTimeNavBarAdapter.setSelectItem(item);
		pageIndicatorCurrentItem(item);
		// Updated last because indicatorMove reads the previous selectItem as the starting tab.
		selectItem = item;
	}

	private void pageIndicatorCurrentItem(int item) {
		indicatorMove(item);
	}

	// 带动画移动指示器
	private void indicatorMove(int item) {
		
		indicatorMove(item, true);
	}

	private void indicatorMove(int item,boolean isNeedAnim) {
		
		// Drops any running or filled-after translation before a new one starts.
		vTriangle.clearAnimation();
		int[] location = new int[2];
		View vItem = gvTime.getChildAt(item);
		// A child that is not attached returns null, and the indicator then stays where it is.
		if (vItem != null) {
			vItem.getLocationOnScreen(location);
			float toXDelta = location[0];

			// If the old selectItem is not an attached child, the move starts at the target.
			View vOld = gvTime.getChildAt(selectItem);
			float fromXDelta = toXDelta;
			if (vOld != null) {
				vOld.getLocationOnScreen(location);
				fromXDelta = location[0];
			}

			vTriangle.getLocationOnScreen(location);
			int vTriangleX = location[0];
			ToastUtil.log("vTriangleX", vTriangleX);

			int itemWidth = gvTime.getChildAt(item).getWidth();
			int triangleWidth = vTriangle.getWidth();

			// Offsets are relative to the triangle's own screen x and centre it under the tab: tab
			// x 300, old tab x 100, triangle x 20, tab width 80, triangle width 20 give a slide
			// from 110 to 310.
			TranslateAnimation animation = new TranslateAnimation(fromXDelta
					- vTriangleX + (itemWidth - triangleWidth) / 2, toXDelta
					- vTriangleX + (itemWidth - triangleWidth) / 2, 0, 0);
			// Keeps the triangle at its end offset after the animation, since its layout position
			// never moves.
			animation.setFillAfter(true);
			if(isNeedAnim)
				animation.setDuration(durationMillis);
			else
				animation.setDuration(0);
			
			vTriangle.startAnimation(animation);
		}
	}

	/** 指示器显示 */
	private void indicatorVisable() {
		vTriangle.setVisibility(View.VISIBLE);
	}

	/** 指示器隐藏 */
	private void indicatorHide() {
		vTriangle.setVisibility(View.GONE);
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
