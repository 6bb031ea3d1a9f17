/*
 * Serves a fixed number of day pages, AppConfig.T_ARTICLE_PAGE_COUNT, each built only when the
 * pager asks for it. A page's date is today offset by position + 1 - count, so the last position
 * is today and each earlier position is one day before the next. For every page it builds a
 * recommendation URL carrying that date and a today-list URL carrying position - 280, stores both
 * in an entity, and wraps the resulting content view in a T_MainPagerAdaterView. setPagerCallCack
 * must be called before pages are built, because each page receives the callback value current at
 * that moment.
 */
package com.calratra.expect.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.AppConfig;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.view.T_MainPagerAdaterContentView;
import com.calratra.expect.util.view.T_MainPagerAdaterView;

import java.util.Date;

/**
 * 首页 数据 适配器 和 加载
 * 
 */
public class T_MainPagerAdater extends PagerAdapter {

	private MyActivity context;
	private int AllPagerCount;
	private int originalPoint;
	private T_MainPagerAdaterView.PagerCallCack pagerCallCack;

	public T_MainPagerAdater(final MyActivity context, int originalPoint, final RelativeLayout rlHead,
			final RelativeLayout rlNavBar, View vTriangle) {
		super();
		this.context = context;
		// 使用 常量 预加载 数据
		AllPagerCount = AppConfig.T_ARTICLE_PAGE_COUNT;
		this.originalPoint = originalPoint;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		//与原点的偏移量（负数表示原点之前，正数表示原点之后）
		int[] ymd = DateUtil.offsetCalendar(new Date(), position + 1 - AllPagerCount);
		// The month is written as ymd[1] + 1, and no part of the date is zero-padded.
		String BBS_URL = "http://open.api.app.example/app/bbs/apprec?source=android&time=" + ymd[0] + "-"
		+ (ymd[1] + 1) + "-" +ymd[2] ;

		// start and end are equal, so each page requests a single day: position 280 gives 0 and
		// position 279 gives -1; the same value becomes the entity's time line.
		int start=position - 280;
		int end=position - 280;
		String TODAY_URL = "http://open.api.app.example/app/cms/today/list?day_start="+start+"&day_end="+end;

		T_MainPagerAdaterContentEntity entity = new T_MainPagerAdaterContentEntity();
		entity.setTodayUrl(TODAY_URL);
		entity.setRecommendUrl(BBS_URL);
		entity.setTimeLine(start);
		entity.setDate(ymd[0] + "-" + (ymd[1] + 1) + "-" + ymd[2]);
		T_MainPagerAdaterContentView tempPagerContentView = new T_MainPagerAdaterContentView(this.context, entity);
		
		T_MainPagerAdaterView tempView = new T_MainPagerAdaterView(this.context, tempPagerContentView.getView());
		tempView.setPagerCallCack(pagerCallCack);
		View v = tempView.getView();
		
		// The page view's id is set to its position.
		v.setId(position);

		((ViewPager) container).addView(v);
		return v;
	}

	@Override
	public int getCount() {
		return AllPagerCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A key that isn't a View never matches.
		if (object instanceof View) {
			return view == object;
		}
		else {
			return false;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; a page returning later is rebuilt from scratch by
		// instantiateItem.
		container.removeView((View) object);

	}

	public void setPagerCallCack(T_MainPagerAdaterView.PagerCallCack pagerCallCack) {
		// Pages that already exist keep the callback they were given.
		this.pagerCallCack = pagerCallCack;

	}

}
