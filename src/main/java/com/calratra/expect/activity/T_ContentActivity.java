/*
 * Shows the articles for one knowledge category. It gets a title, url, week and script from the
 * launching bundle, then fetches that url and pulls category keys out of hidden markup. It fetches
 * a column list for each key and turns it into a tab strip linked to a ViewPager, with the tab
 * whose value equals url selected. A StateView covers the loading and failure states and offers a
 * retry. The share button shares the visible page's entry, or a default built from title and url.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calratra.expect.R;
import com.calratra.expect.bean.AppUser;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.bean.T_ContentListEntities;
import com.calratra.expect.bean.T_ContentTitleEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.adapter.T_ContentTitlePagerAdapter;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.ColumnHorizontalScrollView;
import com.calratra.expect.util.view.StateView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.kymjs.aframe.ui.BindView;

/**
 * 孕期知识 文章
 * 
 * @filename T_ContentActivity.java
 */
public class T_ContentActivity extends MyActivity {

    @BindView(id = R.id.center_title)
    private TextView centerTitle;
    @BindView(click = true, id = R.id.t_back)
    private RelativeLayout rlBack;
    @BindView(id = R.id.llstate)
    private LinearLayout llState;

    @BindView(click = true, id = R.id.head_iv_share)
    private ImageView isShare;

    @BindView(id = R.id.mColumnHorizontalScrollView)
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    @BindView(id = R.id.mRadioGroup_content)
    private LinearLayout mRadioGroup_content;
    @BindView(id = R.id.mViewPager)
    private ViewPager viewPager;
    @BindView(id = R.id.shade_left)
    private ImageView shade_left;
    @BindView(id = R.id.shade_right)
    private ImageView shade_right;
    @BindView(id = R.id.rl_column)
    private RelativeLayout rl_column;

    private StateView stateView;
    private String title;
    private String url;
    private int week = 0;
    /**
     * Static, so the script from the most recent launch is readable from other classes and
     * outlives this instance.
     */
    public static String insertJs = null;
    T_ContentListEntities contentListEntities;

    String mUlr;
    int select;

    List<T_ContentTitleEntity> contentTitleEntities = null;

    /**
     * Reused by the share dialog and by onActivityResult, which hands single-sign-on results back
     * to it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");


    @Override
    public void init() {
        // getBundle must already have filled title and url, because they are used here and by
        // requestService.
        centerTitle.setText(title);

        stateView = new StateView(this);
        llState.addView(stateView.getView());
        // Starts in state 1 while the request runs. Failures switch to state 2 and show the state
        // bar, whose retry calls requestService again.
        stateView.setState(1);

        setListener();
        requestService();
    }

    @Override
    public void getBundle(Bundle bundle) {
        title = bundle.getString("title");
        insertJs = bundle.getString("insertJs");
        week = bundle.getInt("week");
        url = bundle.getString("url");
    }

    private void setListener() {
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

            @Override
            public void OnClickListenerLose() {
                requestService();
            }
        });
    }

    @Override
    public void requestService() {
        KJHttpDes http = new KJHttpDes(this);
        http.urlGet(url, new HandshakeStringCallBack() {

            @Override
            public void onSuccess(String json) {
                // 正则表达式规则
                String regEx = "<div style=\"display:none\" class=\"fl\">(.*)</div>";
                // 编译正则表达式
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(json);
                boolean found = false;
                // 查找字符串中是否有匹配正则表达式的字符/字符串
                while (m.find()) {
                    found = true;
                    String type = m.group(1);
                    KJHttpDes https = new KJHttpDes(T_ContentActivity.this);
                    String url = "http://api.example/app/cms/today/lists?fl=" + type;

                    https.urlGet(url, new HandshakeStringCallBack() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            stateView.setState(2);
                            llState.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onHandshakeSuccess(String data, int code, String msg) {
                            llState.setVisibility(View.GONE);
                            doCommand(data);
                        }
                    });
                }
                // A response with no hidden category element is shown as a failure.
                if (!found) {
                    stateView.setState(2);
                    llState.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHandshakeSuccess(String data, int code, String msg) {
                llState.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                stateView.setState(2);
                llState.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void doCommand(String data) {
        try {
            // A fresh, unfilled entity, so the check below only reads its initial state.
            contentListEntities = new T_ContentListEntities();
            contentTitleEntities = JsonParseUtil.contentTitle(data,this);
            // select becomes the last column whose value equals url. If none match, it keeps its
            // earlier value, which starts at 0.
            for (int i = 0; i < contentTitleEntities.size(); i++) {
                if (url.equals(contentTitleEntities.get(i).getValue())) {
                    select = i;
                }
            }
            //设置栏目数据
            mColumnHorizontalScrollView.setDate(this,mRadioGroup_content,contentTitleEntities,viewPager,select);
            //设置ColumnHorizontalScrollView控件参数
            mColumnHorizontalScrollView.setParam(getWindowsWidth(this),shade_left,shade_right,rl_column);
            
            initPager();
            mColumnHorizontalScrollView.setVisibility(View.VISIBLE);
            if (contentListEntities.getTopicListEntities() == null) {
                stateView.setState(4);
                llState.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            stateView.setState(2);
            llState.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        
        if (v == rlBack) {
            finish();       
        }
        else if(v == isShare){
            // Finds the visible page by its tag (the selected index) and reads its AppUser. If
            // neither exists, the tap does nothing.
            View vSelected = viewPager.findViewWithTag(select);
            if (vSelected != null) {
                AppUser vSelectedAppUser = (AppUser) vSelected.getTag(R.id.viewpager_tag);
                if(null != vSelectedAppUser){
                    ShareEntity shareEntity = vSelectedAppUser.getShareEntity();
                    if(null == shareEntity){
                        // Without a page-specific entry, shares a default entry built from this
                        // screen's title and url.
                        shareEntity = new ShareEntity();
                        shareEntity.setCatid("t_acticle");
                        shareEntity.setContent("示例应用知识分享");
                        shareEntity.setUrl(url);
                        shareEntity.setTitle(title);
                    }
                    C_MoreAlert c_MoreAlert = new C_MoreAlert(T_ContentActivity.this,shareEntity,mController);
                    c_MoreAlert.show();
                }
            }
        }
    }

    /**
     * 初始化带滑动的viewpager
     */
    private void initPager() {
        T_ContentTitlePagerAdapter mAdapetr = new T_ContentTitlePagerAdapter(this, contentTitleEntities);
        viewPager.setAdapter(mAdapetr);
        viewPager.setCurrentItem(select);
        viewPager.setOnPageChangeListener(pageListener);
        // Keeps the url field the adapter exposes after construction.
        mUlr = mAdapetr.url;
        System.out.println("count==========" + viewPager.getChildCount());
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip and select in step with swipes, so sharing always targets the
            // page on screen.
            viewPager.setCurrentItem(position);
            mColumnHorizontalScrollView.selectTab(position);
            select = position;
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.t_content);
    }

    @Override
    public void onTouchBack() {
        finish();
    }
    
    /**
     * Returns the default display's width in pixels, which sets up the tab strip.
     */
    public static final int getWindowsWidth(MyActivity activity){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode,data);
      
      // Forwards the result only when the share service has an SSO handler registered for this
      // request code.
      UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
      if(ssoHandler != null){
         ssoHandler.authorizeCallBack(requestCode, resultCode, data);
      }
    }
}
