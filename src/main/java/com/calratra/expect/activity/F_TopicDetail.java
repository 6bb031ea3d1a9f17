/*
 * Shows one forum thread as pages of twenty posts in a pull-to-refresh list, with a header web
 * view that loads a local asset page. getBundle reads the thread id and an optional target floor,
 * and init wires the list, header, pull listeners and state view before the first requestService
 * call. requestService fetches the page at newIndexPage. doCommand parses the reply into
 * topicDetailEntitys, relabels the page button, and either creates the adapter or refills it and
 * animates the list. The pull listeners and the page picker set newIndexPage, aminmationDirction
 * and isBottomIndex before each request, and doCommand and setAnimation read them afterwards.
 * isFirstRequest limits floor_flag and the initial scroll to the first successful load.
 */
package com.calratra.expect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.appwidget.MyWebViewNew;
import com.calratra.expect.appwidget.PageWheelView;
import com.calratra.expect.bean.F_TopicDetailEntitys;
import com.calratra.expect.bean.ImageEntity;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.bean.UserInfoEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.Statistics;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.HtmlRegexpUtil;
import com.calratra.expect.util.SmiliesForum;
import com.calratra.expect.util.adapter.F_TopicDetailAdapter;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.F_ReplyAlertView;
import com.calratra.expect.util.view.StateView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.KJLoger;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 
 * 帖子详情
 * 
 */
public class F_TopicDetail extends MyActivity {
	@BindView(id = R.id.common_head_rl_root)
	private RelativeLayout rlHeadRoot;
	// 返回
	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	// 帮助
	@BindView(id = R.id.common_head_rl_help_in_head)
	private RelativeLayout rlHelp;
	// 标题
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	// 帮助图片
	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;
	// 分享
	@BindView(id = R.id.common_head_iv_share, click = true)
	private ImageView ivShare;
	/**
	 * The pull-to-refresh wrapper; init stores its inner ListView in lvContentLayout, and all
	 * selection and header calls go through that inner view.
	 */
	@BindView(id = R.id.f_topic_detail_lv_content)
	private PullToRefreshListView lvContent = null;
	// 内容布局
	private ListView lvContentLayout = null;
	// 适配器
	private F_TopicDetailAdapter f_TopicDetailAdapter = null;
	// 选择
	@BindView(id = R.id.f_topic_detail_ll_selector)
	private LinearLayout llSelector = null;
	// 底部分页
	@BindView(id = R.id.f_topic_detail_bt_newPage, click = true)
	private Button btNewPage = null;
	// 底部回复
	@BindView(id = R.id.f_topic_detail_bt_sendReplies, click = true)
	private Button btReply = null;
	// 页码选择器
	private PageWheelView pageWheelView = null;
	// 选择页面索引
	private int newIndexPage = 0;
	/**
	 * Built in init and added to llStateContainer. Each request sets it to 1, any failure sets it
	 * to 2, and it is set to 4 and cancelled once a page is ready.
	 */
	private StateView vStateView = null;
	@BindView(id = R.id.f_topic_detail_ll_state)
	private LinearLayout llStateContainer = null;
	// 分享管理
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	// 首次请求时附带 floor_flag
	private boolean isFirstRequest = true;
	/**
	 * Assigned in init, so widgetClick's reply branch relies on init having run first.
	 */
	private AccountStatus accountStatus;
	String str = "";
	// 帖子ID
	private String tId = null;
	// 显示最后一层的位置
	private int showLvPosition = 0;
	// 是否是楼主
	private String is_my = null;
	// 判断是否是从最后一层进来的标志
	private String floor_flag = null;
	// 帖子回复
	private F_TopicDetailEntitys topicDetailEntitys = null;
	// 返回时是否回到主页
	private String flag;

	public void setRootView() {
		setContentView(R.layout.f_topic_detail);

	}

	@Override
	public void getBundle(Bundle bundle) {
		// footer is a floor number and is parsed with Integer.parseInt when non-empty, so a
		// non-numeric value throws NumberFormatException here.
		tId = bundle.getString("tId");
		footer = bundle.getString("footer");
		flag = bundle.getString("flag");
		is_my = bundle.getString("is_my");
		if (!StringUtils.isEmpty(footer)) {
			// Converts the floor into newIndexPage and showLvPosition before the first request
			// reads them.
			setInitPosition(Integer.parseInt(footer));
		}
		// Sent with the request only while isFirstRequest is still true.
		floor_flag = bundle.getString("floor_flag");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v == btNewPage) {// 底部翻页
			// getNumPage returns 0 until a thread has been parsed, so the picker then gets zero
			// pages.
			initPageWheelView(getNumPage());
			llSelector.setVisibility(View.VISIBLE);
		} else if (v == btReply) {// 底部的发帖回复
			// Replying needs a logged-in account; otherwise the login activity A_Enter is opened
			// instead of the dialog.
			if (accountStatus.isSucceed()) {
				if (topicDetailEntitys != null
						&& topicDetailEntitys.getThreadInfo() != null) {
					F_ReplyAlertView alertView = new F_ReplyAlertView(this,
							topicDetailEntitys);
					// Stores the scroll position in effect before the dialog is shown.
					firstVisiblePosition = lvContentLayout
							.getFirstVisiblePosition();
					alertView.setCallBack(new F_ReplyAlertView.CallBack() {
						@Override
						public void sendState(int state) {
							// State 1 from the reply dialog reloads the current page so the new
							// reply can appear.
							if (state == 1) {
								requestService();
							}
						}
					});
					alertView.show();
				}
			} else {
				intentDoActivity(this, A_Enter.class);
			}
		} else if (v == ivShare) {// 分享
			if (topicDetailEntitys != null) {
				ShareEntity shareEntity = new ShareEntity();
				ArrayList<F_TopicDetailEntitys.F_TopicDetailEntity> rows = topicDetailEntitys.getF_TopicDetailEntitys();
				if (rows != null && !rows.isEmpty()) {
					// A page loaded as first page starts with the adapter's empty header row
					// (F_TopicDetailAdapter.setData); the opening post then follows at index 1.
					String shareContent = rows.get(rows.get(0).getMessage() == null && rows.size() > 1 ? 1 : 0).getMessage();
					// HTML is stripped before cutting to 70 characters, and "&nbsp;" is removed
					// only after the cut, so entity text counts toward the limit and the result
					// can be shorter than 70.
					shareContent = HtmlRegexpUtil.filterHtml(shareContent);
					if (shareContent.length() > 70) {
						shareContent = shareContent.substring(0, 70);
					}
					shareContent = shareContent.replace("&nbsp;", "");
					shareEntity.setContent(shareContent);
					String shareTitle = topicDetailEntitys.getThreadInfo()
							.getSubject();
					shareEntity.setTitle(shareTitle);
					// The same thread address serves as both the copy link and the share link.
					String tid = topicDetailEntitys.getThreadInfo().getTid();
					String shareUrl = "http://3g.calratra.com/bbs/thread-" + tid
							+ "-1-1.html";
					shareEntity.setCopyUrl(shareUrl);
					shareEntity.setEntity(topicDetailEntitys.getThreadInfo());
					shareEntity.setCatid("f_post");
					shareEntity.setUrl(shareUrl);
					shareEntity.setId(tid);
					C_MoreAlert f_TopicDetailMoreAlert = new C_MoreAlert(this,
							shareEntity, mController);
					f_TopicDetailMoreAlert.show();
					f_TopicDetailMoreAlert
							.setChangeFontSizeListener(new C_MoreAlert.ChangeFontSizeListener() {

								@Override
								public void change(int fontsize) {
									// A font size of 0 is ignored; any other value makes the
									// adapter redraw its rows with that size.
									if (fontsize != 0) {
										f_TopicDetailAdapter
												.notifyDataSetChanged(fontsize);
									}
								}
							});
				}
			}
		} else if (v == rlBack) {// 返回
			// With flag "backMain" the main screen is started before this activity finishes, so
			// back does not fall through to an earlier screen.
			if (flag != null && flag.equals("backMain")) {
				intentDoActivity(this, Main.class);
			}
			// Result code 1234 is set only by the header back button; onTouchBack finishes without
			// setting a result.
			setResult(1234);
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
	}
	
	private void initShare() {
		mController.openShare(this, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share service's single-sign-on handler for this request code, if there is one,
		// receives the result of its authorization activity.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		// Same "backMain" rule as the header back button.
		if (flag != null && flag.equals("backMain")) {
			intentDoActivity(this, Main.class);
		}
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	// 跳转的楼层
	private String footer;
	/**
	 * Written when the reply dialog opens.
	 */
	int firstVisiblePosition;
	// 网址
	public static String PostsUrl = null;
	/**
	 * Read from thread_info and passed only to the adapter's constructor, so only the first
	 * successful page supplies it.
	 */
	private String lastpost;
	private SmiliesForum smiliesForum = null;

	/**
	 * Order matters: the header view is added before any adapter is set, and vStateView is created
	 * before the first requestService call, which uses it.
	 */
	public void init() {
		ivHelp.setVisibility(View.GONE);
		ivShare.setVisibility(View.VISIBLE);
		tvTitle.setText("帖子详情");
		smiliesForum = SmiliesForum.getInStance(this);
		// 账户状态
		accountStatus = AccountStatus.getAccountStatusInstance();
		// BOTH enables pull-down for the previous page and pull-up for the next page.
		lvContent.setMode(PullToRefreshBase.Mode.BOTH);
		lvContentLayout = lvContent.getRefreshableView();
		// 修改滚动监听.
		lvContentLayout.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling hides the page selector container.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					llSelector.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		LayoutInflater inflatere = this.getLayoutInflater();
		// The inflated layout becomes the list's header row and holds the MyWebView.
		View ed = inflatere.inflate(R.layout.imageviewadvice, null);
		webview = (MyWebView) ed.findViewById(R.id.topic);
		// 在 UA 中加入应用标识
		String userAgentContent = "CalraTraExpect/"
				+ Statistics.getApplicationNum(this);
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true); // 支持html js
		String userAgent = setting.getUserAgentString();
		if (userAgent != null) {
			if (!userAgent.contains(userAgentContent))
				setting.setUserAgentString(userAgent + " " + userAgentContent);
		} else {
			setting.setUserAgentString(userAgentContent);
		}
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setDomStorageEnabled(true); // 开启 DOM 存储
		// App cache of 50 MB stored in the app's private "cache" directory.
		setting.setAppCacheMaxSize(50 * 1024 * 1024);
		String dir = getApplicationContext().getDir("cache", MODE_PRIVATE)
				.getPath();
		setting.setAppCachePath(dir);
		setting.setAllowFileAccess(true); // 能否访问文件
		setting.setAppCacheEnabled(true); // 开启缓存
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.setHorizontalScrollBarEnabled(false);// 不允许水平滚动
		webview.setVerticalScrollBarEnabled(false);// 不允许垂直滚动
		webview.loadUrl("file:///android_asset/detail.html"); // 加载本地assets目录下的detail.html;
		// 改变webview大小//
		LinearLayout.LayoutParams mscale = (LinearLayout.LayoutParams) webview
				.getLayoutParams();
		// The header is sized to full screen width and one fifth of that height; a 1080 px wide
		// screen gives 1080 by 216 px.
		DisplayMetrics dm = aty.getResources().getDisplayMetrics();
		int SCREEN_WIDTH = dm.widthPixels;
		mscale.width = SCREEN_WIDTH;
		mscale.height = SCREEN_WIDTH / 5;
		webview.setLayoutParams(mscale);
		// Every link the header page tries to open is passed under "mUrl" to MyWebViewNew;
		// returning true keeps the header on its asset page.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接交给新页面打开
				Bundle bundle = new Bundle();
				bundle.putString("mUrl", url);
				F_TopicDetail.this.intentDoActivity(F_TopicDetail.this.aty,
						MyWebViewNew.class, false, bundle);
				return true;
			}
		});
		// Being a header, this view takes list position 0, so adapter rows start at list position
		// 1.
		lvContent.getRefreshableView().addHeaderView(ed);

		lvContent
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down on a later page steps back one page, slides in from the top
						// and jumps to the bottom after loading. On page 0 it reloads the same
						// page with no slide.
						if (newIndexPage != 0) {
							newIndexPage = newIndexPage - 1;
							setAminmationDirction(2);
							setBottomIndex(true);
						} else {
							setAminmationDirction(0);
							setBottomIndex(false);
						}
						requestService();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up steps forward unless this is the last page; then it toasts and
						// reloads while staying at the bottom. With count 45, getNumPage is 3, so
						// indices 0 to 2 are valid. Before any data arrives getNumPage is 0, the
						// test compares against -1, and the index still advances.
						if (newIndexPage != getNumPage() - 1) {
							newIndexPage = newIndexPage + 1;
							setBottomIndex(false);
							setAminmationDirction(1);
						} else {
							Toast.makeText(F_TopicDetail.this, "已经是最新了哦",
									Toast.LENGTH_SHORT).show();
							setAminmationDirction(0);
							setBottomIndex(true);
						}
						requestService();
					}
				});
		// Tapping the failure state retries the current page.
		vStateView = new StateView(this);
		vStateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
		llStateContainer.addView(vStateView.getView());
		requestService();
	}

	private MyWebView webview;

	@Override
	protected void onDestroy() {
		// Tears down the header web view; any exception is printed and not rethrown.
		super.onDestroy();
		try {
			if (webview != null) {
				webview.stopLoading();
				webview.removeAllViews();
				webview.destroy();
				webview = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 请求服务
	public void requestService() {
		// Builds the request for the page in newIndexPage and hands the reply to doCommand on
		// success.
		KJHttpDes http = new KJHttpDes(this);
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		boolean isSouccess = accountStatus.isSucceed();
		// is_my is sent as 1 when the account is logged in and 0 otherwise, followed by the value
		// from the bundle.
		int i = isSouccess ? 1 : 0;
		String uid = null;
		// Offset in posts; page index 2 gives start 40, which covers posts 41 to 60.
		int start = newIndexPage * 20;
		vStateView.setState(1);
		// 刷新
		String url = "http://open.api.calratra.com/app/bbs/post?source=android&limit=20&start="
				+ start + "&limit=20&tid=" + tId + "&is_my=" + i + "&uid="
				+ uid + "&is_my=" + is_my;
		// isFirstRequest is cleared only by a successful parse, so a failed first load followed by
		// a retry still sends floor_flag.
		if (!StringUtils.isEmpty(floor_flag) && isFirstRequest) {
			url = url + "&floor_flag=" + floor_flag;
		}
		http.urlGet(url, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// The pull gesture is ended before parsing so the list is released even if parsing
				// fails.
				lvContent.onRefreshComplete();
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure shows state 2, and the list's pull gesture is completed.
				vStateView.setState(2);
				lvContent.onRefreshComplete();
				KJLoger.debugLog(F_TopicDetail.this.getClass().getName(), strMsg);
			}
		});
	}

	// 设置总页数
	private int getNumPage() {
		// Number of twenty-post pages, rounded up from thread_info's count: 41 gives 3 and 40
		// gives 2. A non-numeric count throws NumberFormatException.
		int i = 0;
		if (topicDetailEntitys == null
				|| topicDetailEntitys.getThreadInfo() == null) {
			i = 0;
		} else {
			int replies = Integer.parseInt(topicDetailEntitys.getThreadInfo()
					.getCount());
			i = replies % 20 == 0 ? replies / 20 : replies / 20 + 1;
		}
		return i;
	}

	// 获取回复字符串
	private String getBtRepliesText(int pageIndex) {
		// Builds the page label, e.g. page index 0 of 3 gives "1/3页". It returns null before any
		// response has been parsed, and callers call indexOf on it, so they must run only after
		// topicDetailEntitys is set.
		String btRepliesStr = null;
		if (topicDetailEntitys != null)
			btRepliesStr = new StringBuilder(String.valueOf(pageIndex + 1))
					.append("/").append(getNumPage()).append("页").toString();
		return btRepliesStr;
	}

	@Override
	public void doCommand(String data) {
		try {
			if (data == null) {
				vStateView.setState(2);
			} else {
				JSONObject json = new JSONObject(data);
				// A fresh entity replaces the previous one on every reply, even when the code is
				// not 1, so getNumPage and sharing then see no thread info.
				topicDetailEntitys = new F_TopicDetailEntitys();
				int code = json.getInt("code");
				if (code == 1) {
					JSONObject dataJson = json.getJSONObject("data");
					topicDetailEntitys.setCode(code);
					JSONObject jsonInfo = dataJson.getJSONObject("thread_info");

					// thread_info
					F_TopicDetailEntitys.F_TopicDetailInfo info = new F_TopicDetailEntitys.F_TopicDetailInfo();
					// Optional thread fields are guarded with isNull and simply left unset when
					// absent.
					if (!jsonInfo.isNull("text_url")) {
						String text_url = jsonInfo.getString("text_url");
						info.setText_url(text_url);
					}
					if (!jsonInfo.isNull("dateline")) {
						String dateLine = jsonInfo.getString("dateline");
						info.setDateline(dateLine);
					}
					if (!jsonInfo.isNull("dateline_str")) {
						String newDateLine = jsonInfo
								.getString("dateline_str");
						info.setDateline_str(newDateLine);
					}

					F_TopicDetailEntitys.UserInfo myUserInfo = new F_TopicDetailEntitys.UserInfo();
					// The user info object is attached to the thread info only when userinfo has a
					// City value.
					if (!jsonInfo.isNull("userinfo")) {
						JSONObject userInfoHead = jsonInfo
								.getJSONObject("userinfo");
						if (!userInfoHead.isNull("City")) {
							myUserInfo.setCity(userInfoHead.getString("City"));
							info.setUserInfo(myUserInfo);
						}
					}
					String subject = jsonInfo.getString("subject");
					info.setSubject(subject);
					// optString yields an empty string when lastpost is missing, unlike the
					// getString calls around it.
					lastpost = jsonInfo.optString("lastpost");
					String replies = jsonInfo.getString("replies");
					info.setReplies(replies);

					String views = jsonInfo.getString("views");
					info.setViews(views);

					String forumName = jsonInfo.getString("forum_name");
					info.setForumName(forumName);

					String fid = jsonInfo.getString("fid");
					info.setFid(fid);

					String tid = jsonInfo.getString("tid");
					/**
					 * 记录帖子地址
					 */
					PostsUrl = "http://3g.calratra.com/bbs/thread-" + tid
							+ "-1-1.html";
					info.setTid(tid);
					String count = jsonInfo.getString("count");
					info.setCount(count);
					String authorFrist = jsonInfo.getString("author");
					info.setAuthor(authorFrist);
					String authoridFrist = jsonInfo.getString("authorid");
					info.setAuthorid(authoridFrist);
					info.setDisplayorder(jsonInfo.getString("displayorder"));
					info.setHighlight(jsonInfo.getString("highlight"));
					info.setDigest(jsonInfo.getString("digest"));

					if (!jsonInfo.isNull("userinfo")) {
						JSONObject authorJson = jsonInfo
								.getJSONObject("userinfo");
						info.setAuthorUrl(authorJson.getString("img_url"));
					}

					// active
					if (!dataJson.isNull("active")) {
						JSONObject activeEntity = dataJson
								.getJSONObject("active");
						F_TopicDetailEntitys.Active active = new F_TopicDetailEntitys.Active();
						String typeStr = activeEntity.getString("class");
						active.setType(typeStr);
						String starttime = activeEntity
								.getString("starttimefrom");
						active.setStarttimefrom(starttime);

						if (!activeEntity.isNull("starttimeto")) {
							String endtime = activeEntity
									.getString("starttimeto");
							active.setStarttimeto(endtime);
						} else {
							active.setStarttimeto("");
						}

						String place = activeEntity.getString("place");
						active.setPlace(place);
						String gender = activeEntity.getString("gender");
						active.setGender(gender);
						topicDetailEntitys.setActive(active);
					}
					topicDetailEntitys.setThreadInfo(info);

					// 获取列表
					ArrayList<F_TopicDetailEntitys.F_TopicDetailEntity> topicDetailEntityList = new ArrayList<F_TopicDetailEntitys.F_TopicDetailEntity>();
					JSONArray items = dataJson.getJSONArray("list");

					// Each list item becomes one post entity, in server order.
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						// 获得显示
						F_TopicDetailEntitys.F_TopicDetailEntity topicDetailEntity = new F_TopicDetailEntitys.F_TopicDetailEntity();
						String first = item.getString("first");

						topicDetailEntity.setFirst(first);
						String footer = item.getString("footer");
						topicDetailEntity.setFooter(footer);

						String message = item.getString("message");
						// 解析表情
						message = smiliesForum.parseSmilies(message);
						topicDetailEntity.setMessage(message);
						String isLouzhu = item.getString("is_louzhu");
						topicDetailEntity.setIsLouzhu(isLouzhu);

						// is_manager is set only when present and not null.
						if (!item.isNull("is_manager"))
							topicDetailEntity.setIs_manager(item
									.getBoolean("is_manager"));

						if (!item.isNull("dateline_str")) {
							topicDetailEntity.setDateline_str(item
									.getString("dateline_str"));
						}

						String dateline = item.getString("dateline");
						topicDetailEntity.setDateline(dateline);
						String author = item.getString("author");
						topicDetailEntity.setAuthor(author);
						String authorid = item.getString("authorid");
						topicDetailEntity.setAuthorid(authorid);

						// A quote is stored only when both the quoted user and the quoted text are
						// present.
						if (!item.isNull("quote_msg_user")
								&& !item.isNull("quote_msg_text")) {
							String quote_msg_user = item
									.getString("quote_msg_user");
							String quote_msg_text = item
									.getString("quote_msg_text");
							topicDetailEntity.setQuoteMsg(quote_msg_text);
							topicDetailEntity.setQuoteUser(quote_msg_user);
						}

						// authorid is read again as an int for the user entity, so a non-numeric
						// id throws JSONException.
						int userId = item.getInt("authorid");
						JSONObject userInfo = item.getJSONObject("userinfo");
						// img_url
						String userInfoImg = userInfo.getString("img_url");
						String city = userInfo.getString("City");
						String nickName = userInfo.getString("NickName");
						String userName = userInfo.getString("UserName");
						String mark = userInfo.getString("Mark");
						String name = userInfo.getString("Name");

						String babyNickName = userInfo
								.getString("BabyNickName");
						String babyBirthDate = userInfo
								.getString("BabyBirthDate");
						String gender = userInfo.getString("Gender");

						String babySex = userInfo.getString("BabySex");
						String stars = null;
						// stars and BabyBirthTimeStr stay null when absent; the other user fields
						// are required.
						if (!userInfo.isNull("stars")) {
							stars = userInfo.getString("stars");
						}

						String babyBirthTime = null;
						if (!userInfo.isNull("BabyBirthTimeStr")) {
							babyBirthTime = userInfo
									.getString("BabyBirthTimeStr");
						}

						UserInfoEntity userInfoEntity = new UserInfoEntity(
								userId, userInfoImg, city, userName, nickName,
								mark, name, babyNickName, babyBirthDate,
								gender, babySex, stars, babyBirthTime);
						topicDetailEntity.setUserinfo(userInfoEntity);

						// imglist is required; each string in it becomes one ImageEntity holding
						// that URL.
						JSONArray imglist = item.getJSONArray("imglist");
						ArrayList<ImageEntity> imageEntities = new ArrayList<ImageEntity>();
						for (int j = 0; j < imglist.length(); j++) {
							ImageEntity imageEntity = new ImageEntity();
							String topicImage = imglist.getString(j);
							imageEntity.setImgUrl(topicImage);
							imageEntities.add(imageEntity);
						}
						topicDetailEntity.setImglist(imageEntities);
						topicDetailEntityList.add(topicDetailEntity);
					}

					topicDetailEntitys
							.setF_TopicDetailEntitys(topicDetailEntityList);
					// Only the part before "/" is drawn in opaque red; for "2/3页" the span covers
					// index 0 to 1, the "2".
					btNewPage.setText(setPageColor(
							getBtRepliesText(newIndexPage), 0,
							getBtRepliesText(newIndexPage).indexOf("/"),
							0xFFFF0000));
					topicDetailEntitys
							.setF_TopicDetailEntitys(topicDetailEntityList);
					// The first successful reply creates the adapter. Later replies reuse it,
					// calling setData with true only for page 0, and play the slide chosen by the
					// pull or picker.
					if (f_TopicDetailAdapter == null) {
						f_TopicDetailAdapter = new F_TopicDetailAdapter(this,
								topicDetailEntitys, lastpost);
						if (!dataJson.isNull("floor")) {
							btNewPage
									.setText(setPageColor(
											getBtRepliesText(newIndexPage), 0,
											getBtRepliesText(newIndexPage)
													.indexOf("/"), 0xFFFF0000));
						}
					} else {
						if (newIndexPage == 0) {
							f_TopicDetailAdapter.setData(topicDetailEntitys,
									true);
						} else {
							f_TopicDetailAdapter.setData(topicDetailEntitys,
									false);
						}
						// No slide is played for the first page shown, only when an existing
						// adapter is refilled.
						setAnimation(lvContent, getAminmationDirction(),
								isBottomIndex());
					}
					if (newIndexPage == 0) {
						f_TopicDetailAdapter.setFristPage(true);

					}

					// On the first load with a target floor, the scroll is posted so it runs after
					// setAdapter below has attached the rows.
					if (isFirstRequest && showLvPosition != 0) {
						handler.post(initPosition);
					}
					isFirstRequest = false;
					lvContent.setAdapter(f_TopicDetailAdapter);
					// Later pages hide the state view at once; page 0 waits until the adapter's
					// web view passes 40 percent progress.
					if (newIndexPage != 0) {
						vStateView.setState(4);
						vStateView.cancel();
					} else {
						f_TopicDetailAdapter
								.setWebviewCallback(new F_TopicDetailAdapter.WebviewCallback() {

									@Override
									public void onProgressChanged(
											WebView view, int newProgress) {
										if (newProgress > 40) {
											vStateView.setState(4);
											vStateView.cancel();
										}
									}
								});
					}
				} else {
					// Any code other than 1 shows state 2 and marks the entity with code -1.
					vStateView.setState(2);
					topicDetailEntitys.setCode(-1);
					KJLoger.debug("IsSuccess========null");
				}
			}
		} catch (JSONException e) {
			vStateView.setState(2);
			KJLoger.debugLog(this.getClass().getName(), e.getMessage());
			e.printStackTrace();
		}
	}

	// 设置同一个TextView的不同颜色
	private SpannableStringBuilder setPageColor(String tvText, int start,
			int end, int color) {
		// The span covers start up to but not including end.
		SpannableStringBuilder style = new SpannableStringBuilder(tvText);
		// 设置字体颜色
		style.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	// 设置显示页和位置
	private void setInitPosition(int footer) {
		// Maps a floor to a page index and list position. Floor 45 gives page 2 and position 6.
		// Floor 40 gives page 1 with position 0, so no scroll is posted. Floor 0 gives page -1 and
		// a start offset of -20.
		if (footer % 20 == 0) {
			newIndexPage = footer / 20 - 1;
		} else {
			newIndexPage = footer / 20;
			showLvPosition = (footer % 20) + 1;
		}
	}

	private int aminmationDirction = 0;

	/**
	 * Slides the list in after a page change and optionally jumps to its bottom. Direction 1
	 * starts maxH below; direction 2 starts the list's bottom edge above; any other value does not
	 * move. Each lasts 500 ms. With a 1920 px screen and 55 dp at density 3, the footer is 165 px
	 * and maxH 1755.
	 */
	private void setAnimation(View v, int direction, boolean isIndexBottom) {
		Animation animation = null;
		int screenH = DensityUtils.getScreenH(this);
		int footerH = DensityUtils.dip2px(this, 55);
		int maxH = screenH - footerH;
		switch (direction) {
		default:// 无位移
			animation = new TranslateAnimation(0, 0, 0, 0);
			break;
		case 1:// 下一页，从底部移入
			animation = new TranslateAnimation(0, 0, maxH, 0);
			break;
		case 2:// 上一页，从顶部移入
			animation = new TranslateAnimation(0, 0, -lvContent.getBottom(), 0);
			break;
		}
		// 是否跳到底部
		if (isIndexBottom) {
			// Posted so the jump runs after the current work on the main thread, once the refilled
			// rows are in place.
			handler.post(runnable);
		}
		animation.setDuration(500);
		v.startAnimation(animation);
	}

	/**
	 * Shows a page wheel in a bottom, title-less dialog, starting at the current page. The width
	 * is set to the display width after the first show.
	 */
	private void initPageWheelView(int numPages) {
		llSelector.removeAllViews();
		pageWheelView = new PageWheelView(this, numPages, newIndexPage);
		View view = pageWheelView.getView();
		final Dialog dialog = new Dialog(this, R.style.myDialogStyleBottom);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view, params);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		pageWheelView.setPageWheelViewListener(new PageWheelView.PageWheelViewListener() {
			@Override
			public void onSureClick(int pageIndex) {
				String btRepliesStr = getBtRepliesText(pageIndex);
				btNewPage.setText(setPageColor(btRepliesStr, 0,
						btRepliesStr.indexOf("/"), 0xFFFF0000));
				llSelector.setVisibility(View.GONE);
				if (pageIndex > newIndexPage) {
					setAminmationDirction(1);
					setBottomIndex(false);
				} else if (pageIndex < newIndexPage) {
					setAminmationDirction(2);
					setBottomIndex(false);
				}
				newIndexPage = pageIndex;
				dialog.cancel();
				requestService();
			}

			@Override
			public void onCancel() {
				dialog.cancel();
				llSelector.setVisibility(View.GONE);
			}
		});
	}

	public boolean isBottomIndex() {
		return isBottomIndex;
	}

	public void setBottomIndex(boolean isBottomIndex) {
		this.isBottomIndex = isBottomIndex;
	}

	public int getAminmationDirction() {
		return aminmationDirction;
	}

	public void setAminmationDirction(int aminmationDirction) {
		this.aminmationDirction = aminmationDirction;
	}

	/**
	 * Scrolls to the position computed by setInitPosition; posted only on the first load.
	 */
	Runnable initPosition = new Runnable() {
		public void run() {
			lvContentLayout.setSelection(showLvPosition);
		}
	};
	/**
	 * When true, setAnimation also jumps to the last row after the page loads.
	 */
	private boolean isBottomIndex = false;
	/**
	 * Created on the activity's thread and used only to post the two runnables; handleMessage adds
	 * nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	/**
	 * The header view shifts rows by one, so the adapter count is the last list position: 20 rows
	 * plus the header occupy positions 0 to 20, and 20 is selected.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			int bottomIndex = f_TopicDetailAdapter.getCount();
			lvContent.setSelected(true);
			lvContentLayout.setSelection(bottomIndex);
		}
	};

}
