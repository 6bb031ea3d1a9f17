/*
 * Two-tab "my topics" screen: a ViewPager of two fragments, main posts at index 0 and replies at
 * index 1, linked to an underline indicator. init builds the fragment list, gives it to the
 * adapter, attaches the page listener, then binds the indicator and selects page 0. Tapping a
 * label switches pages through the indicator. The selected label is drawn fully opaque and the
 * other at alpha 153.
 */
package com.calratra.expect.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.calratra.expect.R;
import com.calratra.expect.fragment.CommonFragment;
import com.calratra.expect.fragment.MyTopicesRepliesFragment;
import com.calratra.expect.fragment.MyTopicsMainPostFragment;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.MyTopicesFragmentAdapter;

import java.util.ArrayList;

import org.kymjs.aframe.ui.BindView;

public class A_MyTopics extends MyActivity {

    private MyTopicsMainPostFragment main_Post_Fragment;
    private MyTopicesRepliesFragment replies_Fragment;
    /**
     * Fragments in page order; the adapter receives this list, so it must be filled before
     * setAdapter runs.
     */
    private ArrayList<CommonFragment> fragments;
    private MyTopicesFragmentAdapter adapter;
    /**
     * Read only by the page listener's switch.
     */
    private int currentPosition = 0;

    @BindView(id = R.id.a_mytopics_ll_vpindicator)
    private UnderlinePageIndicator upiVPIndicator;
    @BindView(id = R.id.a_mytopics_vp_content_in_mian)
    private ViewPager vpContent;
    @BindView(click = true, id = R.id.a_mytopics_rl_arrow_in_navigation_bar)
    private RelativeLayout rlBack;

    @BindView(click = true, id = R.id.a_mytopics_tv_Replies)
    private TextView tvReplies;
    @BindView(click = true, id = R.id.a_mytopics_tv_main_post)
    private TextView tvMain_Post;

    @Override
    public void setRootView() {
        setContentView(R.layout.a_my_topics);
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void init() {
        // Order matters: setAdapter reads the fragments field, which is null until getFragments
        // runs.
        getFragments();
        setAdapter();
        setListeners();
        upiVPIndicator.setViewPager(vpContent);
        vpContent.setCurrentItem(0);
    }

    private void setAdapter() {
        vpContent.setAdapter(new MyTopicesFragmentAdapter(getFragmentManager(),
                fragments));
    }

    private void getFragments() {
        fragments = new ArrayList<CommonFragment>();

        // Both fragments are built with the application context, not the activity.
        main_Post_Fragment = new MyTopicsMainPostFragment(
                getApplicationContext());
        fragments.add(main_Post_Fragment);

        replies_Fragment = new MyTopicesRepliesFragment(getApplicationContext());
        fragments.add(replies_Fragment);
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

                // Position 0 highlights the main-post label and 1 the replies label; 255 versus
                // 153 alpha is full versus 60% opacity.
                switch (currentPosition) {
                case 0:
                    tvMain_Post.setTextColor(Color.argb(255, 255, 255, 255));
                    tvReplies.setTextColor(Color.argb(153, 255, 255, 255));
                    break;
                case 1:
                    tvReplies.setTextColor(Color.argb(255, 255, 255, 255));
                    tvMain_Post.setTextColor(Color.argb(153, 255, 255, 255));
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

        case R.id.a_mytopics_rl_arrow_in_navigation_bar:
            // back
            onTouchBack();
            break;

        case R.id.a_mytopics_tv_main_post:
            // The main-post label selects page 0 and the replies label page 1, matching the order
            // in getFragments.
            upiVPIndicator.setCurrentItem(0);
            break;

        case R.id.a_mytopics_tv_Replies:
            upiVPIndicator.setCurrentItem(1);
            break;

        }
    }

    @Override
    public void onTouchBack() {
        // Back just finishes, with no result set.
        finish();
    }
}
