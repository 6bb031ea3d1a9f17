/*
 * Shows a web page in an activity and links it to native features. getBundle reads launch options,
 * then init sets up the header, the WebView settings and clients, exposes an AppUser object to
 * page scripts as "appuser", loads the url and registers a local broadcast receiver. Page
 * callbacks drive a progress bar through a Handler, inject scripts, and post a delayed runnable
 * that decides whether the share icon shows from what the page reported to AppUser. Broadcasts
 * open a share sheet, go back, or add a calendar event. Results, including uploaded photos, go
 * back to the page through the callback names AppUser holds.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.bean.AppUser;
import com.calratra.expect.bean.F_AskCollectDAO;
import com.calratra.expect.bean.F_TopicDetailInfoDAO;
import com.calratra.expect.bean.ManualEntityDAO;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.bean.T_ArticleCollectDAO;
import com.calratra.expect.bean.U_ContractionsEntityDAO;
import com.calratra.expect.bean.U_FetalMovementEntityDAO;
import com.calratra.expect.bean.U_ProgestationWeightEntityDAO;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.Statistics;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.ToastDialog;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.UpLoadMoreImage;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.StateView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class C_WebView extends MyActivity {
    /**
     * Declared with click = true, so taps arrive in widgetClick. Its visibility is set in three
     * places: at page finish, by the delayed runnable and by the share-data flags.
     */
    @BindView(id = R.id.common_head_iv_share, click = true)
    private ImageView ivShare = null;
    private AccountStatus accountStatus;
    /**
     * Static, so every open instance of this activity shares one reference. addCalendar, the
     * upload callback and the receiver all reach the page through it.
     */
    @BindView(id = R.id.t_check_wv_check_page)
    public static MyWebView webview;
    private String url = "";
    private String title = "";
    private boolean isFromCollect = false ;
    private int week = 0 ;
    private boolean isNeedHelp = true;
    private boolean isShare = false;
    private boolean isTool = false;
    private String flag;
    private String eventId;
    private U_FetalMovementEntityDAO taidongDAO;
    private U_ContractionsEntityDAO gongsuoDao;
    private U_ProgestationWeightEntityDAO tizhongDao;
    private ManualEntityDAO shouceDao;
    private F_AskCollectDAO wendashouchangDao;
    private F_TopicDetailInfoDAO tieziDao;
    private T_ArticleCollectDAO wenzhangDao;
    private PhotoUtil.PhotoEntity photoEntity ;
    private AppUser appUser = null;
    /**
     * These raw content URIs are used by addCalendar: the first is queried for a calendar id, and
     * the other two take the event and reminder inserts.
     */
    private static String calanderURL = "content://com.android.calendar/calendars";
    private static String calanderEventURL = "content://com.android.calendar/events";
    private static String calanderRemiderURL = "content://com.android.calendar/reminders";
    /**
     * When set, this is loaded into the page twice per load: in onPageStarted and again when
     * progress reaches 100.
     */
    private String insertJs = null;
    /**
     * Controls only whether the llState container that holds the StateView is shown.
     */
    private boolean isLoad = false;
    private boolean isHtmlTitle = false;
    private boolean isClose = false;
    private boolean isEmpty = false;
    /**
     * When non-empty, the help icon opens this url in a new instance of this activity instead of
     * the help screen, and tvRigth may show it.
     */
    private String rigthUrlString = null;
    private String rigthUrlTitle = null;
    /**
     * Starts true and changes only if the caller's bundle holds the key. It is copied onto the
     * share entity for non-article pages.
     */
    private boolean isShareCollect = true;
    /**
     * When true, the share click uses the page-supplied share entities. The delayed runnable also
     * sets it when the page reports "yes".
     */
    private boolean isNeedGetShareData = false;
    /**
     * When true, both back paths finish at once without walking the page history, and the url is
     * loaded through the two-argument loadUrl.
     */
    private boolean isNeedClose = false;
    private ImageView ivAll=null;
    private boolean isFirst = true;

    @BindView(id = R.id.common_head_rl_root)private RelativeLayout rlHeadRoot;
    @BindView(id = R.id.common_head_iv_help_in_head)private ImageView ivHelp;
    @BindView(id = R.id.t_check_sb_progress)private ProgressBar pbProgress;
    @BindView(id = R.id.common_head_rl_back_in_head)private  RelativeLayout rlBack;
    @BindView(id = R.id.reload,click = true)private Button btnLoad;
    @BindView(id = R.id.common_head_tv_title_in_head)private TextView tvTitle;
    @BindView(id = R.id.tv_rigth_text_url,click = true)private TextView tvRigth;
    @BindView(id = R.id.state)private LinearLayout llState = null;
    /**
     * Built in init and added into llState. It must exist before the first page starts, because
     * onPageStarted calls setState on it.
     */
    private StateView state = null;
    String fileurl;
    private boolean isRefresh = false;
    /**
     * Defaults to "normal". Only "vaccine" and "antenatal" enable the all-items button on article
     * pages.
     */
    private String codeContent ="normal";
    private boolean isArtical = false;
    private ValueCallback<Uri> mUploadMessage;

    private TextView webview_close;
    private ImageView tvTool;

    @Override
    protected void onPause() {
        super.onPause();
    }
    private final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * Created during activity construction, so it is tied to the main thread's looper. Progress
     * updates reach the ProgressBar as messages with what 200.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 200:
                    // Only messages with what 200 are sent, and each carries an Integer in obj, so
                    // the cast holds.
                    int progress = (Integer) msg.obj;
                    pbProgress.setProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A single social service shared by AppUser, every C_MoreAlert and the SSO callback in
     * onActivityResult.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Runs 500 ms after onPageFinished, after the script calls made there. It reads what the page
     * reported through AppUser.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            state.setState(4);

            // isShareForH5 acts once per page. "yes" shows the icon and switches sharing to page
            // data, "no" hides it, and any other non-empty value leaves the icon as it is. Each of
            // these then resets the value to "". An empty value shows the icon.
            if (!StringUtils.isEmpty(appUser.getIsShareForH5())) {
                if (appUser.getIsShareForH5().equals("yes")) {
                    ivShare.setVisibility(View.VISIBLE);
                    isNeedGetShareData = true;
                } else if (appUser.getIsShareForH5().equals("no")) {
                    ivShare.setVisibility(View.GONE);
                }
                appUser.setIsShareForH5("");
            } else {
                ivShare.setVisibility(View.VISIBLE);
            }

            // Unless the page is an article or was opened with isNeedBook, this overrides the
            // result above. For example, "yes" with no share entity first shows the icon and then
            // hides it here.
            if (!isArtical && !isNeedBook) {
                if (appUser.getShareEntity() == null) {
                    ivShare.setVisibility(View.GONE);
                } else {
                    ivShare.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private Runnable runnable1 = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Builds one DAO per entity type, each bound to aty. Called at the end of init.
     */
    private void initDao() {
        taidongDAO = new U_FetalMovementEntityDAO(aty);
        gongsuoDao = new U_ContractionsEntityDAO(aty);
        tizhongDao = new U_ProgestationWeightEntityDAO(aty);
        shouceDao = new  ManualEntityDAO(aty);
        wendashouchangDao = new F_AskCollectDAO(aty);
        tieziDao = new F_TopicDetailInfoDAO(aty);
        wenzhangDao = new T_ArticleCollectDAO(aty);
    }

    @Override
    public void getBundle(Bundle bundle) {
        if (bundle != null) {
            this.isFromCollect = bundle.getBoolean("isFromCollect", false);
            this.url = bundle.getString("url");
            this.isNeedHelp = bundle.getBoolean("isNeedHelp");
            isNeedHead = bundle.getBoolean("isNeedHead");
            this.title = bundle.getString("title");
            this.week = bundle.getInt("week");
            this.flag = bundle.getString("flag");
            eventId = bundle.getString("eventId");
            isShare = bundle.getBoolean("isShare");
            isEmpty = bundle.getBoolean("isEmpty");
            insertJs = bundle.getString("insertJs");
            rigthUrlString = bundle.getString("rigthUrlString");
            rigthUrlTitle = bundle.getString("rigthUrlTitle");
            isClose = bundle.getBoolean("isClose");
            isTool = bundle.getBoolean("isTool");
            isNeedGetShareData = bundle.getBoolean("isNeedGetShareData");
            // The two-argument getString returns the current "normal" when the key is missing or
            // maps to null.
            codeContent = bundle.getString("codeContent", codeContent);
            isArtical = bundle.getBoolean("isArtical");
            isRefresh = bundle.getBoolean("isRefresh");
            isNeedBook = bundle.getBoolean("isNeedBook");
            isNeedClose = bundle.getBoolean("isNeedClose");
            if (bundle.containsKey("isLoad")) {
                isLoad = bundle.getBoolean("isLoad");
            }

            if (bundle.containsKey("isHtmlTitle")) {
                isHtmlTitle = bundle.getBoolean("isHtmlTitle");
            }
            if (bundle.containsKey("isShareCollect")) {
                isShareCollect = bundle.getBoolean("isShareCollect");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared field points at the page on show again after another page was opened over it.
        webview = (MyWebView) findViewById(R.id.t_check_wv_check_page);
        //一旦设置eventId,就可以进行统计
        if(eventId!=null&&(!eventId.equals(""))){
            MobclickAgent.onEvent(this,eventId);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void init() {
        accountStatus = AccountStatus.getAccountStatusInstance();
        webview_close = (TextView)findViewById(R.id.webview_close);
        tvTool = (ImageView) findViewById(R.id.common_head_iv_tool);
        ivAll = (ImageView) findViewById(R.id.common_head_iv_all);
        // Loads a fixed list page for "vaccine" or "antenatal". Any other codeContent makes the
        // tap do nothing.
        ivAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(codeContent.equals("vaccine"))
                        webview.loadUrl("http://apps.example/m/task/vaccine.html");
                    else if(codeContent.equals("antenatal"))
                        webview.loadUrl("http://apps.example/m/task/antenatal.html");
            }
        });
        // Finishes the activity outright, skipping any page history. The back paths make this
        // button visible once the user goes back inside the page.
        webview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tvTitle.setText(title);

        if (isNeedHelp) {
            ivHelp.setVisibility(View.VISIBLE);
        } else {
            ivHelp.setVisibility(View.GONE);
        }
        if (isTool) {
            tvTool.setVisibility(View.VISIBLE);
        } else {
            tvTool.setVisibility(View.GONE);
        }
        if (isNeedHead) {
            rlHeadRoot.setVisibility(View.VISIBLE);
        } else {
            rlHeadRoot.setVisibility(View.GONE);
        }

        if(isLoad){
            llState.setVisibility(View.VISIBLE);
        }else{
            llState.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(rigthUrlString)) {
            if (!StringUtils.isEmail(rigthUrlTitle)) {
                tvRigth.setText(rigthUrlTitle);
                tvRigth.setVisibility(View.VISIBLE);
            }
        }

        // Wires the back and help buttons. The back logic there mirrors onKeyDown.
        setListener();

        webview.setWebViewClient(new MyWebView.CalraTraWebViewClient(this) {
            /* (non-Javadoc)
             * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
             */
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clears the article share entity at every page start, so the share sheet and
                // runnable never pick up the previous page's data.
                if (isArtical) {
                    appUser.setShareEntity(null);
                }
                // The bar is reset and shown on each page start. onProgressChanged then advances
                // it through the Handler, and onPageFinished hides it.
                pbProgress.setProgress(0);
                pbProgress.setVisibility(View.VISIBLE);
                if (insertJs != null) {
                    webview.loadUrl(insertJs, false);
                }
                // loading state
                state.setState(1);
            }

            /* (non-Javadoc)
             * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Forces the icon visible at finish. The runnable posted below may still hide it.
                if (isNeedGetShareData) {
                    ivShare.setVisibility(View.VISIBLE);
                }
                if (isArtical) {
                    ivShare.setVisibility(View.VISIBLE);
                }

                //如果是文章中心添加"全部文章"按钮
                if(url.contains("task/article")){

                    if(codeContent.equals("antenatal")||codeContent.equals("vaccine")) {
                        ivAll.setVisibility(View.VISIBLE);
                        tvTool.setVisibility(View.GONE);
                    }
                }else{
                    ivAll.setVisibility(View.GONE);
                    if(isTool){
                        tvTool.setVisibility(View.VISIBLE);
                    }
                }

                // These scripts report the title, the description meta and the location back to
                // AppUser. If a queried meta tag is missing, getAttribute is called on null, so
                // that script throws and its call never reaches AppUser.
                webview.loadUrl("javascript:window.appuser.getShareContent(document.title,document.querySelector('meta[name=\"description\"]').getAttribute('content'),window.location.href);");
                webview.loadUrl("javascript:window.appuser.getIsShare(document.querySelector('meta[name=\"shareEnable\"]').getAttribute('content'));");
                // The article version passes an extra leading argument, so AppUser can store the
                // data apart from the normal share content.
                if (isArtical) {
                    //文章中心
                    webview.loadUrl("javascript:window.appuser.getShareContent('t_acticle',document.title,document.querySelector('meta[name=\"description\"]').getAttribute('content'),window.location.href);");
                }
                pbProgress.setVisibility(View.GONE);
                // Adds an external script element before the page's first script tag. Pages with
                // no script tag make the index-0 lookup undefined.
                webview.loadUrl("javascript:var hm = document.createElement(\"script\");" +
                        "hm.src = 'https://static.example/assets/app/ask/js/app-global.js';" +
                        "var s = document.getElementsByTagName(\"script\")[0];" +
                        "s.parentNode.insertBefore(hm,s);", false);
                // Posts the share-icon decision after the calls above, rather than running it at
                // once.
                handler.postDelayed(runnable, 500);
            }

        });

        // The suffix is appended only if it is missing, so running init again on the same WebView
        // never doubles it. For example, "Mozilla/5.0 …" becomes "Mozilla/5.0 … CalraTraExpect/"
        // followed by the app number.
        String userAgentContent = "CalraTraExpect/" + Statistics.getApplicationNum(this);
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        String userAgent = setting.getUserAgentString();
        if (userAgent != null) {
            if (!userAgent.contains(userAgentContent)) {
                userAgent = userAgent + " " + userAgentContent;
                setting.setUserAgentString(userAgent);
            }
        } else {
            setting.setUserAgentString(userAgentContent);
        }
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the insertJs url is loaded a second time, after its load in
                // onPageStarted.
                if (newProgress == 100) {
                    if (insertJs != null) {
                        webview.loadUrl(insertJs, false);
                    }

                }
                Message msg = new Message();
                msg.what = 200;
                msg.obj = newProgress;
                handler.sendMessage(msg);
            }
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header keeps the bundle title unless isHtmlTitle is set and the page title
                // is non-empty.
                if (isHtmlTitle) {
                    if (!StringUtils.isEmpty(title)) {
                        tvTitle.setText(title);
                    }
                }
            }

        });
        tvTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(aty, RemindSetting.class));
            }
        });

        // A local variable that shadows the field set at the top of init. Both come from the same
        // getAccountStatusInstance call.
        AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
        // appUser and state are created before loadUrl further down, so no page callback or
        // runnable sees them null.
        appUser = new AppUser(this,mController);
        if (accountStatus.isSucceed()) {
            // The stored user id string is parsed to an Integer, so a non-numeric id throws
            // NumberFormatException.
            appUser.setUserId(Integer.valueOf(accountStatus.getEnterEntity().getUserId()));
        }
        UserMsgEntityDAO msgEntityDAO = new UserMsgEntityDAO(this);

        // With no stored user record, the birthday is left unset on AppUser.
        UserMsgEntity usermsgEntity = msgEntityDAO.select();
        if (usermsgEntity != null) {
            String birthday = usermsgEntity.getSelectUseDate();
            appUser.setBirthday(birthday);
        }
        appUser.setWeek(week);
        // The name "appuser" must match the window.appuser calls injected in onPageFinished.
        webview.addJavascriptInterface(appUser, "appuser");
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        state = new StateView(this);
        llState.addView(state.getView());
        setting.setDomStorageEnabled(true);
        // 1024 * 1024 * 50 = 52,428,800 bytes of application cache.
        setting.setAppCacheMaxSize(1024 * 1024 * 50);
        // getDir creates or opens a private "cache" folder under the app's data directory.
        String cacheDirPath = getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        setting.setAppCachePath(cacheDirPath);
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(true);

			/*
             * WebSettings.LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
	         * WebSettings.LOAD_CACHE_NORMAL：使用缓存，如果缓存不可用，根据cache-control决定是否从网络上取数据，没有缓存不显示。
	         * WebSettings.LOAD_DEFAULT：根据cache-control决定是否从网络上取数据。没有缓存时，还是从网络获取数据，重写加载。
	         * WebSettings.LOAD_NO_CACHE：不使用缓存，只从网络获取数据。
			 * */
        //设置 缓存模式
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);

        //显示网页内容
        if (!isNeedClose) {
            webview.loadUrl(url);
        } else {
            webview.loadUrl(url, false);
        }

        initDao();

        // LocalBroadcastManager delivers only in-process broadcasts. onDestroy unregisters this
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("share");
        filter.addAction("back");
        filter.addAction("setting");
        LocalBroadcastManager.getInstance(this).registerReceiver(circleReceiver, filter);
    }

    @Override
    public void requestService() {

    }

    @Override
    public void doCommand(String command) {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.t_check);
    }
    /**
     * Defaults to true but is replaced by getBundle whenever a bundle arrives, where a missing key
     * reads as false.
     */
    private boolean isNeedHead = true;
    /**
     * Set only from the bundle. It stops the delayed runnable from hiding the share icon when the
     * page supplied no share entity.
     */
    private boolean isNeedBook = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isNeedClose) {
                if (webview.canGoBack() && !isClose) {
                    webview_close.setVisibility(View.VISIBLE);
                    webview.goBack();
                    // After 200 ms the page reached by goBack is reloaded, so it is fetched again
                    // instead of restored as it was.
                    if (isRefresh) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webview.reload();
                            }
                        }, 200);
                    }

                    return isKeyDown;
                }
                // The page is blanked before leaving, and "backMain" also starts Main before
                // finish.
                if (isEmpty) {
                    webview.loadUrl("about:blank");
                }

                if (flag != null && flag.equals("backMain")) {
                    intentDoActivity(this, Main.class);
                }
            }
            finish();
        }
        isKeyDown = super.onKeyDown(keyCode, event);
        return isKeyDown;
    }

    @SuppressLint("NewApi")
    private void initCalendars(String date, String timeBefore, String title) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, "yy");

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "1");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE,
                "com.android.exchange");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "提醒服务");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, -9206951);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE,
                timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "1");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // The calendar provider takes calendar inserts only from a sync adapter. These query
        // parameters declare the caller as one for the same account name and type as in the
        // values.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(
                        CalendarContract.CALLER_IS_SYNCADAPTER,
                        "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "1")
                .appendQueryParameter(
                        CalendarContract.Calendars.ACCOUNT_TYPE,
                        "com.android.exchange").build();
        getContentResolver().insert(calendarUri, value);
        addCalendar(date, timeBefore, title);
    }

    /**
     * Picks a calendar, inserts the event and its reminder, then calls the page's success
     * callback.
     */
    public void addCalendar(String date, String timeBefore, String title) {
        String calId = null;
        String[] projection = { "_id", "name" };
        Uri calendars = Uri.parse(calanderURL);
        Cursor managedCursor = getContentResolver().query(calendars,
                projection, null, null, null);
        // The loop keeps overwriting calId, so the event goes into the last row the query returns.
        // With no rows calId stays null.
        if (managedCursor.moveToFirst()) {

            String calName;
            int nameColumn = managedCursor.getColumnIndex("name");
            int idColumn = managedCursor.getColumnIndex("_id");
            do {
                calName = managedCursor.getString(nameColumn);
                calId = managedCursor.getString(idColumn);
            } while (managedCursor.moveToNext());
        }
        ContentValues event = new ContentValues();
        // id
        event.put("calendar_id", calId);
        // 标题
        event.put("title", title);

        // 時間
        Calendar mCalendar = Calendar.getInstance(); // 得到日历
        // dateToStamp gives the start as a millisecond string. On ParseException, eventID stays
        // null and mCalendar keeps the current time.
        String eventID = null;// 提醒时间
        try {
            eventID = dateToStamp(date);
            mCalendar.setTimeInMillis(Long.parseLong(eventID));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the hour changes; the parsed day, minutes and seconds stay. For example, a start at
        // 09:30:00 gives an end at 17:30:00 on the same day.
        mCalendar.set(Calendar.HOUR_OF_DAY, 17);// 钟头

        long end = mCalendar.getTime().getTime(); // 时间

        event.put("dtstart", eventID);
        event.put("dtend", end);

        event.put("eventStatus", 1);
        event.put("hasAlarm", 1);
        event.put("eventTimezone",TimeZone.getDefault().getID());

        Uri eventsUri = Uri.parse(calanderEventURL);
        Uri url = getContentResolver().insert(eventsUri, event);
        // 事件提醒的设定
        long id = Long.parseLong(url.getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, id);
        // 设置分钟
        values.put(CalendarContract.Reminders.MINUTES,
                Integer.parseInt(timeBefore) / 60);
        // 构建方法对象
        values.put(CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.METHOD_ALERT);

        getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
        // AppUser.success holds the page callback's name. It is called with a result object, then
        // cleared so no later call reuses it.
        if (!StringUtils.isEmpty(AppUser.success)) {
            webview.loadUrl("javascript:" + AppUser.success + "({'result':'true'})");
            AppUser.success = "";
        }
    }

    /**
     * 将字符串转为时间戳
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }

    /* (non-Javadoc)
     * @see com.lanvorix.framework.app.MyActivity#widgetClick(android.view.View)
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        //重新加载按钮
        if (v == btnLoad) {
            // Clears history, cache and the WebView database files before reloading, so the reload
            // fetches the page afresh.
            webview.clearHistory();
            webview.clearCache(true);
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            webview.reload();
        }
        /**
         * 健康文章，文章收藏，提问问题 收藏，提问贴子详情收藏分享
         */
        else if (v == ivShare) {
            // Page-supplied data is shown only when the normal entity exists. The H5 entity wins
            // when both exist. If the normal entity is null nothing opens, even when the H5 one is
            // set.
            if (isNeedGetShareData) {
                ShareEntity shareEntity = appUser.getShareEntityNormal();
                ShareEntity shareEntityYLH5 = appUser.getShareEntityNormalForH5();
                if (shareEntity != null) {
                    if (shareEntityYLH5 != null) {
                        C_MoreAlert c_MoreAlert = new C_MoreAlert(this, shareEntityYLH5, mController);
                        c_MoreAlert.show();
                    } else {
                        C_MoreAlert c_MoreAlert = new C_MoreAlert(this, shareEntity, mController);
                        c_MoreAlert.show();
                    }
                }

            } else {

                ShareEntity shareEntity = appUser.getShareEntity();
                //文章中心
                ShareEntity shareEntity2 = appUser.getShareEntityForArtical();
                // On article pages the page-level entity comes first, and the article-center
                // entity is the fallback.
                if (isArtical) {
                    if (shareEntity == null) {
                        C_MoreAlert c_MoreAlert = new C_MoreAlert(this, shareEntity2, mController);
                        c_MoreAlert.show();
                    } else {
                        C_MoreAlert c_MoreAlert = new C_MoreAlert(this, shareEntity, mController);
                        c_MoreAlert.show();
                    }
                } else {
                    // Other pages share only when an entity exists. The collect option comes from
                    // isShareCollect.
                    if (shareEntity != null) {
                        shareEntity.setCollect(isShareCollect);
                        C_MoreAlert c_MoreAlert = new C_MoreAlert(this, shareEntity, mController);
                        c_MoreAlert.show();
                    }
                }
            }

        } else if (v == tvRigth) {
            // Opens the right-hand url in a new instance of this activity, titled from the page
            // and without the help icon.
            Bundle bundle = new Bundle();
            bundle.putString("url", rigthUrlString);
            bundle.putBoolean("isHtmlTitle", true);
            bundle.putBoolean("isNeedHelp",false);
            bundle.putBoolean("isNeedHead",true);
            intentDoActivity(this, C_WebView.class, false, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        ArrayList<String> urls = new ArrayList<String>();
        photoEntity = PhotoUtil.OnPhotoResult(requestCode, resultCode, data, aty, true);
        if (photoEntity != null && photoEntity.getUrl() != null) {
            final ToastDialog dialog = new ToastDialog(aty);
            dialog.showWaitMessage("请稍后...", false, 0);
            fileurl = photoEntity.getUrl();
            urls.add(fileurl);
            UpLoadMoreImage upLoadMoreImage = new UpLoadMoreImage();
            upLoadMoreImage.upLoadImageRequest(0, urls, accountStatus.getEnterEntity().getUserId(),
                    new F_TopicNew.UpLoadImageCallBack() {
                        @Override
                        public void finish(int state, String success) {
                            // State 1 passes the returned string, in single quotes, to the page's
                            // success callback. State 2 calls the fail callback and shows an error
                            // toast. Each clears its callback name, and any other state leaves the
                            // wait dialog open.
                            if (state == 1) {
                                Log.e("==============", success);
                                String url = "javascript:" + AppUser.success + "('" + success + "')";
                                webview.loadUrl(url, false);
                                Log.e("==============", url);
                                AppUser.success = "";
                                dialog.dismiss();
                            } else if (state == 2) {
                                webview.loadUrl("javascript:" + AppUser.fail + "()");
                                AppUser.fail = "";
                                dialog.dismiss();
                                ToastUtil.toast(aty, "图片上传失败！");
                            }
                        }
                    });
        }
    }

    //分享------------------------------------------------------------------------ 
    private BroadcastReceiver circleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("share")) {//分享
                    final ShareEntity entity = (ShareEntity) intent.getSerializableExtra("share");
                    C_MoreAlert c_MoreAlert = new C_MoreAlert(aty, entity, mController);
                    c_MoreAlert.show();
                } else if (intent.getAction().equals("back")) {//返回
                    // Goes back in page history when possible, otherwise closes the activity.
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        aty.finish();
                    }
                } else if (intent.getAction().equals("setting")) {
                    initCalendars(intent.getStringExtra("date"), intent.getStringExtra("time"), intent.getStringExtra("title"));
                }
            }
        }
    };

    /**
     * Both buttons must be bound views before init calls this.
     */
    private void setListener() {

        /**
         * 返回键进入这个
         */
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as the back key: with isNeedClose it finishes at once. Otherwise a
                // history step reloads after 200 ms when isRefresh is set, and leaving may blank
                // the page or open Main first.
                if (!isNeedClose) {
                    if (webview.canGoBack()) {
                        webview_close.setVisibility(View.VISIBLE);
                        webview.goBack();
                        if (isRefresh) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webview.reload();
                                }
                            }, 200);
                        }
                        return;
                    }
                    if (isEmpty) {
                        webview.loadUrl("about:blank");

                    }
                    if (flag != null && flag.equals("backMain")) {
                        intentDoActivity(C_WebView.this, Main.class);
                    }
                }
                finish();
            }
        });

        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a right url this opens the help screen keyed by the header title. With
                // one, a new instance opens flagged to fetch share data and with isNeedBook, which
                // keeps its share icon from being hidden.
                if (StringUtils.isEmpty(rigthUrlString)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("className", title);
                    intentDoActivity(C_WebView.this, U_Help.class, false, bundle);
                } else {
                    Bundle bundle = new Bundle();

                    bundle.putString("url", rigthUrlString);
                    bundle.putBoolean("isHtmlTitle", true);
                    bundle.putBoolean("isNeedHelp",false);
                    bundle.putBoolean("isNeedHead",true);
                    bundle.putBoolean("isNeedGetShareData",true);
                    bundle.putBoolean("isNeedBook",true);
                    intentDoActivity(C_WebView.this, C_WebView.class, false, bundle);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(circleReceiver);
        // This page's own view: the shared field may already point at the page below.
        MyWebView webview = (MyWebView) findViewById(R.id.t_check_wv_check_page);
        try{
            if(webview != null){
                webview.stopLoading();
                webview.removeAllViews();
                webview.destroy();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
