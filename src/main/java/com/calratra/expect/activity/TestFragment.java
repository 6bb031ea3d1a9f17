/*
 * Hosts a MyWebView that loads one fixed web page and sends every link the page follows to
 * C_WebView. onCreateView inflates the layout and calls initView, which enables JavaScript,
 * exposes an AppUser object to page script under the name "appuser", adds an app tag with the
 * version name from getApplicationNum to the user agent, and turns on DOM storage and a private
 * app cache before loading the page. The view is held in a static field that initView sets and
 * onDestroyView clears, so all instances share it and it refers to a view only while one is alive.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.bean.AppUser;

import org.kymjs.aframe.utils.StringUtils;

@SuppressLint("ValidFragment")
public class TestFragment extends Fragment {
    /**
     * Static, so each new view replaces the reference left by any other instance of this fragment.
     */
    public static MyWebView webview;


    /**
     * Created once per fragment and handed to AppUser in initView, which page script reaches
     * through the JavaScript bridge.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private AppUser appUser = null;

    public void setData(int pos) {

    }

    public void setDataNew(int Pos) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears down the view, so the static field does not keep the
        // destroyed view hierarchy and its activity reachable.
        webview = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root is neither attached here nor given layout
        // params from the container; the fragment attaches the returned view itself.
        View v = inflater.inflate(R.layout.le_tao_fragment, null);
        v.setBackgroundColor(Color.WHITE);
        initView(v);
        return v;
    }

    public void initView(View v) {
        // Built per view creation and bound to the current activity, so it is rebuilt whenever the
        // view is.
        appUser = new AppUser(getActivity(), mController);
        webview = (MyWebView) v.findViewById(R.id.t_find_main);

        // If the version lookup fails, concatenation puts the text "null" after the slash.
        String useragentstr = "BabyCareExpect/" + getApplicationNum(getActivity());

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.addJavascriptInterface(appUser, "appuser");

        String useragent = webSettings.getUserAgentString();
        // The contains check stops the tag from being appended a second time when the existing
        // user agent already holds it.
        if (useragent != null) {
            if (!useragent.contains(useragentstr)) {
                webSettings.setUserAgentString(useragent + " " + useragentstr);
            }
        } else {
            webSettings.setUserAgentString(useragentstr);
        }


        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 50 = 52,428,800 bytes, a 50 MB cap.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 50);
        // getDir creates the directory when absent, and its path lies in the app's private
        // storage.
        String appCachePath = getActivity().getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.setHorizontalScrollBarEnabled(false);//水平不显示
        webview.setVerticalScrollBarEnabled(false); //垂直不显示
        webview.loadUrl("http://apps.babycare.example/try/");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Returning true for every URL stops the WebView from navigating by itself; each followed
        // link instead opens a new C_WebView activity carrying the URL and the display flags
        // below. The loadUrl call above does not pass through this method.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("isHtmlTitle", true);
                bundle.putBoolean("isNeedHelp", false);
                bundle.putBoolean("isNeedHead", true);
                bundle.putBoolean("isLoad", true);
                bundle.putBoolean("isNeedGetShareData", true);
                bundle.putBoolean("isNeedBook", true);
                getActivity().startActivity(new Intent(getActivity(), C_WebView.class).putExtras(bundle));
                return true;
            }
        });
    }

    void doCommand(String command) {
        if (StringUtils.isEmpty(command))
            return;


    }

    public static TestFragment newInstance(int pos) {
        // pos goes only to setData; the arguments bundle stays empty.
        TestFragment f = new TestFragment();
        f.setData(pos);
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * 返回当前应用程序的版本名称
     *
     * @param context
     * @return String
     */
    public static String getApplicationNum(Activity context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        // Stays null when the package lookup throws, and the caller receives that null.
        String strVer = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            strVer = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strVer;
    }
}
