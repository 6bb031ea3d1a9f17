/*
 * Binds a forum thread to a ListView. On the first page, row 0 is a cached header showing the
 * subject, flag icons, view and reply counts, a group link and the latest-reply time; every other
 * row is one floor built on a recycled Holder. setData inserts an empty placeholder entity at
 * index 0 so that list positions and entity indexes line up. On the first page, position 1 shows
 * the opening post in a WebView loaded from the thread's text URL, while other floors show text
 * plus images laid out by inflateGridImages. Link taps in post text go through MyURLSpan, and a
 * long press opens a copy dialog that shares its state with those spans through myDialog.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.AppConfig;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.BbsTopicListActivity;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.activity.ShortcutPictureViewerActivity;
import com.calratra.expect.activity.ShortcutPictureViewerActivity.Config;
import com.calratra.expect.appwidget.ImageTextView;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.bean.AppUser;
import com.calratra.expect.bean.CommonUserInfo;
import com.calratra.expect.bean.F_TopicDetailEntitys;
import com.calratra.expect.bean.F_TopicDetailEntitys.F_TopicDetailEntity;
import com.calratra.expect.bean.F_TopicDetailEntitys.F_TopicDetailInfo;
import com.calratra.expect.bean.ImageEntity;
import com.calratra.expect.bean.SaveFontSizeEntity;
import com.calratra.expect.bean.SaveFontSizeEntityDAO;
import com.calratra.expect.bean.ShortcutPictureEntity;
import com.calratra.expect.bean.UserInfoEntity;
import com.calratra.expect.framework.linkaction.LinkActionStrategy;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.SmiliesForum;
import com.calratra.expect.util.StringImage;
import com.calratra.expect.util.view.CommonPersonDialog;
import com.calratra.expect.util.view.F_ReplyAlertView;
import com.calratra.expect.util.view.Function_Dialog;
import com.calratra.expect.util.view.Function_Dialog.CopyContent;
import com.calratra.expect.util.view.Function_Dialog.Copylink;
import com.calratra.expect.util.view.ViewPagerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * BBS 帖子详情页 Adapter
 * 
 */
public class F_TopicDetailAdapter extends BaseAdapter {
	/**
	 * 帖子EntityList
	 */
	private ArrayList<F_TopicDetailEntity> topicDetailEntitieList = null;
	/**
	 * 当前Adapter对应的Activity
	 */
	private Activity activity;
	/**
	 * 是否是第一页
	 */
	private boolean isFristPage = true;
	/**
	 * 屏幕宽度
	 */
	private int screenW = 0;
	/**
	 * SmiliesForum表情
	 */
	private SmiliesForum smiliesForum = null;
	/**
	 * 帖子内容的大小
	 */
	private int fontSize = 0;
	private ViewPagerLayout mViewPagerLayout;
	private Handler handler = new Handler() {

	};
	/**
	 * Rebuilt on every floor bind, so it only holds the image entries of the floor bound most
	 * recently; each image click listener keeps the list that was passed to inflateGridImages.
	 */
	private ArrayList<ShortcutPictureEntity> shortcutPictureEntities = new ArrayList<ShortcutPictureEntity>();
	/**
	 * 当前用户状态
	 */
	private AccountStatus accountStatus;

	/**
	 * Whole thread response. getView reads the header data (getThreadInfo) and the optional
	 * activity block (getActive) from it, and it is handed to F_ReplyAlertView when the user
	 * replies to a floor.
	 */
	private F_TopicDetailEntitys f_TopicDetailEntitys;
	/**
	 * Holder
	 */
	private Holder holder = null;
	/**
	 * 帖子ListHeader
	 */
	View vHeader = null;
	/**
	 * Points at the single cached header's holder; it is reassigned from vHeader's tag each time
	 * row 0 is bound.
	 */
	private HolderHeader holderHeader = null;
	/**
	 * Last copy dialog opened by a long press. MyURLSpan.onClick reads it and skips redirecting
	 * while it is showing, so the press that opened the dialog does not also follow a link.
	 */
	Function_Dialog myDialog = null;
	/**
	 * Optional listener that receives the WebView loading progress of the opening post; it stays
	 * null until setWebviewCallback is called.
	 */
	private WebviewCallback webviewCallback = null;
	/**
	 * Latest-reply time in seconds as a string. getView multiplies it by 1000 to get milliseconds
	 * before formatting; an empty value hides the header's time label.
	 */
	String lastpost;

	public boolean isFristPage() {
		return isFristPage;
	}

	public void setFristPage(boolean isFristPage) {
		this.isFristPage = isFristPage;
	}

	/**
	 * Stores the size that getView applies to post text before it checks the saved font setting,
	 * then asks the list to rebind.
	 */
	public void notifyDataSetChanged(int fontSize) {
		this.fontSize = fontSize;
		super.notifyDataSetChanged();
	}

	/**
	 * Treats the data as the first page, so a header placeholder is added.
	 */
	public void setData(F_TopicDetailEntitys f_TopicDetailEntitys) {
		this.setData(f_TopicDetailEntitys, true);
	}

	/**
	 * Keeps a reference to the list from the response and modifies it in place. With isFristPage
	 * true, an empty entity goes in at index 0 to stand for the header row, so real floors start
	 * at position 1; each such call inserts another one into the same list object.
	 */
	public void setData(F_TopicDetailEntitys f_TopicDetailEntitys,
			boolean isFristPage) {
		this.f_TopicDetailEntitys = f_TopicDetailEntitys;
		this.topicDetailEntitieList = f_TopicDetailEntitys
				.getF_TopicDetailEntitys();
		this.isFristPage = isFristPage;
		if (isFristPage) {
			F_TopicDetailEntity topicDetailEntity = new F_TopicDetailEntity();
			topicDetailEntitieList.add(0, topicDetailEntity);
		}
	}

	/**
	 * setData runs before the account and emoji singletons are fetched, so the list already holds
	 * its header placeholder by the time getCount can be called.
	 */
	public F_TopicDetailAdapter(Activity activity,
			F_TopicDetailEntitys f_TopicDetailEntitys, String lastpost) {
		super();
		this.activity = activity;
		this.lastpost = lastpost;
		setData(f_TopicDetailEntitys);
		accountStatus = AccountStatus.getAccountStatusInstance();
		smiliesForum = SmiliesForum.getInStance(activity);

	}

	@Override
	public int getCount() {
		return topicDetailEntitieList != null ? topicDetailEntitieList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity; callers that need the floor data
		// read it from the adapter's list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 字体大小的保存
	 */
	SaveFontSizeEntityDAO dao;
	/**
	 * 保存的字体大小对应实体
	 */
	SaveFontSizeEntity savefontsizeentity;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header path ignores convertView and always returns the single vHeader built on first
		// use. getItemViewType keeps it in its own type, so the list never recycles it as a floor.
		if (isFristPage && position == 0) {
			if (vHeader == null) {
				vHeader = activity.getLayoutInflater().inflate(
						R.layout.f_topic_detail_adapter_header, null);
				vHeader.setBackgroundColor(Color.WHITE);
				holderHeader = new HolderHeader();
				holderHeader.ivCatid = (ImageView) vHeader
						.findViewById(R.id.f_topic_detail_adapter_header_iv_catid);
				holderHeader.tvSubject = (ImageTextView) vHeader
						.findViewById(R.id.f_topic_detail_adapter_header_tv_subject);
				holderHeader.tvHit = (TextView) vHeader
						.findViewById(R.id.f_topic_detail_adapter_header_tv_hit);
				holderHeader.tvReplies = (TextView) vHeader
						.findViewById(R.id.f_topic_detail_adapter_header_tv_replies);
				holderHeader.tvGroup = (TextView) vHeader
						.findViewById(R.id.f_topic_detail_adapter_header_tv_group);
				holderHeader.mNewTime = (TextView) vHeader
						.findViewById(R.id.new_time);
				vHeader.setTag(holderHeader);
			} else {
				holderHeader = (HolderHeader) vHeader.getTag();
			}
			final F_TopicDetailInfo info = f_TopicDetailEntitys.getThreadInfo();
			String subject = info.getSubject();
			String replies = info.getReplies();
			String views = info.getViews();
			final String forumName = info.getForumName();
			info.getFid();
			holderHeader.tvReplies.setText(replies);
			if (!StringUtils.isEmpty(lastpost)) {
				holderHeader.mNewTime.setVisibility(View.VISIBLE);
				// lastpost is in seconds and is multiplied by 1000 to get milliseconds before
				// DateUtil formats it; for example "60" becomes 60000 ms.
				holderHeader.mNewTime.setText("最新回帖时间："
						+ DateUtil.formatExpertInfoTimeNew(Long.parseLong(lastpost)
								* 1000));
			} else {
				holderHeader.mNewTime.setVisibility(View.GONE);
			}

			// 替换表情
			String[] showImages = {};
			StringImage.getText(subject, showImages, activity);
			List<Drawable> drawables = new ArrayList<Drawable>();
			// Builds the icon list shown beside the subject: displayorder "1" adds the pinned
			// icon, digest of 1 or more adds the choiceness icon, and highlight above 0 adds the
			// recommend icon. Zero to three icons can apply.
			if (info.getDisplayorder().equals("1"))
				drawables.add(activity.getResources().getDrawable(
						R.drawable.group_icon_zhiding));
			if (Integer.valueOf(info.getDigest()) >= 1)
				drawables.add(activity.getResources().getDrawable(
						R.drawable.group_icon_choiceness));
			if (Integer.valueOf(info.getHighlight()) > 0)
				drawables.add(activity.getResources().getDrawable(
						R.drawable.group_icon_recommend));

			holderHeader.tvSubject.setText(info.getSubject());
			holderHeader.tvSubject.setDisplayImages(drawables);
			holderHeader.tvHit.setText(views);
			holderHeader.tvReplies.setText(replies);
			holderHeader.tvGroup.setText(forumName);
			// Tapping the group name opens that group's topic list, passing its name as "title"
			// and its "fid".
			holderHeader.tvGroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", forumName);
					bundle.putString("fid", info.getFid());
					((MyActivity) activity).intentDoActivity(activity,
							BbsTopicListActivity.class, false, bundle);
				}
			});
			return vHeader;
		} else {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.f_topic_detail_adapter, null);
				convertView.setBackgroundColor(Color.WHITE);
				holder = new Holder();
				// Creates 20 hidden ImageViews in the holder. This has to come before addImage
				// below, which attaches every view already in contentImageList to the content
				// container.
				holder.setMaxImageNumber(20);
				holder.ivAvatar = (RoundImageView) convertView
						.findViewById(R.id.f_topic_detail_adapter_iv_avatar);
				holder.ivAvatar.setBorderOutsideColor(Color.WHITE);
				holder.ivAvatar.setBorderThickness(2);
				holder.tvAddtime = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tv_addtime);
				holder.tvAddtime2 = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tv_addtime2);
				holder.tvAuthor = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tc_author);
				holder.tvStar = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tv_star);

				holder.llContent = (LinearLayout) convertView
						.findViewById(R.id.f_topic_detail_adapter_ll_content);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tv_content);
				holder.tvFirst = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tc_first);
				holder.lines = convertView.findViewById(R.id.fengexian);
				holder.tvBirthday = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tv_birthday);
				holder.tvFloor = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tv_floor);
				holder.rlContentContainer = (RelativeLayout) convertView
						.findViewById(R.id.f_topic_detail_adapter_ll_contentContainer);
				holder.addImage(holder.rlContentContainer);
				holder.rlReplyContainer = (RelativeLayout) convertView
						.findViewById(R.id.f_topic_detail_adapter_rl_replyContainer);
				holder.llQquote = (LinearLayout) convertView
						.findViewById(R.id.f_topic_detail_adapter_ll_quote);
				holder.tvQuoteMsg = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tv_quote_msg);
				holder.tvQuoteUser = (TextView) convertView
						.findViewById(R.id.f_topic_detail_adapter_tv_quote_user);
				holder.llImages = (LinearLayout) convertView
						.findViewById(R.id.f_topic_detail_adapter_ll_images);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.item_city);
				holder.firstLine = convertView
						.findViewById(R.id.first_item_line);
				holder.webview = (MyWebView) convertView
						.findViewById(R.id.f_topic_detail_adapter_wv_content);
				holder.LinearLayout12 = (LinearLayout) convertView
						.findViewById(R.id.LinearLayout12);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Only the first floor of the first page shows the top divider and LinearLayout12.
			// Every branch sets visibility because recycled views keep what an earlier position
			// set.
			if ((position == 1) && isFristPage) {
				holder.firstLine.setVisibility(View.VISIBLE);
				holder.tvAddtime.setVisibility(View.VISIBLE);
				holder.LinearLayout12.setVisibility(View.VISIBLE);
			} else {
				holder.firstLine.setVisibility(View.GONE);
				holder.LinearLayout12.setVisibility(View.GONE);
			}
			final F_TopicDetailEntity topicDetailEntity = topicDetailEntitieList
					.get(position);
			UserInfoEntity infoEntity = topicDetailEntity.getUserinfo();
			String headUrl = infoEntity.getImgUrl();
			holder.ivAvatar.setImageUrl(headUrl);
			// The avatar tap copies the poster's id, name and profile fields into a CommonUserInfo
			// and shows it in a CommonPersonDialog instead of opening another screen.
			holder.ivAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("authorId", topicDetailEntity.getAuthorid());
					bundle.putString("author", topicDetailEntity.getAuthor());
					
					CommonUserInfo commonUserInfo = new CommonUserInfo();
					commonUserInfo.setImg_url(topicDetailEntity.getUserinfo().getImgUrl());
					commonUserInfo.setNickName(topicDetailEntity.getUserinfo().getNickName());
					commonUserInfo.setStars(topicDetailEntity.getUserinfo().getStars());
					commonUserInfo.setCity(topicDetailEntity.getUserinfo().getCity());
					commonUserInfo.setBabyBirthDate(topicDetailEntity.getUserinfo().getBabyBirthDate());
					
					
					bundle.putSerializable("commonUserInfo", commonUserInfo);
					CommonPersonDialog commonPersonDialog = new CommonPersonDialog(activity,R.style.TakePhotoDialog, bundle);
					commonPersonDialog.show();
				}
			});
			final String message = topicDetailEntity.getMessage();
			String dateLineStr = topicDetailEntity.getDateline_str();
			holder.tvAddtime.setText(dateLineStr);
			holder.tvAddtime2.setText(dateLineStr);
			holder.tvAuthor.setText(topicDetailEntity.getUserinfo()
					.getNickName());
			// With no city, the second time label replaces the first so the row still shows a
			// time. With a city, the city and the first time label are shown. This block overrides
			// the tvAddtime visibility set for position 1 above.
			if (StringUtils.isEmpty(infoEntity.getCity())) {
				holder.tvCity.setVisibility(View.GONE);
				holder.tvAddtime2.setVisibility(View.VISIBLE);
				holder.tvAddtime.setVisibility(View.GONE);
			} else {
				holder.tvCity.setVisibility(View.VISIBLE);
				holder.tvCity.setText(infoEntity.getCity());
				holder.tvAddtime2.setVisibility(View.GONE);
				holder.tvAddtime.setVisibility(View.VISIBLE);
			}
			String starStr = topicDetailEntity.getUserinfo().getStars();
			holder.tvStar.setText("lv." + starStr);
			final String brithday = topicDetailEntity.getUserinfo()
					.getBabyBirthTimeStr();
			// Replying requires a logged-in account. Otherwise the login screen (A_Enter) is
			// opened instead of the reply view.
			holder.rlReplyContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (accountStatus.isSucceed()) {
						new F_ReplyAlertView((MyActivity) activity,
								F_TopicDetailAdapter.this.f_TopicDetailEntitys,
								topicDetailEntity).show();
					} else {
						((MyActivity) activity).intentDoActivity(activity,
								A_Enter.class);
					}
				}
			});
			holder.tvBirthday.setText(brithday);
			// The opening post is the only floor rendered in the WebView. Settings, clients and
			// the JavaScript bridge are set again on every bind because the row view may be
			// recycled.
			if ((position == 1) && isFristPage) {
				final F_TopicDetailInfo info = f_TopicDetailEntitys
						.getThreadInfo();
				WebSettings settings = holder.webview.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setDomStorageEnabled(true);
				// Allows an application cache of 1024 * 1024 * 50 bytes (50 MB), stored in the
				// app-private "cache" directory.
				settings.setAppCacheMaxSize(1024 * 1024 * 50);
				String appCacheDir = activity.getApplicationContext()
						.getDir("cache", Context.MODE_PRIVATE).getPath();
				settings.setAppCachePath(appCacheDir);
				settings.setAllowFileAccess(true);
				settings.setAppCacheEnabled(true);
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);

				holder.webview.loadUrl(info.getText_url());
				holder.webview.setHorizontalScrollBarEnabled(false);
				holder.webview.setVerticalScrollBarEnabled(false);

				// Consumes long presses on the WebView, so they start no default action such as
				// text selection.
				holder.webview.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
				holder.webview.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						if (webviewCallback != null) {
							webviewCallback.onProgressChanged(view,
									newProgress);
						}
					}
				});
				// Every link inside the opening post is handled here, and the method always
				// returns true, so the WebView itself never navigates away.
				holder.webview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// The query string is cut off before matching. For example, a path ending
						// in "bbs-123-1.html" splits on "-" into three parts, so tid becomes 123
						// and that thread opens in a new F_TopicDetail. With fewer than three
						// parts, or a non-numeric second part, tid stays 0 and nothing opens.
						String tempUrl = url;
						int size = tempUrl.indexOf("?");
						if (size > 0) {
							tempUrl = tempUrl.substring(0, size);
						}
						if (tempUrl.contains("babycare.example")) {
							Bundle bundle;
							if (tempUrl.contains("bbs")) {
								String[] vals = tempUrl.split("-");
								int tid = 0;
								if (vals.length >= 3) {
									try {
										tid = Integer.parseInt(vals[1]);

									} catch (Exception e) {

									}
								}
								if (tid > 0) {
									bundle = new Bundle();
									bundle.putString("tId", tid + "");
									((MyActivity) activity).intentDoActivity(
											activity, F_TopicDetail.class,
											false, bundle);
								}
							} else {
								// Other links on the app host open in C_WebView with the full
								// original url, query included, and with share data requested.
								bundle = new Bundle();
								bundle.putString("url", url);
								bundle.putBoolean("isNeedHelp", false);
								bundle.putBoolean("isHtmlTitle", true);
								bundle.putBoolean("isNeedHead", true);
								bundle.putBoolean("isLoad", false);
								bundle.putBoolean("isNeedGetShareData", true);
								((MyActivity) activity).intentDoActivity(
										activity, C_WebView.class, false,
										bundle);
							}
						} else {
							Toast.makeText(activity, "此链接不属于示例应用", Toast.LENGTH_SHORT).show();
						}
						return true;
					}
				});
				// The "appuser" JavaScript bridge is exposed only when the loaded URL is http(s)
				// on the app host or one of its subdomains. Otherwise it is removed, so a recycled
				// WebView does not keep a bridge added for an earlier page.
				if (isAppHostUrl(info.getText_url())) {
					holder.webview.addJavascriptInterface(new AppUser(
							(MyActivity) activity), "appuser");
				} else {
					holder.webview.removeJavascriptInterface("appuser");
				}
				holder.webview.setVisibility(View.VISIBLE);
				holder.llContent.setVisibility(View.GONE);
				holder.llImages.setVisibility(View.GONE);

				// Activity posts get a summary before the message: type, start time, an end time
				// only when starttimeto is non-empty, place and gender. Gender codes "0", "1" and
				// "2" map to labels; any other value is shown as it stands.
				if (f_TopicDetailEntitys.getActive() != null) {
					final String gender = f_TopicDetailEntitys.getActive()
							.getGender();
					String genders = gender;
					if (genders.equals("0")) {
						genders = "不限";
					}
					if (genders.equals("1")) {
						genders = "男";
					}
					if (genders.equals("2")) {
						genders = "女";
					}

					if (f_TopicDetailEntitys.getActive().getStarttimeto()
							.equals("")) {
						String hdcontent = "活动类型：" + f_TopicDetailEntitys.getActive().getType() + "\n" +
											"开始时间：" + secondTodate(f_TopicDetailEntitys.getActive().getStarttimefrom()) + "\n" +
											"活动地点：" + f_TopicDetailEntitys.getActive().getPlace() + "\n" +
											"性\t \t\t  别：" + genders + "\n"+
											message;
						holder.tvContent.setText(hdcontent);
					} else {
						String hdcontent = "活动类型：" +f_TopicDetailEntitys.getActive().getType() + "\n" +
								"开始时间：" + secondTodate(f_TopicDetailEntitys.getActive().getStarttimefrom()) + "\n" +
								"结束时间：" + secondTodate(f_TopicDetailEntitys.getActive().getStarttimeto()) + "\n" +
								"活动地点：" +f_TopicDetailEntitys.getActive().getPlace() + "\n" +
								"性\t \t\t  别：" + genders + "\n" +
								message;
						holder.tvContent.setText(hdcontent);
					}

				} else {
					holder.tvContent.setText(message);
				}
			} else {
				// Ordinary floors hide the WebView and show the text and image containers.
				// inflateGridImages later relies on this visibility to decide whether to lay out
				// images.
				holder.webview.setVisibility(View.GONE);
				holder.llContent.setVisibility(View.VISIBLE);
				holder.llImages.setVisibility(View.VISIBLE);
				holder.tvContent.setText(message);
			}

			// 添加URL点击监听事件
			holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			// Rebuilds the text so that every URLSpan becomes a MyURLSpan over the same range.
			// clearSpans also drops any other spans the text had. Text that is not Spannable is
			// left as it is.
			CharSequence text = holder.tvContent.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) holder.tvContent.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				for (URLSpan url : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.tvContent.setText(style);
			}
			// 长按复制
			holder.tvContent.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					myDialog = new Function_Dialog(activity,
							R.style.TakePhotoDialog);
					myDialog.show();
					myDialog.setCopyLink(new Copylink() {

						@Override
						public void CopyLink() {
							ClipboardManager clipboard = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							// 将文本content放到系统剪贴板里。
							clipboard.setPrimaryClip(ClipData.newPlainText(
									null, F_TopicDetail.PostsUrl));
							if (clipboard.hasPrimaryClip()) {
								clipboard.getPrimaryClip().getItemAt(0)
										.getText();
							}
						}
					});
					myDialog.setCopyContent(new CopyContent() {

						@Override
						public void CopyContent() {
							ClipboardManager clipboard2 = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							// 将文本content放到系统剪贴板里。
							clipboard2.setPrimaryClip(ClipData.newPlainText(
									null, message));
							if (clipboard2.hasPrimaryClip()) {
								clipboard2.getPrimaryClip().getItemAt(0)
										.getText();
							}
						}
					});
					return false;
				}

			});
			// The stored font setting read below replaces this value whenever a non-zero size is
			// saved.
			if (fontSize != 0) {
				holder.tvContent.setTextSize(fontSize);
			}
			// Reads the saved font size on every floor bind. When none is saved, or the saved size
			// is 0, AppConfig.FONT_SIZE[1] is applied and stored with position 1, so later binds
			// take the else branch.
			dao = new SaveFontSizeEntityDAO(activity);
			savefontsizeentity = dao.select();
			int size = 0;
			if (savefontsizeentity != null) {
				size = savefontsizeentity.getSize();
			} else {
				savefontsizeentity = new SaveFontSizeEntity();
			}
			if (size == 0) {
				// 设置内容大小
				holder.tvContent.setTextSize(AppConfig.FONT_SIZE[1]);
				savefontsizeentity.setSize(AppConfig.FONT_SIZE[1]);
				savefontsizeentity.setPostion(1);
				dao.save(savefontsizeentity);
			} else {
				// 设置内容大小
				holder.tvContent.setTextSize(size);

			}
			String quote_msg_user = topicDetailEntity.getQuoteUser();
			String quote_msg_text = topicDetailEntity.getQuoteMsg();
			// The quote block is shown only when both the quoted text and the quoted user are
			// non-empty.
			if (StringUtils.isEmpty(quote_msg_text)
					|| StringUtils.isEmpty(quote_msg_user)) {
				holder.llQquote.setVisibility(View.GONE);
			} else {
				holder.llQquote.setVisibility(View.VISIBLE);
				holder.tvQuoteMsg.setText(quote_msg_text);
				holder.tvQuoteUser.setText(quote_msg_user);
			}

			ArrayList<ImageEntity> contentIamges = topicDetailEntity
					.getImglist();
			int i;
			// Hides all of the holder's pre-built image views first, because a recycled row may
			// still show images from another floor.
			for (i = 0; i < holder.contentImageList.size(); i++) {
				holder.contentImageList.get(i).setVisibility(View.GONE);
			}
			shortcutPictureEntities = new ArrayList<ShortcutPictureEntity>();
			for (i = 0; i < contentIamges.size(); i++) {
				final ImageEntity imageEntity = contentIamges.get(i);
				ShortcutPictureEntity shortcutPictureEntity = new ShortcutPictureEntity();
				shortcutPictureEntity.setImageUrl(imageEntity.getImgUrl());
				shortcutPictureEntities.add(shortcutPictureEntity);
			}

			// Images are laid out only for floors shown as text. The opening post on the first
			// page shows its images inside the WebView instead.
			if (holder.webview.getVisibility() != View.VISIBLE) {
				inflateGridImages(holder.llImages, shortcutPictureEntities);
			}

			if (topicDetailEntity.isIs_manager() == true) {
				holder.tvFirst.setText("圈主");
				holder.tvFirst.setVisibility(View.VISIBLE);
				holder.lines.setVisibility(View.VISIBLE);

			} else {
				holder.tvFirst.setVisibility(View.GONE);
				holder.lines.setVisibility(View.GONE);

			}

			// A footer value of "1" marks the thread starter, which gets its own label, colour and
			// background. Any other value is shown as a floor number, so "5" becomes "5楼".
			if (topicDetailEntity.getFooter().equals("1")) {
				holder.tvFloor.setText("楼主");
				holder.tvFloor.setTextColor(activity.getResources().getColor(
						R.color.topic_louzhu));
				holder.tvFloor.setBackgroundResource(R.drawable.louzhu720);
			} else {
				holder.tvFloor.setText(topicDetailEntity.getFooter() + "楼");
				holder.tvFloor.setTextColor(activity.getResources().getColor(
						R.color.topic_yonghu));
				holder.tvFloor.setBackgroundResource(R.drawable.louzhu7201);
			}
			return convertView;
		}
	}

	/**
	 * Accepts only http or https URLs whose lower-cased host is exactly the app host or ends with
	 * "." plus that host. A host that merely starts with the app host name and has a further
	 * suffix fails the endsWith test.
	 */
	private boolean isAppHostUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("babycare.example")
				|| host.endsWith(".babycare.example");
	}

	public boolean isNumeric(String str) {
		// The pattern allows zero or more digits, so an empty string also counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * Rebuilds llImages with one SmartImageView per entry, in list order, and shows a placeholder
	 * drawable until the URL loads. Every view is added only after its click listener and URL are
	 * set.
	 */
	private void inflateGridImages(LinearLayout llImages,
			final ArrayList<ShortcutPictureEntity> shortcutPictureEntities) {

		llImages.removeAllViews();

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 4, 0, 0);

		for (int i = 0; i < shortcutPictureEntities.size(); i++) {
			final int position = i;
			// 图片地址中带有宽高信息，如 xxx_w136_h136_xx.jpg
			String[] urlList = shortcutPictureEntities.get(i).getImageUrl()
					.split("_");
			// Width and height come from the third and fourth "_" parts of the URL, after dropping
			// their first letter, and only when the URL has at least five parts. For
			// "a_b_w600_h400_c.jpg" this gives 600 by 400. A non-numeric width part returns from
			// the whole method, so that image and the ones after it are not added.
			int imageWidth = 0;
			int imageHeight = 0;
			if (urlList.length > 4) {
				if (!isNumeric(urlList[2].substring(1, urlList[2].length()))) {
					return;
				}
				imageWidth = Integer.parseInt(urlList[2].substring(1,
						urlList[2].length()));

				imageHeight = Integer.parseInt(urlList[3].substring(1,
						urlList[3].length()));
			}
			// halfWidth holds the full screen width; half of it is the threshold. On a 1080-pixel
			// screen, a 600-wide image exceeds 540, so it is drawn 1080 wide and 1080 * 400 / 600
			// = 720 high. Smaller images, or URLs with no size, use the shared fill-width params.
			final int halfWidth = DensityUtils.getScreenW(activity);
			LayoutParams imgparams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			SmartImageView imageView = new SmartImageView(activity);
			if (imageWidth > halfWidth / 2) {
				imgparams.width = halfWidth;
				imgparams.height = halfWidth * imageHeight / imageWidth;
				imgparams.setMargins(0, 10, 0, 0);
				imageView.setLayoutParams(imgparams);
			} else {
				imageView.setLayoutParams(params);
			}
			imageView.setImageResource(R.drawable.weightlog_photo_default);
			// Opens the picture viewer at this image's index over the whole list, with download
			// enabled and title, content and delete turned off. It uses startActivityForResult
			// with the viewer's request code.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(activity,
							ShortcutPictureViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putSerializable("entities", shortcutPictureEntities);
					Config config = new Config();
					config.isNeedTitle = false;
					config.isNeedContent = false;
					config.isNeedDelete = false;
					config.isNeedDownload = true;
					bundle.putSerializable("config", config);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_REQUEST);

				}
			});
			imageView
					.setImageUrl(shortcutPictureEntities.get(i).getImageUrl());
			llImages.addView(imageView);
		}

	}

	/**
	 * Opens the same viewer with the given list and index through startActivity, so no result
	 * comes back. isNeedContent is left at the Config default.
	 */
	private void imageBrower(int position,
			ArrayList<ShortcutPictureEntity> urls2) {

		Intent intent = new Intent(activity, ShortcutPictureViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("entities", urls2);
		bundle.putInt("position", position);
		Config config = new Config();
		config.isNeedDelete = false;
		config.isNeedTitle = false;
		config.isNeedDownload = true;
		bundle.putSerializable("config", config);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 取出内容中[img][/img]标签里的图片地址
	 */
	private ArrayList<String> getContentImages(String content) {
		ArrayList<String> contentImages = new ArrayList<String>();
		String[] strs = content.split("\\[img\\]");
		for (int i = 0; i < strs.length; i++) {
			String[] strd = strs[i].split("\\[/img\\]");
			for (int j = 0; j < strd.length; j++) {
				if (strd[j] != null && strd[j].contains("http://pic")) {
					contentImages.add(strd[j]);
				}
			}
		}
		return contentImages;
	}

	/**
	 * 去掉内容中[img][/img]标签里的图片地址，只保留文字
	 */
	private String getContentFilter(String content) {
		ArrayList<String> contentSplit = new ArrayList<String>();
		String[] strs = content.split("\\[img\\]");
		for (int i = 0; i < strs.length; i++) {
			String[] strd = strs[i].split("\\[/img\\]");
			for (int j = 0; j < strd.length; j++) {
				if (strd[j] != null && !strd[j].contains("http://pic")) {
					contentSplit.add(strd[j]);
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		for (String st : contentSplit) {
			sb.append(st);
		}
		return sb.toString();
	}

	/**
	 * 帖子每一楼的Holder
	 */
	private class Holder {
		/** 第一行 */
		View firstLine = null;
		View lines = null;
		/** 头像 */
		RoundImageView ivAvatar = null;
		/** 用户名 */
		TextView tvAuthor = null;
		/** 用户信息的块 */
		LinearLayout llAuthor = null;
		/** 星星的信息 */
		TextView tvStar = null;
		/** 圈主 */
		TextView tvFirst = null;
		/** 楼层 */
		TextView tvFloor = null;
		/** 发帖时间 */
		TextView tvAddtime = null;
		TextView tvAddtime2 = null;
		public LinearLayout LinearLayout12;
		/** 内容（静态） */

		MyWebView webview = null;
		TextView tvContent = null;
		LinearLayout llContent = null;
		RelativeLayout rlContentContainer = null;
		/** 内容（动态） */
		public LinearLayout llImages;
		public GridView tvImages;
		TextView tvBirthday = null;
		/** 评论 */
		RelativeLayout rlReplyContainer = null;
		/** 引用 **/
		LinearLayout llQquote = null;
		TextView tvQuoteMsg = null;
		TextView tvQuoteUser = null;

		/* 城市的名称 */
		TextView tvCity = null;
		/**
		 * Pre-built image views placed in the content container by addImage; getView hides them
		 * all on each bind.
		 */
		private ArrayList<ImageView> contentImageList = new ArrayList<ImageView>();
		private int maxImageNumber = 5;

		public int getMaxImageNumber() {
			return maxImageNumber;
		}

		public void addImage(RelativeLayout reContent) {
			for (int i = 0; i < getContentImageList().size(); i++) {
				reContent.addView(contentImageList.get(i));
			}
		}

		/**
		 * Appends maxImageNumber new hidden, fill-width ImageViews with a top margin of 20 to the
		 * existing list rather than replacing it, then records the count.
		 */
		public void setMaxImageNumber(int maxImageNumber) {

			for (int i = 0; i < maxImageNumber; i++) {
				ImageView ivContentImage = new ImageView(activity);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 20, 0, 0);
				ivContentImage.setLayoutParams(layoutParams);
				ivContentImage.setVisibility(View.GONE);
				contentImageList.add(ivContentImage);

			}
			this.maxImageNumber = maxImageNumber;
		}

		public ArrayList<ImageView> getContentImageList() {
			return contentImageList;
		}

		public void setContentImageList(ArrayList<ImageView> contentImageList) {
			this.contentImageList = contentImageList;
		}

	}

	/**
	 * 帖子详情头部Holder
	 * 
	 */
	private class HolderHeader {
		ImageTextView tvSubject = null;
		TextView tvHit = null;
		TextView tvReplies = null;
		TextView tvGroup = null;
		ImageView ivCatid = null;
		TextView mNewTime;
	}

	/**
	 * 动态处理spannable
	 * 
	 * 
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private String myID;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// 去掉下划线
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// A null Bundle is passed to LinkActionStrategy.redirect. When it returns false the
			// link is not followed and a toast is shown instead.
			if (myDialog == null || myDialog.isShowing() != true) {
				Bundle bundle = null;
				Boolean load = LinkActionStrategy.redirect(bundle, mUrl,
						(MyActivity) activity);
				if (!load) {
					Toast.makeText(activity, "此链接不属于示例应用", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public interface getDialog {
		void showDialog();
	}

	/**
	 * webview进度回调
	 * 
	 */
	public interface WebviewCallback {
		/**
		 * Called from the opening post's WebChromeClient with each progress value, after the
		 * default handling.
		 */
		void onProgressChanged(WebView view, int newProgress);
	}

	/**
	 * 秒数转为日期字符串
	 */
	private String secondTodate(String time) {
		Date d;
		long s;
		SimpleDateFormat sdf;
		// Turns a string of seconds into milliseconds and formats them with the default time zone;
		// for example "60" becomes 60000 ms. A non-numeric string makes Long.parseLong throw.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		d = new Date();
		s = Long.parseLong(time) * 1000;

		d.setTime(s);
		return sdf.format(d);
	}

	@Override
	public int getItemViewType(int position) {

		// The header at position 0 of the first page has its own view type, so the header view
		// is never handed back as a convertView for a floor row.
		return (isFristPage && position == 0) ? 1 : 0;
	}

	/**
	 * Two view types: 0 for floor rows and 1 for the first-page header, matching getItemViewType.
	 */
	@Override
	public int getViewTypeCount() {

		return 2;
	}

	/**
	 * Replaces any earlier callback; passing null stops progress forwarding.
	 */
	public void setWebviewCallback(WebviewCallback webviewCallback) {
		this.webviewCallback = webviewCallback;
	}

}
