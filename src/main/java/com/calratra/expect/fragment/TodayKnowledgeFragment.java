/*
 * Shows one daily-knowledge article in a MyWebView and sends every link tapped inside it to a
 * separate C_WebView screen. init takes the article from getMsg(), enables JavaScript, DOM
 * storage, database and plugins, exposes an AppUser to page scripts as appuser, loads the article
 * URL and appends an app tag to the user agent. The same AppUser is stored as the view's tag and
 * passed to the parent TodayKnowledgeActivity's share when its more button reports this fragment's
 * article. MyWebViewClient injects scripts at the start and end of each page load and logs an
 * analytics event per tapped link.
 */
package com.calratra.expect.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvorix.framework.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.TodayKnowledgeActivity;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.bean.AppUser;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.bean.TodayKnowledgeBean;
import com.calratra.expect.common.Statistics;
import com.calratra.expect.util.SharePrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class TodayKnowledgeFragment extends CommonFragment{
    private View view;
    private CommonFragmentEntity objectEntity;
    private TodayKnowledgeBean.TodayKnowledge entity;
    @BindView(id = R.id.today_web)private MyWebView webView;
    /**
     * All fields start empty. The view is set in inflaterView, and the article and web setup come
     * in init.
     */
    public TodayKnowledgeFragment(){
        view = null;
        objectEntity = null;
        entity = null;
        webView = null;
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void init() {
        objectEntity = getMsg();
        // With no message, nothing is configured, no client is installed and nothing loads.
        if(objectEntity!=null){
            entity = (TodayKnowledgeBean.TodayKnowledge)objectEntity.getMsg();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.setWebViewClient(new MyWebViewClient());
            final AppUser appUser = new AppUser();
            // Page scripts reach this object as appuser, including the share data set by the
            // script that is injected into linked articles.
            webView.addJavascriptInterface(appUser,"appuser");
            webView.setTag(R.id.viewpager_tag, appUser);
            webView.loadUrl(entity.getUrl());
            // The tag is the app marker plus the application number from Statistics. It is
            // appended only when the user agent lacks it, so it is never duplicated. A null user
            // agent is replaced by the tag alone.
            String nativeStrTag = "CalraTraExpect"+"/"+ Statistics.getApplicationNum((MyActivity)getActivity());
            WebSettings webviewSetting = webView.getSettings();
            String userAgentStr = webviewSetting.getUserAgentString();
            if(userAgentStr!=null){
                if(!userAgentStr.contains(nativeStrTag)){
                    userAgentStr = userAgentStr+" "+nativeStrTag;
                    webviewSetting.setUserAgentString(userAgentStr);
                }
            }
            else{
                webviewSetting.setUserAgentString(nativeStrTag);
            }
            final TodayKnowledgeActivity parentActivity = (TodayKnowledgeActivity)getActivity();
            parentActivity.setMoreListener(new TodayKnowledgeActivity.OnMoreListener() {
                @Override
                public void click(TodayKnowledgeBean.TodayKnowledge selectEntity) {
                    // The check compares references, so only the fragment whose own article was
                    // selected shares its AppUser.
                    if(selectEntity==entity){
                        parentActivity.share(appUser);
                    }
                }
            });
        }
    }

    @Override
    public void requestService() {

    }

    @Override
    public void doCommand(String data) {

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.todaycontent_fragment,null);
        return view;
    }
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            int app_period;
            // A missing or empty app_period defaults to 1, which matches no branch below, so no
            // event is logged. Any stored value must parse as an integer.
            if(!StringUtils.isEmpty(SharePrefUtil.getString(getActivity(),"app_period",""))){
                app_period = Integer.parseInt(SharePrefUtil.getString(getActivity(),"app_period",""));
            }else {
                app_period=1;
            }

            // The values -1, -2 and 0 each log the same MobclickAgent event with a different type
            // value.
            if (app_period==-1){
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "yunqi");
                MobclickAgent.onEvent(getActivity(), "mrzs_tuijianwenzhang", map);
            } else if (app_period==-2){
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "beiyun");
                MobclickAgent.onEvent(getActivity(), "mrzs_tuijianwenzhang", map);
            } else if (app_period == 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "yuer");
                MobclickAgent.onEvent(getActivity(), "mrzs_tuijianwenzhang", map);
            }

            // This bundle configures C_WebView for the tapped URL. insertJs assigns a
            // window.onload handler that reads the title, body, URL and category elements and
            // passes them to appuser.setShareMsgToady.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("isLoad", false);
            bundle.putString("eventId", "monthStaus");
            bundle.putBoolean("isHtmlTitle", true);
            bundle.putBoolean("isNeedHelp", false);
            bundle.putBoolean("isNeedHead", true);// head
            bundle.putBoolean("isShare", false);
            bundle.putBoolean("isArtical", true);// 从今日知识过来的文章
            String insertJs = "javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
            bundle.putString("insertJs", insertJs);
            ((TodayKnowledgeActivity) getActivity()).intentDoActivity(
                    getActivity(), C_WebView.class, false, bundle);
            // Returning true keeps this WebView on the article, so every tapped link opens a new
            // screen instead.
            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Returning true means the WebView does not handle key events itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // entity is set before this client is installed, so it is available here. Its optional
            // script is sent at the start of every page load.
            if (entity.getInsertJs() != null) {
                webView.loadUrl(entity.getInsertJs(), false);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each load, a script element is inserted before the page's first script tag,
            // and then a share broadcast is sent through the activity.
            webView.loadUrl("javascript:var hm = document.createElement(\"script\");" +
                    "hm.src = 'https://static.example/assets/app/ask/js/app-global.js';var s = document.getElementsByTagName(\"script\")[0];" +
                    "s.parentNode.insertBefore(hm,s);", false);
            // The exception is swallowed, so a callback that arrives after the fragment has lost
            // its activity does nothing.
            try {
                ((TodayKnowledgeActivity)getActivity()).sendBroadcast(new Intent().setAction("share"));
            }catch (Exception e){
                //判断Activity是否还存在
            }
        }
    }
}
