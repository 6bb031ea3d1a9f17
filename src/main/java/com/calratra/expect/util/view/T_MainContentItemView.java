/*
 * Builds one week's page: a child pager of content items and a date navigation bar, stacked in one
 * relative layout and both filled from the week entity given to the constructor. The pager and the
 * bar keep each other in step. A bar click moves the pager, and every page selection moves the bar
 * back to the same index. On each selection the page's entity becomes the selected one and is
 * announced to ViewPagerChangeDateManage. The page's state then decides, through changeZIndex,
 * whether the date bar or the pager is drawn on top. The instance registers itself as a z-index
 * listener, so changes for other weeks also arrive but are ignored unless the week matches.
 */
package com.calratra.expect.util.view;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.ChildViewPager;
import com.calratra.expect.bean.T_ContentTimeNavBarEntity;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.bean.T_MainPagerWeekEntity;
import com.calratra.expect.util.ViewPagerChangeDateManage;
import com.calratra.expect.util.adapter.T_MainContentItemAdapter;

import java.util.ArrayList;

/**
 * @description 内容项view
 *
 */
@SuppressLint("NewApi")
public class T_MainContentItemView implements ViewPage,
        HomePagerContentView.T_ZIndexChangeListener {

    /**
     * Callback that receives the index of each newly selected content page; it fires before the
     * date bar is moved to that index.
     */
    public interface OnContentItemPageListener {

        public abstract void pageChange(int data);

    }

    private MyActivity activity = null;
    /**
     * item view
     */
    private View view = null;
    /**
     * 内容展示
     */
    private ChildViewPager vpContentItem = null;
    /**
     * 选择日期控制条
     */
    private LinearLayout llTime = null;

    /**
     * 分页改变监听
     */
    private OnContentItemPageListener contentItemPageListener = null;

    /**
     * view pager 展示内容适配器
     */
    private T_MainContentItemAdapter mainContentItemAdapter = null;

    /**
     * 日期导航条
     */
    private T_ContentTimeNavBarView contentTimeNavBarView = null;

    /**
     * Tapping this button toggles the date bar between resume and pause through isTest. Its text
     * becomes "DEFAULT" whenever state 2 is applied.
     */
    private Button btButton = null;


    /**
     * Parent that holds both llTime and vpContentItem; which of them is drawn on top is changed
     * only by bringChildToFront in changeZIndex.
     */
    private RelativeLayout rlControl = null;

    /**
     * 自定义标签
     */
    private HomePagerContentView.Tag tag = new HomePagerContentView.Tag();
    /**
     * 周信息
     */
    private int week = 0;
    /**
     * 显示当前日期
     */
    private int day = 0;
    /**
     * 内容实体集合
     */
    private ArrayList<T_MainPagerAdaterContentEntity> t_MainPagerAdaterContentEntities = null;
    /**
     * 日期实体集合
     */
    private ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities = null;

    /**
     * Week, contents, date entries, day and selected entity are copied before init, because init
     * reads all of them. tag.obj points back to this object, so code that reads the view tag can
     * reach it.
     */
    public T_MainContentItemView(MyActivity activity, T_MainPagerWeekEntity entity) {
        super();
        this.activity = activity;
        week = entity.getWeek();
        t_MainPagerAdaterContentEntities = entity.getMainPagerAdaterContentEntities();
        contentTimeNavBarEntities = entity.getContentTimeNavBarEntities();
        day = entity.getDay();
        tag.mainPagerAdaterContentEntity = entity.getSelectedEntity();
        tag.obj = this;
        init();
    }


    @Override
    public void init() {
        HomePagerContentView.T_ZIndexChangeListenerManage.getInstance().addListener(this);
        view = activity.getLayoutInflater().inflate(R.layout.t_main_content_item, null);
        // toggles pausing and resuming the date navigation bar
        btButton = (Button) view.findViewById(R.id.button);
        btButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isTest) {
                    contentTimeNavBarView.pause();
                } else {
                    contentTimeNavBarView.resume();
                }
                isTest = !isTest;
            }
        });

        // State 2 is published in the view tag under viewpager_tag before any page is selected. No
        // reordering happens here, so the stacking comes from the layout until changeZIndex runs.
        tag.state = 2;
        view.setTag(R.id.viewpager_tag, tag);
        rlControl = (RelativeLayout) view.findViewById(R.id.t_main_content_item_rl_control);

        vpContentItem = (ChildViewPager) view.findViewById(R.id.t_main_content_item_vp_content);
        vpContentItem.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (contentItemPageListener != null) {
                    contentItemPageListener.pageChange(pos);
                }
                contentTimeNavBarView.setCurrentItem(pos);
                // Finds the child whose tag equals the position. If that child is not created yet,
                // the entity, date and z-order steps are skipped, but the listener and the date
                // bar have already been updated.
                View vItem = vpContentItem.findViewWithTag(pos);
                if (vItem != null) {
                    Object object = vItem.getTag(R.id.viewpager_tag);
                    if (object != null) {
                        HomePagerContentView.Tag tag = (HomePagerContentView.Tag) object;
                        T_MainContentItemView.this.tag.mainPagerAdaterContentEntity = tag.mainPagerAdaterContentEntity;
                        ViewPagerChangeDateManage.getInstance().
                                changeDate(T_MainContentItemView.this.tag.mainPagerAdaterContentEntity);
                        // Passes this page's own week, so the week check in changeZIndex always
                        // passes for this call.
                        changeZIndex(tag.state, week);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        vpContentItem.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

            @Override
            public void onSingleTouch() {

            }
        });
        mainContentItemAdapter = new T_MainContentItemAdapter(activity,
                t_MainPagerAdaterContentEntities);
        llTime = (LinearLayout) view.findViewById(R.id.t_main_content_item_ll_time);
        contentTimeNavBarView = new T_ContentTimeNavBarView(activity, contentTimeNavBarEntities, day);
        LinearLayout.LayoutParams layoutParamNavBar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llTime.addView(contentTimeNavBarView.getView(), layoutParamNavBar);
        // A click calls setCurrentItem, which fires onPageSelected, which calls the bar's
        // setCurrentItem with the same pos; both sides end on one index.
        contentTimeNavBarView.setNavBarClickListener(new T_ContentTimeNavBarView.OnContentItemNavBarClickListener() {

            @Override
            public void click(int pos) {
                vpContentItem.setCurrentItem(pos);

            }
        });
        // The adapter is set before moving to day, so the pager has pages to move to; day is also
        // the starting index handed to the date bar.
        vpContentItem.setAdapter(mainContentItemAdapter);
        vpContentItem.setCurrentItem(day);
    }


    /**
     * @return the vpContentItem
     */
    public ChildViewPager getVpContentItem() {
        return vpContentItem;
    }

    /**
     * @param vpContentItem the vpContentItem to set
     */
    public void setVpContentItem(ChildViewPager vpContentItem) {
        this.vpContentItem = vpContentItem;
    }

    /**
     * @param contentItemPageListener the contentItemPageListener to set
     */
    public void setContentItemPageListener(
            OnContentItemPageListener contentItemPageListener) {
        this.contentItemPageListener = contentItemPageListener;
    }

    @Override
    public void setMessage(Object data) {


    }


    @Override
    public void requestService() {


    }


    @Override
    public void doCommand(String data) {


    }

    /**
     * @return the contentTimeNavBarView
     */
    public T_ContentTimeNavBarView getContentTimeNavBarView() {
        return contentTimeNavBarView;
    }

    /**
     * @param contentTimeNavBarView the contentTimeNavBarView to set
     */
    public void setContentTimeNavBarView(
            T_ContentTimeNavBarView contentTimeNavBarView) {
        // The replacement is not added to llTime and gets no click listener here. Page selections
        // and button taps read this field, so they drive the new bar.
        this.contentTimeNavBarView = contentTimeNavBarView;
    }


    @Override
    public View getView() {

        return view;
    }


    /**
     * Starts false, so the first button tap calls resume and the second calls pause.
     */
    boolean isTest = false;
    private int state;

    /**
     * Acts only when nweek equals this page's week. State 2 brings the date bar to the front and
     * sets the button text. States 1 or 3 bring the pager to the front. Any other value changes no
     * order but is still stored and written to the view tag. For example, week 5 receiving (3, 5)
     * puts the pager on top and tags state 3, while (3, 4) is ignored.
     */
    @Override
    public void changeZIndex(int state, int nweek) {

        if (week == nweek) {
            this.state = state;
            if (state == 2) {
                rlControl.bringChildToFront(llTime);
                rlControl.invalidate();
                btButton.setText("DEFAULT");
                System.out.println("DEFAULT");
            } else if (state == 1 || state == 3) {
                rlControl.bringChildToFront(vpContentItem);
                rlControl.invalidate();
            }
            tag.state = state;
            view.setTag(R.id.viewpager_tag, tag);
        }

    }

}
