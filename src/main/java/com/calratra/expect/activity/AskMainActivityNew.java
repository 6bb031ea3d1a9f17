/*
 * Builds a screen around one pull-to-refresh list: the list rows are paged lectures, and header
 * views stacked above them hold a search bar, a block of five core-question entries for a chosen
 * week, and a set of expert column rows. init works out the starting week from the stored due date
 * and the app_period setting, then fires three independent requests whose replies fill the lecture
 * rows, the expert headers and the topic block. The week field is shared state: the arrow buttons
 * change it and refetch topics, and GoCore reads it to pick a page title. The page field ties the
 * refresh listener to requestService and doCommand, where page 1 rebuilds the adapter and later
 * pages append to it.
 */
package com.calratra.expect.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.bean.ExpertColumnListEntity;
import com.calratra.expect.bean.ExpertMainModel;
import com.calratra.expect.bean.LatestTopicEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.StateView;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

public class AskMainActivityNew extends MyActivity {

	private ImageView ivAskMainLeft;
	private ImageView ivAskMainRight;
	/**
	 * Week index sent with the topic request and used in the block's heading; init and the arrow
	 * buttons keep it within 1..88.
	 */
	private int week = 1;
	ExpertMainModel mExpertMainModel;
	private PullToRefreshListView listView;
	private StateView stateView;
	private LinearLayout lState;
	/**
	 * Lecture page sent by requestService; pull-down resets it to 1, pull-up increments it, and
	 * doCommand treats 1 as a fresh list.
	 */
	int page = 1;
	/**
	 * Header views inflated once in init; mainHexin holds the week arrows and the five topic
	 * entries, fuzhuzhuanjia goes above the expert rows and kaijiang below them.
	 */
	View mainHexin,kaijiang,fuzhuzhuanjia;
	
	private com.calratra.expect.appwidget.RoundImageView tvCoreQustionFistBtn;

	private com.calratra.expect.appwidget.RoundImageView tvCoreQustionSecondBtn;

	private TextView tvCoreQustionThirdBtn;

	private TextView tvCoreQustionFourthBtn;

	private TextView tvCoreQustionFifthBtn;

	/**
	 * Detail links for the five topic entries, set by doCommandLates; a link from an earlier week
	 * is kept when a new response has no item at that index.
	 */
	private String fistCoreUrl;
	private String secondCoreUrl;
	private String thirdCoreUrl;
	private String fourthCoreUrl;
	private String fifthCoreUrl;
	private LinearLayout llSearchBtn;
	
	/**
	 * Scratch references rebound to each expert row inflated in doCommandExpert; after the loop
	 * they point only at the last row.
	 */
	View expert;
	private RoundImageView rivExpertIcon;
	private RelativeLayout rlItem;
	private TextView tvExpertQuestion;
	private TextView tvExpertName;
	private TextView tvExpertHospital;
	private TextView tvQuestionContent;
	private SmartImageView sivQuestionPic;

	LinearLayout allLine;
	private TextView tvCoreQustionWeek;
	
	/**
	 * Created by doCommand on page 1 and appended to on later pages.
	 */
	ExpertListAdapter mExpertListAdapter;
	LinearLayout ly;
	/**
	 * Set once the expert headers and kaijiang are added, so a later expert reply, such as one
	 * from the state view's retry, adds no second copy.
	 */
	private boolean expertHeadersAdded = false;

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_main_activity_new);
	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void init() {
		
		lState = (LinearLayout) findViewById(R.id.lstate);
		

		stateView = new StateView(aty);
		ly = (LinearLayout) findViewById(R.id.ly);
		ly.setBackgroundColor(Color.WHITE);
		// The state view's own view goes into the lstate container; requestService's callbacks set
		// its state.
		lState.addView(stateView.getView());
		listView = (PullToRefreshListView) this
				.findViewById(R.id.ask_search_list_lv_search11); 

		listView.setBackgroundColor(Color.WHITE);

		
		View mainSearch = getLayoutInflater().inflate(
				R.layout.ask_main_search_header, null);
		
		mainHexin = getLayoutInflater().inflate(
				R.layout.ask_main_activity_hexin, null);
		
		kaijiang = getLayoutInflater().inflate(
				R.layout.ask_main_activity_kaijiang, null);
		
		fuzhuzhuanjia = getLayoutInflater().inflate(
				R.layout.fuzhu_zhuanjia, null);

		tvCoreQustionFistBtn = (com.calratra.expect.appwidget.RoundImageView) mainHexin
				.findViewById(R.id.core_qustion_fist_btn);

		tvCoreQustionSecondBtn = (com.calratra.expect.appwidget.RoundImageView) mainHexin
				.findViewById(R.id.core_qustion_second_btn);

		tvCoreQustionThirdBtn = (TextView) mainHexin
				.findViewById(R.id.core_qustion_third_btn);

		tvCoreQustionFourthBtn = (TextView) mainHexin
				.findViewById(R.id.core_qustion_fourth_btn);

		tvCoreQustionFifthBtn = (TextView) mainHexin
				.findViewById(R.id.core_qustion_fifth_btn);
		
		ivAskMainRight = (ImageView) (mainHexin.findViewById(R.id.ask_main_btn_right));
		ivAskMainLeft = (ImageView) (mainHexin.findViewById(R.id.ask_main_btn_left));
		
		tvCoreQustionWeek = (TextView) mainHexin.findViewById(R.id.core_qustion_week);
		llSearchBtn = (LinearLayout) mainSearch
				.findViewById(R.id.ask_main_search_btn);
		
		// BOTH enables pull-down and pull-up, which the listener set at the end of init turns into
		// page 1 or the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// An empty BitmapDrawable as selector draws nothing, so pressed rows show no highlight.
		listView.getRefreshableView().setSelector(new BitmapDrawable());
		// Headers appear in the order added: search bar, then the core-question block, then the
		// expert headers once their reply arrives.
		listView.getRefreshableView().addHeaderView(mainSearch);
		
		listView.getRefreshableView().addHeaderView(mainHexin);

		// The two banner images sit side by side: screen width less 30dp is halved, and height
		// follows 330:135. Example: a 1080px screen at density 3 gives 90px padding, width
		// (1080-90)/2 = 495, height 495*135/330 = 202 after integer division.
		int mPadding = DensityUtils.dip2px(this, 30);
		int screenWidth = (DensityUtils.getScreenW(this)-mPadding) / 2;
		// 宽高比 330:135
		int screenHeight = screenWidth * 135 / 330;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screenWidth, screenHeight);
		// A 10px right margin here and a 10px left margin on the second banner make a 20px gap
		// between them.
		lp.rightMargin = 10;

		LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(
				screenWidth, screenHeight);
		mp.leftMargin = 10;

		tvCoreQustionFistBtn.setLayoutParams(lp);
		tvCoreQustionSecondBtn.setLayoutParams(mp);

		// format[0] is taken as the week count and a positive format[1] adds one; for example {12,
		// 3} gives 13 and {12, 0} gives 12. No stored date leaves the local week at 0.
		String birthday = PregnanceDateFormatUtil.getConfinementDate(this);
		int week = 0;
		int[] format = null;
		if (birthday != null && !birthday.equals("")) {
			format = PregnanceFormatUtil.getBabyStateFormToday(birthday);
		}
		if (format != null) {
			week = format[0];
			if (format[1] > 0) {
				week += 1;
			}
		}
		if(!StringUtils.isEmpty(SharePrefUtil.getString(aty, "app_period", ""))){
			// A stored app_period of "0" adds 40, moving the count into the range the heading
			// shows as week minus 40; for example 5 becomes 45.
			if(SharePrefUtil.getString(aty, "app_period", "").equals("0")){
				week += 40;
			}
		}
		// 预产期是今天时按第41周处理
		if (birthday != null && !birthday.equals("")
				&& birthday.equals(PregnanceDateFormatUtil.getNewTime())) {
			week = 41;
		}

		// A computed 0 keeps the field's default of 1; other results are clamped to 1..88, so 95
		// becomes 88 and -3 becomes 1.
		if (week != 0) {
			this.week = week;
		}
		if (this.week < 0) {
			this.week = 1;
		}

		if (this.week >= 88) {
			this.week = 88;
		}
		// The state view's retry callback re-issues all three requests with the current page and
		// week.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				requestService();
				requestServiceForExpert();
				requestLatestTopicService();
			}
		});

		
		

		// The three replies arrive independently and each fills only its own part of the screen.
		requestService();
		requestServiceForExpert();
		requestLatestTopicService();
		
		
		setlistener();


		// Only the lecture rows are refreshed here; the topic block and expert headers are not
		// refetched.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestService();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				requestService();
			}

		});

	}

	/**
	 * Logs an analytics event, then opens the link in C_WebView with share, head, book and article
	 * flags set; a week below 40 gets the first title, 40 and above the second.
	 */
	private void GoCore(String url) {
		

		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("type", "zhuanjia");
		MobclickAgent.onEvent(aty, "hexinwent_jrxqy", hash);
		Bundle bundle1 = new Bundle();
		bundle1.putString("url", url);
		if(week<40){
			bundle1.putString("title", "孕周核心问题");
		}else{
			bundle1.putString("title", "育儿核心问题");
		}
		bundle1.putBoolean("isShare", true);
		bundle1.putBoolean("isNeedHead", true);
		bundle1.putBoolean("isHtmlTitle", true);
		bundle1.putBoolean("isArtical", true);
		bundle1.putBoolean("isNeedBook", true);
		bundle1.putBoolean("isShareCollect", false);
		
		intentDoActivity(AskMainActivityNew.this, C_WebView.class, false,
				bundle1);
	}

	/**
	 * Wires the week arrows, the search bar and the five topic entries, so it has to run after
	 * init has looked up these views.
	 */
	private void setlistener() {
		
		
		
		
		ivAskMainRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("type", "zhuanjia");
				MobclickAgent.onEvent(aty, "hexinwent_qhhxwt", hash);
				// Advances one week and refetches topics; at 88 the click only logs the event.
				if(week<88){
					week = week+1;
					requestLatestTopicService();
				}
				
			}
		});
		ivAskMainLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("type", "zhuanjia");
				MobclickAgent.onEvent(aty, "hexinwent_qhhxwt", hash);
				// Goes back one week and refetches topics; at 1 the click only logs the event.
				if(week>1){
					week = week-1;
					requestLatestTopicService();
				}
				
			}
		});
		
		llSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("type", "zhuanjia");
				MobclickAgent.onEvent(aty, "sousuo", hash);
				intentDoActivity(AskMainActivityNew.this,
						AskSearchActivity.class);
			}
		});

		// Each entry opens its page only when doCommandLates has stored a non-empty link for that
		// index.
		tvCoreQustionFistBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!StringUtils.isEmpty(fistCoreUrl)) {
					GoCore(fistCoreUrl);
				}
			}
		});
		tvCoreQustionSecondBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(secondCoreUrl)) {
					GoCore(secondCoreUrl);
				}
			}

		});
		tvCoreQustionThirdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(thirdCoreUrl)) {
					GoCore(thirdCoreUrl);
				}
			}
		});
		tvCoreQustionFourthBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!StringUtils.isEmpty(fourthCoreUrl)) {
					GoCore(fourthCoreUrl);
				}
				
				
			}
		});
		tvCoreQustionFifthBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(fifthCoreUrl)) {
					GoCore(fifthCoreUrl);
				}
			}
		});
	}

	/**
	 * Fetches one page of lectures, adding app_period to the query only when it is stored
	 * non-empty. Success hands the body to doCommand, sets the state view to 4 and cancels it.
	 */
	@Override
	public void requestService() {
		KJHttpDes http = new KJHttpDes(aty);
		String url = "" ;
		if(!StringUtils.isEmpty(SharePrefUtil.getString(aty, "app_period", ""))){
			 url = "http://open.api.example/app/v1/expert/lecture?"
			+ "source=android&catalogid=0&page=" + page + "&app_period="+SharePrefUtil.getString(aty, "app_period", "");
		}else{
			 url = "http://open.api.example/app/v1/expert/lecture?"
			+ "source=android&catalogid=0&page=" + page ;
		}
		http.urlGet(url, new HandshakeStringCallBack(aty, false) {

			@Override
			public void onHandshakeSuccess(String resultJson, int code, String msg) {
				doCommand(resultJson);
				stateView.setState(4);
				stateView.cancel();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The refresh has to be ended here, since on failure doCommand, which otherwise
				// calls onRefreshComplete, is not reached; the state view is then set to 2.
				listView.onRefreshComplete();
				stateView.setState(2);
			}

		});
	}

	/**
	 * Fetches topics for the current week with the HTTP config's cache turned on; a non-positive
	 * code toasts the server message and leaves the block unchanged.
	 */
	private void requestLatestTopicService() {
		org.kymjs.aframe.http.HttpConfig config = new HttpConfig();
		config.setUseCache(true);
		KJHttpDes http = new KJHttpDes(aty, config);
		String url = "http://open.api.example/app/health/topic/latesttopic" + "?week=" + week;
		http.urlGet(url, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String resultJson, int code2, String msg) {
		
				if (code2 > 0) {
					doCommandLates(resultJson);
				} else {
					ToastUtil.toast(aty, msg);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 处理最新话题数据
	 * 
	 */
	protected void doCommandLates(String result) {
		// The body is parsed again and its own code re-checked; a non-positive code toasts the
		// entity's message.
		if (result != null) {
			Gson mGson = new Gson();
			LatestTopicEntity entity = mGson.fromJson(result,
					LatestTopicEntity.class);
			if (entity.getCode() > 0) {
				if (entity.getData() != null) {
					// Above 40 the heading uses the second form with week minus 40, so 45 shows 5;
					// 1..40 uses the first form with the week itself.
					if(week>40){
						tvCoreQustionWeek.setText("育儿"+(week-40)+"周核心问题");
					}else{
						tvCoreQustionWeek.setText("孕"+week+"周核心问题");
					}
					// All five entries are made visible even when fewer items arrive; entries
					// without an item keep their earlier image, text and link.
					tvCoreQustionFistBtn.setVisibility(View.VISIBLE);
					tvCoreQustionSecondBtn.setVisibility(View.VISIBLE);
					tvCoreQustionThirdBtn.setVisibility(View.VISIBLE);
					tvCoreQustionFourthBtn.setVisibility(View.VISIBLE);
					tvCoreQustionFifthBtn.setVisibility(View.VISIBLE);
					ArrayList<LatestTopicEntity.Item> item = entity.getData();
					// Items map by index: 0 and 1 fill the banners, checked on getImage but shown
					// from getImage_banner; 2 to 4 fill the text entries. Items past index 4 are
					// ignored, and an item lacking the checked field leaves its slot unchanged.
					for (int i = 0; i < item.size(); i++) {
						if (item.get(i).getImage() != null) {
							if (i == 0) {
								MyImageLoader.getInstance(aty).displayImage(
										item.get(i).getImage_banner(),
										tvCoreQustionFistBtn);
								fistCoreUrl = item.get(i).getTopicDetailUrl();
							}
							if (i == 1) {
								MyImageLoader.getInstance(aty).displayImage(
										item.get(i).getImage_banner(),
										tvCoreQustionSecondBtn);
								secondCoreUrl = item.get(i).getTopicDetailUrl();
							}
						}

						if (item.get(i).getTitle() != null) {
							if (i == 2) {
								tvCoreQustionThirdBtn
										.setText(item.get(i).getTitle());
								thirdCoreUrl = item.get(i).getTopicDetailUrl();
							}
							if (i == 3) {
								tvCoreQustionFourthBtn.setText(item.get(i)
										.getTitle());
								fourthCoreUrl = item.get(i).getTopicDetailUrl();
							}
							if (i == 4) {
								tvCoreQustionFifthBtn
										.setText(item.get(i).getTitle());
								
								fifthCoreUrl = item.get(i).getTopicDetailUrl();
							}
						}
					}

				}

			} else {
				ToastUtil.toast(this, entity.getMsg());
			}

		}
	}

	@Override
	public void doCommand(String resultJson) {
		// An empty body completes the refresh and returns, leaving the list as it was.
		listView.onRefreshComplete();
		if (StringUtils.isEmpty(resultJson)) {
			return;
		}
		Gson mGson = new Gson();
		mExpertMainModel = mGson.fromJson(resultJson, ExpertMainModel.class);

		// A non-empty lecture list is shown, with page 1 replacing the adapter and later pages
		// appending. An empty result hides the list only on page 1, which also hides its headers
		// since they belong to the same ListView; an empty later page leaves earlier rows in
		// place.
		if (mExpertMainModel.getData().getLectures().getData() != null
				&& mExpertMainModel.getData().getLectures().getData().size() > 0) {
			listView.setVisibility(View.VISIBLE);

			if (page == 1) {
				mExpertListAdapter = new ExpertListAdapter(
						aty,
						mExpertMainModel.getData().getLectures().getData(),
						listView);
				listView.setAdapter(mExpertListAdapter);
			} else {
				// Appending needs the adapter that a page-1 reply created.
				mExpertListAdapter.addData(mExpertMainModel.getData()
						.getLectures().getData());
			}

		} else {
			if (page == 1) {
				listView.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Fetches the first 10 expert columns with caching on; a non-positive handshake code toasts
	 * the message, otherwise doCommandExpert builds the header rows.
	 */
	public void requestServiceForExpert() {
		HttpConfig config = new HttpConfig();
		config.setUseCache(true);
		KJHttpDes http = new KJHttpDes(this, config);
		String url = "http://open.api.example/app/health/expert/getcolumnlist?"
				+ "&size=10&page=1";
		http.urlGet(url, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String resultJson, int code2, String msg) {
				if (code2 > 0) {
					doCommandExpert(resultJson);
				} else {
					ToastUtil.toast(AskMainActivityNew.this, msg);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			private void doCommandExpert(String resultJson) {
				// Headers added here go below the two added in init: fuzhuzhuanjia, then one row
				// per column, then kaijiang. kaijiang is added once whenever the body is non-null, even
				// when the code is not positive or the list is empty.
				if (resultJson != null && !expertHeadersAdded) {
					Gson mGson = new Gson();
					final ExpertColumnListEntity entity = mGson.fromJson(
							resultJson, ExpertColumnListEntity.class);
					if (entity.getCode() > 0) {
						if (entity.getData().getList() != null
								&& entity.getData().getList().size() > 0) {
							listView.getRefreshableView().addHeaderView(fuzhuzhuanjia);
							for (int i = 0; i < entity.getData().getList()
									.size(); i++) {
								final ExpertColumnListEntity.Item item = entity.getData().getList()
										.get(i);

								// Each column gets a freshly inflated row, and the shared view
								// fields are rebound to it before it is filled.
								expert = getLayoutInflater().inflate(
										R.layout.ask_main_expert_xlistview_item, null);
								rivExpertIcon = (RoundImageView) expert
										.findViewById(R.id.ask_main_expert_icon);
								rlItem = (RelativeLayout) expert
										.findViewById(R.id.ask_main_expert_item);
								tvExpertQuestion = (TextView) expert
										.findViewById(R.id.ask_main_solve_question);
								tvExpertName = (TextView) expert
										.findViewById(R.id.ask_main_expert_name);
								tvExpertHospital = (TextView) expert
										.findViewById(R.id.ask_main_hospital_name);
								tvQuestionContent = (TextView) expert
										.findViewById(R.id.ask_main_question_content);
								sivQuestionPic = (SmartImageView) expert
										.findViewById(R.id.ask_main_question_pic);

								// Each field is set only when present, so a missing value leaves
								// the row layout's default.
								if (item != null) {
									if (item.getExpertInfo() != null) {
										if (item.getExpertInfo().getImage() != null) {
											// The [model] placeholder in both the expert icon URL
											// and the column picture URL is replaced with "m"
											// before loading.
											String url = item.getExpertInfo()
													.getImage()
													.replace("[model]", "m");
											rivExpertIcon.setImageUrl(url);
										}
										if (item.getExpertInfo().getName() != null) {
											tvExpertName.setText(item
													.getExpertInfo().getName());
										}
										if (item.getExpertInfo()
												.getCompany_name() != null) {
											tvExpertHospital
													.setText(item
															.getExpertInfo()
															.getCompany_name());
										}
									}
									if (item.getTitle() != null) {
										tvExpertQuestion.setText(item
												.getTitle());
									}
									if (item.getDescription() != null) {
										tvQuestionContent.setText(item
												.getDescription());
									}
									if (item.getImage() != null) {
										String url = item.getImage().replace(
												"[model]", "m");
										sivQuestionPic.setImageUrl(url);
									}
								}
								// The handler captures this iteration's final item, so each row
								// opens its own column; "?isback=0" is appended, so a link X
								// becomes X?isback=0.
								expert.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										
										HashMap<String, String> hash = new HashMap<String, String>();
										hash.put("type", "zhuanjia");
										MobclickAgent.onEvent(aty, "jrzhuanjiazhuanlan", hash);
										String url = item.getUrl();
										Bundle bundle = new Bundle();
										bundle.putString("url", url
												+ "?isback=0");
										bundle.putString("title", "专家专栏");
										bundle.putBoolean("isShare", true);
										bundle.putBoolean("isNeedHead", true);
										bundle.putBoolean(
												"isShareCollect", false);
										intentDoActivity(
												AskMainActivityNew.this,
												C_WebView.class, false, bundle);

									}
								});
								// Rows are added in list order, so the first column sits directly
								// under fuzhuzhuanjia.
								listView.getRefreshableView().addHeaderView(expert);
								
							}
							

						}

					}
					listView.getRefreshableView().addHeaderView(kaijiang);
					expertHeadersAdded = true;
				}
			}

		});
	}

}
