/*
 * Favorites screen with three swipeable pages, articles, posts and Q&A, held in a ViewPager with
 * an underline indicator. Each page is a helper object that loads its own list through
 * requestService. Only the article page loads in init; each of the others loads the first time it
 * is selected. Tapping a navigation label moves the pager to that page. Returning from any started
 * activity reloads the first page of whichever list is showing.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.calratra.expect.R;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_GroupAdapter;
import com.calratra.expect.util.view.A_Collect_Article;
import com.calratra.expect.util.view.A_Collect_Posts;
import com.calratra.expect.util.view.A_Collect_QA;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * 收藏
 */

public class A_Collect extends MyActivity {

    private A_Collect_Posts collect_posts_view;
    private A_Collect_Article collect_article_view;
    private A_Collect_QA collect_q_and_a_view;
    private F_GroupAdapter adapter;
    /**
     * Last index reported by onPageSelected; it starts at 0 to match the article page that init
     * loads, and onActivityResult uses it to choose which list to reload.
     */
    private int currentPosition = 0;

    @BindView(id = R.id.a_collect_rl_main)
    private RelativeLayout rlMain;

    @BindView(id = R.id.a_collect_ll_vpindicator)
    private UnderlinePageIndicator upiVPIndicator;
    @BindView(id = R.id.a_collect_vp_content_in_mian)
    private ViewPager vpContent;
    @BindView(click = true, id = R.id.a_collect_rl_arrow_in_navigation_bar)
    private RelativeLayout rlBack;

    @BindView(click = true, id = R.id.a_collect_tv_passager_in_navigation_bar)
    private TextView tvPassager;
    @BindView(click = true, id = R.id.a_collect_tv_q_and_a_in_navigation_bar)
    private TextView tvQA;
    @BindView(click = true, id = R.id.a_collect_tv_post_in_navigation_bar)
    private TextView tvPost;

    int current = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.a_collect);
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void init() {

        collect_posts_view = new A_Collect_Posts(this);
        collect_article_view = new A_Collect_Article(this);
        collect_q_and_a_view = new A_Collect_QA(this);

        List<View> views = new ArrayList<View>();
        // The order sets the page indices, 0 articles, 1 posts and 2 Q&A, which both switches and
        // widgetClick rely on.
        views.add(collect_article_view.getView());
        views.add(collect_posts_view.getView());
        views.add(collect_q_and_a_view.getView());

        adapter = new F_GroupAdapter(views, this);

        vpContent.setAdapter(adapter);
        // A limit of 3 with three pages keeps every page's view alive, so loaded lists survive
        // swiping.
        vpContent.setOffscreenPageLimit(3);
        // The page listener in setListeners is attached to the indicator after the indicator is
        // bound to the pager.
        upiVPIndicator.setViewPager(vpContent);
        // Only the first page is fetched up front.
        collect_article_view.requestService();
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request and result codes are ignored; any return resets the current list to page 1 and
        // fetches it again.
        switch (currentPosition) {
        case 0:
            collect_article_view.setPage(1);
            collect_article_view.requestService();
            break;
        case 1:
            collect_posts_view.setPage(1);
            collect_posts_view.requestService();
            break;
        case 2:
            collect_q_and_a_view.setPage(1);
            collect_q_and_a_view.requestService();
            break;
        }
    }

    private void setListeners() {
        upiVPIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                ToastUtil.log("viewpager", "onPageSelected");
                currentPosition = position;

                switch (currentPosition) {

                case 0:
                    // A null getData means the page has never loaded, so each page fetches on its
                    // first visit and keeps its list on later visits.
                    if (collect_article_view.getData() == null) {
                        collect_article_view.requestService();
                    }
                    // The selected label uses alpha 255 and the others 153, which is 153/255 = 60%
                    // opacity.
                    tvPassager.setTextColor(Color.argb(255, 255, 255, 255));
                    tvPost.setTextColor(Color.argb(153, 255, 255, 255));
                    tvQA.setTextColor(Color.argb(153, 255, 255, 255));
                    break;
                case 1:
                    if (collect_posts_view.getData() == null) {
                        collect_posts_view.requestService();
                    }
                    tvPost.setTextColor(Color.argb(255, 255, 255, 255));
                    tvPassager.setTextColor(Color.argb(153, 255, 255, 255));
                    tvQA.setTextColor(Color.argb(153, 255, 255, 255));
                    break;
                case 2:
                    if (collect_q_and_a_view.getData() == null) {
                        collect_q_and_a_view.requestService();
                    }
                    tvQA.setTextColor(Color.argb(255, 255, 255, 255));
                    tvPassager.setTextColor(Color.argb(153, 255, 255, 255));
                    tvPost.setTextColor(Color.argb(153, 255, 255, 255));
                    break;
                }
            }
        });

    }

    @Override
    public void requestService() {

    }

    @Override
    public void doCommand(String data) {

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {

        case R.id.a_collect_rl_arrow_in_navigation_bar:
            // back
            onTouchBack();
            break;

        case R.id.a_collect_tv_passager_in_navigation_bar:
            // The passager label leads to page 0, the article list.
            upiVPIndicator.setCurrentItem(0);
            break;

        case R.id.a_collect_tv_q_and_a_in_navigation_bar:
            upiVPIndicator.setCurrentItem(2);
            break;

        case R.id.a_collect_tv_post_in_navigation_bar:
            upiVPIndicator.setCurrentItem(1);
            break;

        }
    }

    @Override
    public void onTouchBack() {
        // Finishes without setting a result.
        finish();
    }

}
