/*
 * Builds one pager page per group in the entity's data: a group whose fup is "203" or whose name
 * is 同龄圈 gets the age view, and any other group gets the common view. Each page is added to the
 * container when created and removed when destroyed, and the page view itself serves as the
 * pager's key object.
 */
package com.calratra.expect.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvorix.framework.app.MyActivity;
import com.view.PagerAdapter;
import com.calratra.expect.bean.BbsGroupEntity;
import com.calratra.expect.bean.BbsGroupItemEntity;
import com.calratra.expect.util.view.BbsManageRightAgeView;
import com.calratra.expect.util.view.BbsManageRightCommonView;

// 配置圈右边ViewPager的adapter
public class BbsManageViewPagerAgeAdapter extends PagerAdapter{

	private MyActivity activity;
	private BbsGroupEntity entity;
	
	public BbsManageViewPagerAgeAdapter(MyActivity activity,BbsGroupEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}
	@Override
	public int getCount() {
		// Null data gives zero pages rather than throwing.
		return entity.getData()==null? 0:entity.getData().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout layout;
		// Putting "203" first means a null fup does not throw here.
		if("203".equals(entity.getData().get(position).getFup())||entity.getData().get(position).getName().equals("同龄圈")){
			BbsManageRightAgeView bbsManageRightView = new BbsManageRightAgeView(activity);
			layout = bbsManageRightView;
			bbsManageRightView.setMessage(entity.getData().get(position));
			container.addView(bbsManageRightView);
		}else{
			BbsManageRightCommonView view = new BbsManageRightCommonView(activity);
			layout = view;
			view.setMessage(entity.getData().get(position));
			container.addView(view);
		}
		
		// The view is its own key, so the identity check in isViewFromObject matches it.
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		
	}

}
