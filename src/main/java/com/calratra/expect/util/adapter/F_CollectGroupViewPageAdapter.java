/*
 * Supplies one pager page per group, and F_CollectGroupCotentView builds each page from that
 * group's entity. instantiateItem adds the page's view to the container and returns that same view
 * as the page key. isViewFromObject matches the key by identity, and destroyItem removes it.
 */
package com.calratra.expect.util.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lanvorix.framework.app.MyActivity;
import com.view.PagerAdapter;
import com.calratra.expect.bean.F_GroupEntities.GroupEntity;
import com.calratra.expect.util.view.F_CollectGroupCotentView;

import java.util.List;

public class F_CollectGroupViewPageAdapter extends PagerAdapter {
    private List<GroupEntity> groupEntities = null;
    private MyActivity activity = null;

    public F_CollectGroupViewPageAdapter(MyActivity activity,
            List<GroupEntity> groupEntities) {
        this.activity = activity;
        this.groupEntities = groupEntities;
    }

    // 设置页面的创建
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        F_CollectGroupCotentView view = new F_CollectGroupCotentView(activity,
                groupEntities.get(position));
        container.addView(view.getView());

        return view.getView();
    }

    // 获取集合的数量
    @Override
    public int getCount() {

        // The page count follows the list given to the constructor, which is stored without a
        // copy.
        return groupEntities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
