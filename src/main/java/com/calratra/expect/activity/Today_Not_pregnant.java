/*
 * Builds the home screen shown before pregnancy: init binds the views and starts a looping coin
 * animation, then requestService fetches one JSON payload whose data section doCommand spreads
 * across the page. Each section (top banner, knowledge list, image carousel, topic carousel,
 * cover-flow ads, tools, featured posts and forum posts) is filled with its data, or hidden with
 * GONE when its data is null or empty. The flags shenBaIsSucess, isNeed and isNeed1 are set after
 * the first fill, so later responses neither rebuild the cover flow nor append duplicate post
 * rows. The sign-in button opens a top-right dialog of the benefits kept from a response; each
 * benefit links to a web page, or to A_Enter when the user is not logged in.
 */
package com.calratra.expect.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.bean.TodayMainEntity.Benefit;
import com.calratra.expect.bean.TodayMainEntity.ShenBaAd;
import com.calratra.expect.bean.TodayMainEntity.TodayBbs;
import com.calratra.expect.bean.TodayMainEntity.TodayKnowdgeEntity;
import com.calratra.expect.bean.TodayMainEntity.TodayMainDataEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.adapter.ShenBaAdapter;
import com.calratra.expect.util.view.CustomCoverFlow;
import com.calratra.expect.util.view.TodayListview;
import com.calratra.expect.util.view.TodayCalraTraTopView;
import com.calratra.expect.util.view.ViewPagerLayout;
import com.calratra.expect.util.view.ViewPagerLayout.ImageCycleViewListener;
import com.calratra.expect.util.view.ViewPagerLayout.ItemSelectedListener;
import com.calratra.expect.util.view.fortextview.TextViewCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

/**
 * 备孕
 */
public class Today_Not_pregnant extends MyActivity {
	/**
	 * Same object as this activity, assigned at the start of init; listeners and doCommand use it
	 * as the outer instance.
	 */
	private MyActivity context;
	private LinearLayout llAdvice;
	private LinearLayout shenbaLayout;
	private CustomCoverFlow shenBaCoverFlow;
	private TextViewCustom adTitle;
	/**
	 * Becomes true once the cover-flow ad strip has been filled; after that, doCommand only makes
	 * the strip visible and keeps the first adapter.
	 */
	private boolean shenBaIsSucess = false;
	private TodayListview knowdgeListview = null;
	private LinearLayout llFeaturedHotPosts = null;
	private LinearLayout llHotPosts = null;
	private ViewPagerLayout adlayout = null;
	private LinearLayout topicView = null;
	private AccountStatus accountStatus = null;
	private TodayCalraTraTopView todayCalraTraTopView = null;
	private String userid = null;
	private TextView topicTv;

	private ViewPagerLayout topicPagerLayout;
    
	private ViewHolder viewHolder;

	/**
	 * Becomes true after the first non-null bbs list. doCommandHotPosts then skips adding rows, so
	 * repeated responses do not duplicate them.
	 */
	boolean isNeed = false;
	
	private List<TodayMainEntity.TodayBbs> todayBbs;
	
	private ToolTest toolTest =null;
	private LinearLayout toolslayaout1;
    private LinearLayout toolslayaout2;
	
	private TextView tvMoreThread;
	private TextView tvMoreThread1;
	
	/**
	 * Benefits from the latest response that had a non-empty list. A missing or empty list leaves
	 * the previous value, and while this is null the sign-in button does nothing.
	 */
	private ArrayList<Benefit> benefits;
	private Dialog fuDaiDialog;
	private TextView ivSignIn;
	private View jinbi;//金币
	/**
	 * Kept so that onDestroy can cancel the endless coin animation.
	 */
	private ObjectAnimator jinbiAnimator;
	private TextView t_head_iv_signin;//签到按钮

	RelativeLayout jingxuanwenzi;
	RelativeLayout jingxuanwenzi1;//精选文字

	LinearLayout jinribidu;
	/**
	 * Parsed from the app_period preference in init; stays 0 when that preference is empty.
	 */
	private int app_period;

	//今日热帖
	private LinearLayout todayHotPosts = null;
	private List<TodayMainEntity.Forum> todayForum;
	private LinearLayout llHotPosts1 = null;
	/**
	 * Same role as isNeed, but for the forum rows in todayHotPosts.
	 */
	boolean isNeed1 = false;
	
	@Override
	public void getBundle(Bundle bundle) {

	}

	

	@Override
	public void init() {
		// Must be set first, because the click listeners and doCommand all go through context.
		context = this;
		isTwoExit(true);
		accountStatus = AccountStatus.getAccountStatusInstance();
		
		//签到免费送
		jinbi = findViewById(R.id.iv_jingbi);
		// With a single value, the animator runs from the view's current translationY to 60 px in
		// 400 ms, then restarts from the beginning forever until onDestroy cancels it.
		ObjectAnimator animator = ObjectAnimator.ofFloat(jinbi, "translationY", 60);
		animator.setDuration(400);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
		jinbiAnimator = animator;
		ivSignIn = (TextView) findViewById(R.id.t_head_iv_signin);
		
		
		knowdgeListview = (TodayListview) findViewById(R.id.ll_knowledge);

		topicView = (LinearLayout) findViewById(R.id.ll_topic);
		topicPagerLayout = (ViewPagerLayout) findViewById(R.id.today_topic_view_pager_layout);
		LayoutParams lpnew = (LayoutParams) topicPagerLayout.getLayoutParams();
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final int SCREEN_WIDTH = dm.widthPixels;
		// The topic carousel height is the screen width divided by 2.8, truncated: a 1080 px wide
		// screen gives 385 px.
		lpnew.height = (int) (SCREEN_WIDTH / 2.8);
		topicPagerLayout.setLayoutParams(lpnew);
		topicTv = (TextView) findViewById(R.id.today_topic_view_name);

		shenbaLayout = (LinearLayout) findViewById(R.id.ll_shenba);
		adTitle = (TextViewCustom) findViewById(R.id.ad_title);
		shenBaCoverFlow = (CustomCoverFlow) findViewById(R.id.shen_ba_gralley);

		//今日必读
		jinribidu= (LinearLayout)findViewById(R.id.jinribidu);
		jinribidu.setBackgroundColor(0xffffffff);
		//精选文章无图
		llFeaturedHotPosts = (LinearLayout) findViewById(R.id.featured_hot_posts);
		llHotPosts = (LinearLayout) findViewById(R.id.featured_hot_posts_parent);
        //顶部广告图
		adlayout = (ViewPagerLayout) findViewById(R.id.ll_ads);
		
		jingxuanwenzi = (RelativeLayout) findViewById(R.id.jingxuanwenzi);
		jingxuanwenzi1 = (RelativeLayout) findViewById(R.id.jingxuanwenzi1);
		tvMoreThread = (TextView) findViewById(R.id.tv_more_tiezi);
		tvMoreThread1 = (TextView) findViewById(R.id.tv_more_tiezi1);
		toolTest = (ToolTest) findViewById(R.id.tool_test);
		// Calls Main.switchActivity with "froum", then sends the MORE_HOT_THREAD broadcast
		// declared by BbsMainActivity.
		tvMoreThread.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Main.switchActivity(context, "froum");
				context.sendBroadcast(new Intent().setAction(BbsMainActivity.MORE_HOT_THREAD));
			}
		});

		todayCalraTraTopView = (TodayCalraTraTopView) findViewById(R.id.ll_topic_view);
		toolslayaout1 = (LinearLayout)findViewById(R.id.tools_ll1);
		toolslayaout2	= (LinearLayout)findViewById(R.id.tools_ll2);
		ivSignIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens only after a response has supplied at least one benefit; before
				// that, a tap has no effect.
				if(benefits!=null&&benefits.size()>0){
				showFuDaiDialog(benefits);
				}
			}
		});

		// parseInt runs only on a non-empty value; a non-numeric stored string would throw
		// NumberFormatException here.
		if(!StringUtils.isEmpty(SharePrefUtil.getString(aty, "app_period",""))){
			app_period =Integer.parseInt(SharePrefUtil.getString(aty, "app_period",""));
		}
		// Starts the network request; a successful response is handled in doCommand.
		requestService();

		todayHotPosts = (LinearLayout) findViewById(R.id.today_hot_posts);
		todayHotPosts.setBackgroundColor(0xffffffff);

		llHotPosts1 = (LinearLayout) findViewById(R.id.featured_hot_posts_parent1);
		llHotPosts1.setBackgroundColor(0xffffffff);

		// The more link under the forum list opens YuerTeach rather than switching tabs.
		tvMoreThread1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.intentDoActivity(context,YuerTeach.class);
			}
		});

	}

	


	@Override
	public void requestService() {
		// userid is refreshed only while logged in; otherwise it keeps its earlier value, which is
		// null until a login has been seen.
		if (accountStatus.isSucceed()) {
			userid = accountStatus.getEnterEntity().getUserId();
		}
		// The same value, -1000, is sent as both day_start and day_end.
		int start = -1000;
		KJHttpDes http = new KJHttpDes(aty);
		String url ="https://open.api.example/app/app/153/index?source=android&age=0&uid="+userid+"&day_start="+start+"&day_end="+start+"&time="+PregnanceDateFormatUtil.getNewTime();
		// On handshake success, the raw payload goes straight to doCommand.
		http.urlGet(url,new HandshakeStringCallBack(context,false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The base failure handling runs first, then a short toast with the no_internet
				// string appears centered on screen.
				super.onFailure(t, errorNo, strMsg);
				Toast toast = Toast.makeText(aty,
						R.string.no_internet,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * 解析json数据
	 * 
	 * @param data
	 */
	@Override
	public void doCommand(String data) {
		// Empty data leaves every section as it was. Malformed JSON makes Gson throw
		// JsonSyntaxException out of this method.
		if (!StringUtils.isEmpty(data)) {
			Gson gson = new Gson();
			TodayMainEntity entity = gson.fromJson(data,
					TodayMainEntity.class);
			TodayMainDataEntity todayMainDataEntity = entity.getData();
            if(todayMainDataEntity!=null){

				//签到免费送福袋数据
				if (todayMainDataEntity.getBenefits()!=null&&todayMainDataEntity.getBenefits().size()>0){
					benefits  =todayMainDataEntity.getBenefits();
				}

				// 顶部广告
				if (todayMainDataEntity != null
						&& todayMainDataEntity.getFirst() != null
						&& todayMainDataEntity.getFirst().size() > 0) {
					// The top banner receives the whole first list; a null or empty list hides it.
					todayCalraTraTopView.setVisibility(View.VISIBLE);
					todayCalraTraTopView.setEntity(todayMainDataEntity.getFirst());

				} else {
					todayCalraTraTopView.setVisibility(View.GONE);
				}

				//知识新闻广告
				if(todayMainDataEntity.getKnowledge()==null&&todayMainDataEntity.getApprec()==null){
					knowdgeListview.setVisibility(View.GONE);
					jinribidu.setVisibility(View.GONE);
				}else{
					knowdgeListview.setData(todayMainDataEntity.getKnowledge(),todayMainDataEntity.getApprec());
					knowdgeListview.setVisibility(View.VISIBLE);
					jinribidu.setVisibility(View.VISIBLE);
				}
				// 图片广告

				if (todayMainDataEntity.getAd() != null
						&& todayMainDataEntity.getAd().size() > 0) {
					adlayout.setVisibility(View.VISIBLE);

					// 下载广告图片
					ArrayList<String> adUrls = new ArrayList<String>();
					// adUrls and finalEntitys are filled in step, so the carousel image at index i
					// belongs to finalEntitys.get(i). Entries lacking an image, function name or
					// function value are dropped from both lists.
					final ArrayList<TodayKnowdgeEntity> finalEntitys = new ArrayList<TodayKnowdgeEntity>();
					for (TodayKnowdgeEntity advEntity : todayMainDataEntity
							.getAd()) {
						if (advEntity != null
								&& !TextUtils.isEmpty(advEntity.getImage())
								&& !TextUtils.isEmpty(advEntity
										.getFunction_name())
								&& !TextUtils.isEmpty(advEntity
										.getFunction_value())) {
							adUrls.add(advEntity.getImage());
							finalEntitys.add(advEntity);
						}
					}

					adlayout.setImageResources(adUrls,
							new ImageCycleViewListener() {
								@Override
								public void onImageClick(int position,
										View imageView) {
									// 友盟
									if (position == 1) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "beiyun");
										MobclickAgent
												.onEvent(context,
														"guanggao_one",
														map);
									} else if (position == 2) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "beiyun");
										MobclickAgent
												.onEvent(context,
														"guanggao_two",
														map);
									} else if (position == 3) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "beiyun");
										MobclickAgent
												.onEvent(context,
														"guanggao_three",
														map);
									} else if (position == 4) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "beiyun");
										MobclickAgent
												.onEvent(context,
														"guanggao_four",
														map);
									} else if (position == 5) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "beiyun");
										MobclickAgent
												.onEvent(context,
														"guanggao_five",
														map);
									}
									// Takes the tapped item by its position in the filtered list
									// and opens its function name and value through UrlLink.
									UrlLink.linkFunction(
											aty,
											finalEntitys.get(position)
													.getFunction_name(),
											finalEntitys.get(position)
													.getFunction_value(), "");
								}

								@Override
								public void displayImage(String imageURL,
										SmartImageView imageView) {
									// Image loading for each carousel page is handed to
									// MyImageLoader.
									MyImageLoader.getInstance(aty)
											.displayImage(imageURL, imageView);
								}
							});
				} else {
					adlayout.setVisibility(View.GONE);
				}

				// 话题广告
				if (todayMainDataEntity != null
						&& todayMainDataEntity.getTopic() != null
						&& todayMainDataEntity.getTopic().size() > 0) {
					topicView.setVisibility(View.VISIBLE);

				    
					// 下载广告图片
					ArrayList<String> urls = new ArrayList<String>();
					ArrayList<TodayKnowdgeEntity> entitys = todayMainDataEntity.getTopic();
					// Filtered the same way as the image ads, so urls and finalEntitys stay
					// index-aligned.
					final ArrayList<TodayKnowdgeEntity> finalEntitys = new ArrayList<TodayKnowdgeEntity>();
					for (TodayKnowdgeEntity topicEntity : entitys) {
						if (!TextUtils
								.isEmpty(topicEntity.getImage())
								&& !TextUtils.isEmpty(topicEntity
										.getFunction_name())
								&& !TextUtils.isEmpty(topicEntity
										.getFunction_value())) {
							urls.add(topicEntity.getImage());
							finalEntitys.add(topicEntity);
						}
					}
					// Number of kept topics, captured for the selection listener below.
					final int size = finalEntitys.size();
					topicPagerLayout
							.setItemSelectedListener(new ItemSelectedListener() {
								@Override
								public void onItemSelected(int index) {
									// The selection index is taken modulo the kept count: with 3
									// topics, index 4 shows the title of the entry at index 1.
									topicTv.setText(finalEntitys.get(
											index % size).getTitle());
								}
							});
					topicPagerLayout
							.setImageResources(
									urls,
									new ImageCycleViewListener() {
										@Override
										public void onImageClick(int position,
												View imageView) {
											// 友盟
											if (position == 1) {
												HashMap<String, String> map = new HashMap<String, String>();
												map.put("type", "beiyun");
												MobclickAgent.onEvent(
														context,
														"ylzt_one",
														map);
											} else if (position == 2) {
												HashMap<String, String> map = new HashMap<String, String>();
												map.put("type", "beiyun");
												MobclickAgent.onEvent(
														context,
														"ylzt_two",
														map);
											}
											UrlLink.linkFunction(
													aty,
													finalEntitys
															.get(position)
															.getFunction_name(),
													finalEntitys
															.get(position)
															.getFunction_value(),
													"");
										}

										@Override
										public void displayImage(
												String imageURL,
												SmartImageView imageView) {
											MyImageLoader.getInstance(aty)
													.displayImage(imageURL,
															imageView);
										}
									});
				} else {
					topicView.setVisibility(View.GONE);
				}

				//深八广告
				if(todayMainDataEntity != null
						&& todayMainDataEntity.getIndex_ad() != null
						&& todayMainDataEntity.getIndex_ad().getAd_list() != null
						&& todayMainDataEntity.getIndex_ad().getAd_list().size() > 0){
					// The strip is built only by the first response that yields usable ads; later
					// responses keep the existing adapter and just show it.
					if(!shenBaIsSucess){

						ArrayList<String> urls = new ArrayList<String>();
						final ArrayList<ShenBaAd> ads = new ArrayList<ShenBaAd>();
						for (ShenBaAd ad : todayMainDataEntity.getIndex_ad().getAd_list()) {
							// Ads without an image URL or a target URL are skipped, which keeps
							// ads and urls aligned.
							if(TextUtils.isEmpty(ad.getImageUrl()) || TextUtils.isEmpty(ad.getTargetUrl())){
								continue;
							}
							ads.add(ad);
							urls.add(ad.getImageUrl());
						}

						if(ads.size() >0 && urls.size() > 0){
							shenbaLayout.setVisibility(View.VISIBLE);
							adTitle.setText(todayMainDataEntity.getIndex_ad().getTitle());
							shenBaCoverFlow.setAdapter(new ShenBaAdapter(context, urls, ads));
							// Selection starts at the position equal to the ad count. With 3 ads
							// that is position 3, which the click handler maps back to ad 0
							// through position % ads.size().
							shenBaCoverFlow.setSelection(urls.size());
							shenBaCoverFlow.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									// 友盟深八
									{
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "beiyun");
										MobclickAgent.onEvent(context, "shenbatemai", map);
									}
									Bundle bundle = new Bundle();
									// position % ads.size() turns a cover-flow position into an ad
									// index; for example, position 7 with 3 ads opens ad 1.
									bundle.putString("url", ads.get(position % ads.size()).getTargetUrl());
									bundle.putBoolean("isNeedHelp", false);
									bundle.putBoolean("isNeedHead", true);
									bundle.putBoolean("isHtmlTitle", true);
									bundle.putBoolean("isShare", true);
									// Opens the target URL in C_WebView with a header, HTML title
									// and sharing enabled.
									context.intentDoActivity(context, C_WebView.class,false,bundle);

								}
							});
                            // Set only after a non-empty adapter is installed. If every ad was
                            // invalid, the flag stays false and the next response tries again.
                            shenBaIsSucess = true;
						}
						else{
							shenbaLayout.setVisibility(View.GONE);
						}

					}else{
						shenbaLayout.setVisibility(View.VISIBLE);
					}

				}else{
					shenbaLayout.setVisibility(View.GONE);
				}

				// The tools panel shows the tools list when it is non-empty and hides otherwise.
				if(todayMainDataEntity != null
						&& todayMainDataEntity.getTools() != null
						&& todayMainDataEntity.getTools().size() > 0){
					toolTest.setVisibility(View.VISIBLE);
					toolTest.setData(todayMainDataEntity.getTools());
				}
				else{
					toolTest.setVisibility(View.GONE);
				}
				// 精彩话题
             todayBbs = todayMainDataEntity.getBbs();
             // A non-null list, even an empty one, goes to doCommandHotPosts before isNeed is set.
             // The first call therefore adds rows (or toasts when empty), and later calls add
             // none.
             if(todayBbs!=null) {
					doCommandHotPosts(todayBbs);
					isNeed =true;
					jingxuanwenzi.setVisibility(View.VISIBLE);
                 } else {
					llHotPosts.setVisibility(View.GONE);
					jingxuanwenzi.setVisibility(View.GONE);
				}



             todayForum = todayMainDataEntity.getForum();
             // Same pattern as bbs, using isNeed1 and the todayHotPosts container.
             if (todayForum!=null){

				 todayhot(todayForum);
				 isNeed1 = true;
				 jingxuanwenzi1.setVisibility(View.VISIBLE);
			 }
			 else
			 {
				 llHotPosts1.setVisibility(View.GONE);
				 jingxuanwenzi1.setVisibility(View.GONE);
			 }


            }
		}

	}


	//今日热帖
	private void todayhot(List<TodayMainEntity.Forum> forum) {
		// An empty list only shows a toast. Otherwise, rows are appended to todayHotPosts, but
		// only while isNeed1 is still false.
		if (forum.size() == 0) {
			Toast.makeText(context, "已经没有了哦！", Toast.LENGTH_SHORT).show();
		} else {
			// 只在首次加载时添加条目
			if (!isNeed1) {
				for (int i = 0; i < forum.size(); i++) {
					View item = addHot(forum, i);
					todayHotPosts.addView(item);
				}
			}
		}
	}

	@Override
	public void setRootView() {
		// Supplies the layout whose views init looks up by id.
		setContentView(R.layout.today_not_pregnant);
	}

	@Override
	public void onDestroy() {
		// Cancels the endless coin animation before the base teardown so it stops with the screen.
		if (jinbiAnimator != null) {
			jinbiAnimator.cancel();
		}
		super.onDestroy();
	}




//今日热帖条目
private View addHot(List<TodayMainEntity.Forum> choicenessTopicEntities,
					final int index) {
	// Builds one forum row from today_hot. The shared viewHolder field is overwritten for each
	// row, while the row's own holder is kept in its tag.
	viewHolder = new ViewHolder();
	View convertView = LayoutInflater.from(context).inflate(
			R.layout.today_hot, null);
	viewHolder.llRoot = (LinearLayout) convertView
			.findViewById(R.id.bbs_choice_fragment_adapter_recommend_ll_root);
	viewHolder.ivImage = (SmartImageView) convertView
			.findViewById(R.id.bbs_choice_fragment_adapter_iv_image);
	viewHolder.tvTitle = (TextView) convertView
			.findViewById(R.id.bbs_choice_fragment_adapter_tv_title);
	viewHolder.tvForum = (TextView) convertView.findViewById(R.id.source);
	convertView.setTag(viewHolder);
	final TodayMainEntity.Forum item = choicenessTopicEntities
			.get(index);
	// The default picture is set first, so rows without an image keep it.
	viewHolder.ivImage.setImageResource(R.drawable.today_phonto_default);
	if (!StringUtils.isEmpty(item.getImage())) {

		// A "[model]" placeholder in the URL is replaced with "m", so ".../[model]/a.jpg" loads
		// ".../m/a.jpg".
		if(! item.getImage().contains("[model]")){
			viewHolder.ivImage.setImageUrl(item.getImage());
		} else {
			viewHolder.ivImage.setImageUrl(item.getImage().replace("[model]",
					"m"));
		}
	}
	viewHolder.tvTitle.setText(item.getTitle());
	viewHolder.tvForum.setText(item.getDescription());

	viewHolder.llRoot.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Opens the post URL in C_WebView with isShare false and all the other flags set to
			// true.
			Bundle bundle = new Bundle();
			bundle.putString("url", item.getUrl());
			bundle.putBoolean("isShare", false);
			bundle.putBoolean("isNeedHelp", false);
			bundle.putBoolean("isHtmlTitle", true);
			bundle.putBoolean("isNeedHead", true);
			bundle.putBoolean("isLoad", true);
			bundle.putBoolean("isNeedGetShareData", true);
			bundle.putBoolean("isNeedBook", true);
			context.intentDoActivity(context, C_WebView.class, false, bundle);

		}
	});
	return convertView;
}




	/**
	 * 精彩话题
	 *
	 * @param todayBbs
	 */
	private void doCommandHotPosts(List<TodayBbs> todayBbs) {
		// Same rule as todayhot: an empty list toasts, and a non-empty one adds rows to
		// llFeaturedHotPosts only on the first fill.
		if (todayBbs.size() == 0) {
			Toast.makeText(aty, "已经没有了哦！", Toast.LENGTH_SHORT).show();
		} else {
			// 只在首次加载时添加条目
			if (!isNeed) {
				for (int i = 0; i < todayBbs.size(); i++) {
					View item = addHotPosts(todayBbs,  i);
					llFeaturedHotPosts.addView(item);
				}
			}
		}
	}

	/**
	 * 加入图片和文章内容的view
	 *
	 * @param choicenessTopicEntities
	 * @param index
	 * @return
	 */
	private View addHotPosts(List<TodayMainEntity.TodayBbs> choicenessTopicEntities,
                             final int index) {
		// Builds one featured-post row from bbs_choice_fragment_adapter_item, filling in the
		// picture, title, forum name, view count and reply count.
		viewHolder = new ViewHolder();
		View convertView = LayoutInflater.from(aty).inflate(
				R.layout.bbs_choice_fragment_adapter_item, null);
		viewHolder.llRoot = (LinearLayout) convertView
				.findViewById(R.id.bbs_choice_fragment_adapter_recommend_ll_root);
		viewHolder.ivImage = (SmartImageView) convertView
				.findViewById(R.id.bbs_choice_fragment_adapter_iv_image);
		viewHolder.tvTitle = (TextView) convertView
				.findViewById(R.id.bbs_choice_fragment_adapter_tv_title);
		viewHolder.tvBrowser = (TextView) convertView
				.findViewById(R.id.browser);
		viewHolder.tvComment = (TextView) convertView.findViewById(R.id.comment);
		viewHolder.tvForum =(TextView )convertView.findViewById(R.id.source);
		convertView.setTag(viewHolder);
		final  TodayMainEntity.TodayBbs item = choicenessTopicEntities
				.get(index);

		viewHolder.ivImage.setImageResource(R.drawable.today_phonto_default);
		if (!StringUtils.isEmpty(item.getPicurl())) {
			viewHolder.ivImage.setImageUrl(item.getPicurl());
		}
		viewHolder.tvTitle.setText(item.getTitle());
		viewHolder.tvForum.setText(item.getFname());
		viewHolder.tvBrowser.setText(item.getViews());
		viewHolder.tvComment.setText(item.getReplies());

		viewHolder.llRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indexes 1 to 4 log jxtz events; index 0 and anything above 4 log none.
				if (index == 1) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "beiyun");
					MobclickAgent
							.onEvent(context, "jxtz_one", map);
				} else if (index == 2) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "beiyun");
					MobclickAgent
							.onEvent(context, "jxtz_two", map);
				} else if (index == 3) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "beiyun");
					MobclickAgent
							.onEvent(context, "jxtz_three",
									map);
				} else if (index == 4) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "beiyun");
					MobclickAgent
							.onEvent(context, "jxtz_four", map);
				}
				Bundle bundle = new Bundle();
				// Opens F_TopicDetail, passing the post's resource value as tId.
				bundle.putString("tId", item.getResource());
				intentDoActivity(aty,
						F_TopicDetail.class, false, bundle);
			}
		});
		return convertView;
	}
	/**
	 * Child views of one inflated row. Each row gets its own instance, stored as that row's view
	 * tag.
	 */
	private class ViewHolder {
		public LinearLayout llRoot;
		public SmartImageView ivImage;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvForum;
		public TextView tvBrowser;
		public TextView tvComment;
	}
	/**
	 * Rebuilds llAdvice from scratch, adding one full-width image for each entry that has a size.
	 */
	private void setAdvice(ArrayList<TodayKnowdgeEntity> ad) {
		llAdvice.removeAllViews();
		for (int i = 0; i < ad.size(); i++) {
			final TodayKnowdgeEntity entity = ad.get(i);
			if(entity.getHeight()==0 && entity.getWidth()==0)
				continue;
			SmartImageView sivAdvice = new SmartImageView(aty);
			sivAdvice.setImageUrl(entity.getImage());
			// Height keeps the image's aspect ratio at full screen width using integer math: a 750
			// x 300 image on a 1080 px screen gets 1080*300/750 = 432 px.
			int height = getWidth() * entity.getHeight() / entity.getWidth();
			sivAdvice.setLayoutParams(new RelativeLayout.LayoutParams(
					getWidth(), height));
			sivAdvice.setScaleType(ScaleType.FIT_CENTER);
			sivAdvice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping an image opens its function name and value through UrlLink.
					UrlLink.linkFunction(aty, entity.getFunction_name(),
							entity.getFunction_value(), "");
				}
			});
			llAdvice.addView(sivAdvice);
		}
	}
	/**
	 * 屏幕宽
	 * @return
	 */
	private int getWidth() {
		// Width in pixels of the window manager's default display.
		WindowManager wm = aty.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	/**
	 * 显示签到免费送的福袋
	 */
	private void showFuDaiDialog(ArrayList<Benefit>benefits) {
		// The page coin is hidden while the dialog is open; the dismiss listener shows it again.
		jinbi.setVisibility(View.INVISIBLE);
		fuDaiDialog = new AlertDialog.Builder(context).create();
		fuDaiDialog.setCanceledOnTouchOutside(true);
		// show() comes before the window content is replaced, so fu_dai_dialog takes the place of
		// the alert's own layout. The gravity puts the dialog at the top right.
		fuDaiDialog.show();
		Window window = fuDaiDialog.getWindow();
		window.setGravity(Gravity.TOP | Gravity.RIGHT ); // 此处可以设置dialog显示的位置
		window.setContentView(R.layout.fu_dai_dialog);
		// Each benefit adds one wrap-content item to item_contener.
		LinearLayout itemContener = (LinearLayout) window.findViewById(R.id.item_contener);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();
		for (final Benefit benefit: benefits) {
			View view = View.inflate(context, R.layout.fu_dai_item, null);
			((TextView) view.findViewById(R.id.fu_dai_item_tv)).setText(benefit.getTitle());
			MyImageLoader.getInstance(context).displayImage(benefit.getImage(), (ImageView) view.findViewById(R.id.fu_dai_item_iv));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Dismissing first also triggers the dismiss listener, which stops the
					// animators and shows the page coin again.
					if(fuDaiDialog!=null && fuDaiDialog.isShowing()){
						fuDaiDialog.dismiss();
					}

					// Ids 1, 2 and 3 choose the analytics event; any other id leaves evenID null.
					String evenID = null;
					if (benefit.getId()==1){
						evenID = "fulizhan_qiandao";
					}else if (benefit.getId()==2){
						evenID = "fulizhan_yaoqing";
					}else if (benefit.getId()==3){
						evenID = "fulizhan_choujiang";
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "beiyun");
					MobclickAgent.onEvent(context, evenID, map);
					AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
					// Logged-in users get the benefit link in C_WebView; everyone else is sent to
					// A_Enter.
					if(accountStatus.isSucceed()){
						Bundle bundle = new Bundle();
						bundle.putString("url", benefit.getLink());
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead", true);
						bundle.putBoolean("isHtmlTitle", true);
						bundle.putBoolean("isShare", true);
						bundle.putBoolean("isNeedGetShareData", true);
						bundle.putBoolean("isNeedBook", true);
						context.intentDoActivity(context, C_WebView.class,false,bundle);
					}else{
						context.intentDoActivity(context,A_Enter.class);
					}
				}
			});
			itemContener.addView(view, layoutParams);
			// This local jinbi is the coin inside the dialog window, not the page field. Each
			// benefit starts another endless animator on it and records it, so all of them are
			// cancelled on dismiss.
			View jinbi = window.findViewById(R.id.iv_jingbi);
			ObjectAnimator animator = ObjectAnimator.ofFloat(jinbi, "translationY", 60);
			animator.setDuration(400);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.start();
			animators.add(animator);
		}
		fuDaiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancels every animator started in the loop, then restores the page coin.
				for (ObjectAnimator a : animators) {
					a.cancel();
				}
				jinbi.setVisibility(View.VISIBLE);
			}
		});
	}
}
