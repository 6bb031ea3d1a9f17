/*
 * Shows two vertically paged views, a pregnancy notebook and an article list, both opened at the
 * current week derived from the stored due date. Each view reports the week the user moves to into
 * newPositionWeek, and when a vertical page scroll begins both views are set to that week so they
 * stay in step. Leaving the activity animates a right-side exit, and every pause empties the image
 * loader's caches.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.view.VerticalPagerAdapter;
import com.view.VerticalViewPager;
import com.calratra.expect.R;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.view.N_ArticleView;
import com.calratra.expect.util.view.N_NotebookView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * @ClassName: N_Main
 */
public class N_Main extends MyActivity {
    @BindView(id = R.id.n_main_view_vp_container)
    private VerticalViewPager vpContainer = null;
    VerticalPagerAdapter verticalViewPager;

    private N_NotebookView notebookView = null;// 孕育笔记
    private N_ArticleView articleView = null;// 孕育文章

    /**
     * Current week from the due date, held to 0 through 39; both views open at it.
     */
    private int newWeek = 0;
    /**
     * Last week picked in either view; both listeners write it, so whichever view changed most
     * recently wins.
     */
    private int newPositionWeek = newWeek;
    private String dueDay = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.n_main_view);
    }

    @Override
    public void init() {
        UserMsgEntityDAO userMsgDao = new UserMsgEntityDAO(this);
        dueDay = userMsgDao.select().getSelectUseDate();
        // Only the first entry of the returned array is used, parsed as the week number; a
        // non-numeric value throws NumberFormatException here.
        String[] week = PregnanceFormatUtil.computeProgestationalWeeks(dueDay);
        newWeek = Integer.parseInt(week[0]);
        // Example: a computed 42 becomes 39 and -3 becomes 0.
        if (newWeek > 39) {
            newWeek = 39;
        }
        if (newWeek < 0) {
            newWeek = 0;
        }
        newPositionWeek = newWeek;
        notebookView = new N_NotebookView(this, newWeek, dueDay);
        notebookView.setOnChangeWeekListerner(new N_NotebookView.OnChangeWeekListerner() {

            @Override
            public void changeWeek(int week) {
                newPositionWeek = week;

            }
        });
        articleView = new N_ArticleView(this, newWeek);
        articleView.setCallbackListener(new N_ArticleView.ViewPagerChangerListener() {

            @Override
            public void selectPager(int position) {
                newPositionWeek = position;
            }
        });
        // List order fixes the pages: notebook at 0, articles at 1, and setCurrentItem(0) opens on
        // the notebook.
        List<View> vp = new ArrayList<View>();
        vp.add(notebookView.getView());
        vp.add(articleView.getView());

        verticalViewPager = new VerticalPagerAdapter(vp);
        vpContainer.setAdapter(verticalViewPager);
        vpContainer.setCurrentItem(0);
        vpContainer.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 同步两页的当前周
                if (state == 1) {
                    articleView.setCurrentPager(newPositionWeek, false);
                    notebookView.setCurrentWeek(newPositionWeek);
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
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }

    @Override
    public void onTouchBack() {
        super.onTouchBack();
        this.finish();
        // Called right after finish, this sets the animation used for leaving this screen.
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when another activity covers this one, and empties both
        // the memory and disc caches.
        MyImageLoader.getInstance(this).clearMemoryCache();
        MyImageLoader.getInstance(this).clearDiscCache();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
