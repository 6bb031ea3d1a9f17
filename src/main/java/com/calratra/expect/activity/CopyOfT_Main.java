/*
 * Shows a pregnancy-knowledge screen built around a day position from 0 to 279, counted from
 * today's point relative to the stored confinement date. init reads that date and derives today's
 * position and week. It builds a header, a day navigation bar and a ViewPager, and all three
 * follow the same position. Page selection and page scrolling feed back into shared state:
 * lastestPosition drives the sliding triangle marker, and head alpha and child z-order follow the
 * current page's scroll offset.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.AppConfig;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.MyNavBar;
import com.calratra.expect.appwidget.ObservableScrollView;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.MyNavBarAdapter;
import com.calratra.expect.util.adapter.T_MainPagerAdater;
import com.calratra.expect.util.view.T_HeadView;
import com.calratra.expect.util.view.T_MainPagerAdaterView;

import java.text.ParseException;
import java.util.Date;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 孕期知识 的Main布局
 * 
 * @filename CopyOfT_Main.java
 */
public class CopyOfT_Main extends MyActivity {

    private TextView tvTextToday;
    private MyNavBar myNavBar;
    private int originalPoint;
    private int originalWeek;
    private ViewPager vpPager;
    private T_MainPagerAdater pagerAdapter;
    private int[] lastScrollY = new int[3];
    private View view;
    private View vTriangle;
    private ImageView ivToday;
    private RelativeLayout rlNavBar;
    private RelativeLayout rlHead;
    private RelativeLayout rlRoot;
    private RelativeLayout rlBody;
    private T_HeadView headView;

    private int lastestPosition;
    private int presentPosition;
    private boolean isReSet = false;
    private String confinementDate;

    /**
     * Carries a day position in msg.what, so the triangle animation runs on a later pass of the
     * main looper instead of inline with the caller.
     */
    Handler triangleHandler = new Handler(){
        public void handleMessage(Message msg) {
            repeatTriangleAnimation(msg.what);
        };
    };

    @Override
    public void init() {
        // A date change rebuilds the whole screen at once; isReSet stays true afterward, so the
        // next onResume rebuilds it once more and then clears the flag.
        setChangeDateListener(new ChangeDateListener() {
            
            @Override
            public void changeDate() {
                isReSet = true;
                setRootView();
                init();
            }
        });
        String defaultTip = "再按一次返回退出示例应用";
        try {
            this.setExitTwo(true, defaultTip);
            // view must already be inflated by setRootView, because every findViewById below reads
            // from it.
            confinementDate = PregnanceDateFormatUtil.getConfinementDate(this);
            originalPoint = PregnanceDateFormatUtil.turnDateToPoint(confinementDate);
            // Clamps the point to the range -280 to -1, so today's position (point + 280) is
            // always 0 to 279; for example, point -100 gives position 180 and week 180 / 7 = 25.
            originalPoint = originalPoint > -1 ? -1 : (originalPoint < -280 ? -280 : originalPoint);
            originalWeek = (originalPoint + 280) / 7;
            lastestPosition = originalPoint + 280;
            presentPosition = lastestPosition;
            // Writes a static shared config value, so the page count seen elsewhere is today's
            // position + 1; with point -100 that is 181 pages.
            AppConfig.T_ARTICLE_PAGE_COUNT = originalPoint + 280 + 1;

            rlRoot = (RelativeLayout)view.findViewById(R.id.t_main_rl_root);
            rlBody = (RelativeLayout)view.findViewById(R.id.t_main_rl_body);
            vTriangle = view.findViewById(R.id.t_main_v_up_triangle);
            ivToday = (ImageView)view.findViewById(R.id.t_main_iv_today);
            tvTextToday = (TextView)view.findViewById(R.id.t_main_tv_text_today);
            setTextTodayLayout(199);
            rlNavBar = (RelativeLayout)view.findViewById(R.id.t_main_rl_nav_bar);
            rlHead = (RelativeLayout)view.findViewById(R.id.t_main_rl_head);

            headView = new T_HeadView(this, originalWeek, null);
            rlHead.addView(headView.getView());
            ivToday.bringToFront();

            // Builds one label per day. Label i is the third element of the array
            // DateUtil.offsetCalendar returns for today shifted by i - todayPosition days, so
            // index todayPosition is today itself.
            String[] data = new String[280];
            for (int i = 0; i < data.length; i++) {
                data[i] = (DateUtil.offsetCalendar(DateUtil.timestampToString(new Date(), null),
                        (i - (originalPoint + 280))))[2] + "";
            }
            MyNavBarAdapter barAdapter = new MyNavBarAdapter(this, data);
            // Tapping a day in the nav bar jumps the pager to it. vpPager is assigned further
            // down, but it is only read when a tap happens.
            barAdapter.setCallBack(new MyNavBarAdapter.CallBack() {

                @Override
                public void callBack(int position) {
                    vpPager.setCurrentItem(position);
                }
            });
            myNavBar = new MyNavBar(this, barAdapter, (originalPoint + 280));
            rlNavBar.addView(myNavBar.getView());
            // Each selected nav item grows from 60% to full size around its centre over 200 ms and
            // keeps its final scale.
            AnimationSet animSet = new AnimationSet(false);
            ScaleAnimation anim = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(200);
            animSet.addAnimation(anim);
            animSet.setFillAfter(true);
            myNavBar.setAnimationSet(animSet);
            vpPager = (ViewPager)view.findViewById(R.id.t_main_vp_pager);
            pagerAdapter = new T_MainPagerAdater(this, originalPoint, rlHead, rlNavBar, vTriangle);
            // As the current page scrolls, the head fades and the z-order of head, nav bar and
            // body is re-sorted from the new offset.
            pagerAdapter.setPagerCallCack(new T_MainPagerAdaterView.PagerCallCack() {

                @Override
                public void callCack(ObservableScrollView scrollView, int x, int y, int oldx, int oldy, float alpha) {
                    lastScrollY[1] = y;
                    setHeadAlpha(y);
                    sortViewsToFront(y, oldy);
                }
            });
            vpPager.setAdapter(pagerAdapter);

            vpPager.setCurrentItem((originalPoint + 280));
            // Positions the triangle under today. On this first run it slides from
            // lastestPosition, which was just set to today.
            triangleHandler.sendEmptyMessage((originalPoint + 280));
            setListener();
        } catch (ParseException e) {
            ToastUtil.printErr(e);
        }
    }

    /**
     * Re-stacks rlRoot's children by scroll offset, using a 9 dp triangle height and a 54 dp nav
     * bar height; the child brought to front last ends up on top. Negative offsets count as 0. At
     * 54 dp or more the body covers everything. From 9 dp up to 54 dp the body sits above the nav
     * bar but below the head. Below 9 dp the head and nav bar sit above the body.
     */
    private void sortViewsToFront(int y, int oldy) {
        int tringleH = DensityUtils.dip2px(this, 9);
        y = y < 0 ? 0 : y;
        oldy = oldy < 0 ? 0 : oldy;
        if (oldy <= 0 && y <= 0) {
            rlRoot.bringChildToFront(rlHead);
            rlRoot.bringChildToFront(rlNavBar);
        }
        int rlNavBarH = DensityUtils.dip2px(this, 54);
        if (y >= rlNavBarH) {
            rlRoot.bringChildToFront(rlBody);
        } else if (y >= tringleH && y < rlNavBarH) {
            rlRoot.bringChildToFront(rlBody);
            rlRoot.bringChildToFront(rlHead);
        } else if (y < tringleH && y >= 0) {
            rlRoot.bringChildToFront(rlHead);
            rlRoot.bringChildToFront(rlNavBar);
        }
    }
    
    /**
     * Places the "today" label in today's weekday column, with top given in dp. With a 1080 px
     * screen each column is 154 px, so position 180 (180 % 7 = 5) gives a left margin of 770.
     */
    private void setTextTodayLayout(int top){
        int sW = DensityUtils.getScreenW(this);
        int left = sW / 7 * ((originalPoint + 280) % 7);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sW / 7, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, DensityUtils.dip2px(this, top), 0, 0);
        tvTextToday.setLayoutParams(params);
    }

    /**
     * Fades linearly and hits 0 at about 230 dp (276 / 1.2), never going below 0. For example, y
     * equal to 138 dp gives 1 - 0.6 = 0.4.
     */
    protected float computeAlpha(int y) {
        float alpha = 1f;
        int fanal = DensityUtils.dip2px(this, 276);
        y = y < 0 ? 0 : (y > fanal ? fanal : y);
        alpha = 1f - (float)y * 1.2f / (float)fanal;
        alpha = alpha < 0f ? 0f : alpha;
        return alpha;
    }

    protected void setHeadAlpha(int y) {
        float alpha = computeAlpha(y);
        rlHead.setAlpha(alpha);
        rlNavBar.setAlpha(alpha);
        // The triangle fades with the head only while lastestPosition is below 280.
        if (lastestPosition < 280) {
            vTriangle.setAlpha(alpha);
        }
        tvTextToday.setAlpha(alpha);
    }

    /**
     * Slides the triangle from the centre of the last position's weekday column to the new one,
     * using integer pixel maths. With a 1080 px screen and a 48 px triangle, column 5 to column 2
     * moves from 53 + 770 = 823 to 53 + 308 = 361. It then saves the new position as the next
     * start point.
     */
    public void repeatTriangleAnimation(int position) {
        int tringleW = DensityUtils.dip2px(this, 16);
        // Drops any running or filled-after animation before starting the next one.
        vTriangle.clearAnimation();
        int cut = position % 7;
        int sW = DensityUtils.getScreenW(this);
        float fx = sW / 7 / 2 - tringleW / 2 + sW / 7 * (lastestPosition % 7);
        float tx = sW / 7 / 2 - tringleW / 2 + sW / 7 * cut;
        TranslateAnimation anim = new TranslateAnimation(fx, tx, 0, 0);
        anim.setFillAfter(true);
        anim.setDuration(200);
        vTriangle.startAnimation(anim);
        lastestPosition = position;
    }

    private void setListener() {
        ivToday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls the nav bar from the last shown position back to today, then returns the
                // pager to today.
                myNavBar.scrollPositionToPosition(lastestPosition, originalPoint + 280);
                vpPager.setCurrentItem((originalPoint + 280));
                ivToday.setVisibility(View.GONE);
            }
        });
        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ToastUtil.log("initPosition", "onPageSelected = " + position);
                // Looks up the page view whose id equals its position and restores the scroll
                // state saved in its Tag, so the head matches that page's own offset.
                View view = vpPager.findViewById(position);
                if (null != view) {
                    T_MainPagerAdaterView.Tag tag = (T_MainPagerAdaterView.Tag)view.getTag();
                    sortViewsToFront(tag.y, tag.oldy);
                    rlHead.setAlpha(tag.alpha);
                    rlNavBar.setAlpha(tag.alpha);
                    vTriangle.setAlpha(tag.alpha);
                    tvTextToday.setAlpha(tag.alpha);
                }
                myNavBar.setSelection(position);
                triangleHandler.sendEmptyMessage(position);
                // Outside today's week the "back to today" button shows. Inside it the label shows
                // instead, at 199 dp on today itself and 205 dp on the other days of that week.
                if (position / 7 != originalWeek) {
                    ivToday.setVisibility(View.VISIBLE);
                    tvTextToday.setVisibility(View.GONE);
                } else {
                    tvTextToday.setVisibility(View.VISIBLE);
                    ivToday.setVisibility(View.GONE);
                    if (position == (originalPoint + 280)) {
                        setTextTodayLayout(199);
                    } else {
                        setTextTodayLayout(205);
                    }
                }
                presentPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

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
    public void setRootView() {
        // Inflates a fresh layout each time, so a rebuild drops all the views init added before.
        view = View.inflate(CopyOfT_Main.this, R.layout.t_main, null);
        setContentView(view);
    }

    @Override
    public void getBundle(Bundle bundle) {

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds only once per pending date change, then clears the flag.
        if(isReSet){
            setRootView();
            init();
            isReSet = false;
        }
    }

}
