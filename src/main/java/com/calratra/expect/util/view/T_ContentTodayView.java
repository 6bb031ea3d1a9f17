/*
 * Builds the "today" page of the pregnancy progress view from a server list of tool items and
 * knowledge items. init inflates the layout, puts a StateView into the state container and sets it
 * to state 1. requestService then fetches todayUrl through KJHttpDes and hands a successful body
 * to doCommandToday. doCommandToday parses the body, hides empty sections and appends one row per
 * item through addItem, which styles the row and has setListener2 pick its click action. Outcomes
 * go to the StateView (4 on success, 2 on failure) and to the optional RequestState listener, and
 * the failure view's retry runs requestService again.
 */
package com.calratra.expect.util.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.TodayKnowledgeActivity;
import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.activity.U_RecordWeight;
import com.calratra.expect.bean.T_KnowledgeEntity;
import com.calratra.expect.bean.T_TodayEntity.T_TodayItem;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.RequestState;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.StringImage;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.TypeResEtcUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 孕程-今日 内容
 */
public class T_ContentTodayView implements ViewPage{
	/**
	 * Used for inflating layouts, for image loading through MyImageLoader and for starting screens
	 * through intentDoActivity.
	 */
	private MyActivity context;
	/**
	 * Root of the page. The constructor calls init, so it is set once construction returns, and
	 * getView hands back this same instance.
	 */
	private View view;
	/**
	 * Container for knowledge rows. doCommandToday only appends to it and nothing in this class
	 * removes rows, so a second successful parse adds a second set of rows.
	 */
	private LinearLayout llItems;
	//判断是知识的头部部分
	private LinearLayout llItemsHead=null;
	/**
	 * Container for tool rows, filled the same append-only way as llItems.
	 */
	private LinearLayout llToolItems;
	//判断是工具的头部部分
	private LinearLayout llToolItemsHead=null;
	/**
	 * Keyed by type id. setTypeIcon looks up the resource id here after addItem has already
	 * reduced unknown ids to "B".
	 */
	private HashMap<String, Integer> typeRes;//存类型的头像资源
	/**
	 * Its keys decide which type ids addItem treats as known; any id missing here is rewritten to
	 * "B" before both maps are read.
	 */
	private HashMap<String, Integer> typeColor;//存类型对应头像的字体颜色
	private RelativeLayout rlState;
	private StateView stateView;
	/**
	 * Fixed at construction; every requestService call, including a retry, fetches this same
	 * address.
	 */
	private String todayUrl;
	/**
	 * Created in init; setHttp can swap it later, and the next requestService uses whichever
	 * client is set at that time.
	 */
	private KJHttpDes http =null;//访问网络
	/**
	 * Optional outer listener. Every use checks it for null, so leaving it unset only skips the
	 * notifications.
	 */
	private RequestState requestState=null;
	/**
	 * Divider of the tool section, hidden together with the tool header when there are no tool
	 * items.
	 */
	private View line;
	/**
	 * Divider of the knowledge section, hidden together with the knowledge header when there are
	 * no knowledge items.
	 */
	private View line1;
	
	/**
	 * Only builds the views. No request starts here, so the caller has to call requestService, and
	 * until then the page stays in state 1.
	 */
	public T_ContentTodayView(MyActivity context,String todayUrl){
		this.context=context;
		this.todayUrl=todayUrl;
		init();
	}
	/**设置外部请求状态回调
	 * @param requestState	外部状态回调接口
	 */
	public void setRequestState(RequestState requestState) {
		this.requestState = requestState;
	}

	@Override
	public void init() {
		// The client is created here, so a client passed to setHttp before construction cannot
		// exist; setHttp only replaces this one afterwards.
		http=new KJHttpDes(context);
		typeRes=new TypeResEtcUtil().getTypeRes();
		typeColor=new TypeResEtcUtil().getTypeColor();
		view=View.inflate(context, R.layout.t_content_today_view, null);
		llItems=(LinearLayout)view.findViewById(R.id.t_content_today_view_ll_items);
		llItemsHead=(LinearLayout)view.findViewById(R.id.t_content_today_view_ll_knowledage_head);
		llToolItems=(LinearLayout)view.findViewById(R.id.t_content_today_view_ll_tool_items);
		line=view.findViewById(R.id.t_content_today_view_ll_tool_items_line);
		line1=view.findViewById(R.id.t_content_today_view_ll_items_line);
		llToolItemsHead=(LinearLayout)view.findViewById(R.id.t_content_today_view_ll_tool_head);
		rlState = (RelativeLayout) view.findViewById(R.id.t_content_today_view_rl_state);
		// The StateView has to exist before setListener runs, because setListener registers the
		// retry callback on it.
		stateView = new StateView(context);
		rlState.addView(stateView.getView());
		setListener();
		// Starts in state 1, the same state the retry callback sets just before it calls
		// requestService.
		stateView.setState(1);
	}
	private void setListener(){
		// Retry path: the StateView's lose-click sets state 1 and issues a fresh request through
		// requestService.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				stateView.setState(1);
				requestService();//后台请求数据
			}
		});
	}
	
	public View getView() {
		return view;
	}

	@Override
	public void setMessage(Object message) {
		
	}

	/**
	 * 处理今日列表
	 * @param data
	 */
	public void doCommandToday(String data) {
		// Only JSONException is caught. Any other exception thrown while parsing or building rows
		// leaves this method and does not set a state.
		try {
			// On null or empty data nothing happens: no listener call and no state change, so the
			// page stays in the state it was in, for example 1.
			if(!StringUtils.isEmpty(data)){
				if(requestState!=null){
					// Reported before parsing, so listeners get state 1 first; a failed parse
					// then reports 2.
					requestState.requestState(1);
				}
				// If parsing throws JSONException, control jumps to the catch block before any row
				// is added.
				T_KnowledgeEntity dataEntity=JsonParseUtil.parseTodayItems(data,context);
				List<T_TodayItem> todayItems=dataEntity.getKnowledge();
				//今日工具列表数据
				 List<T_TodayItem> toolItem=dataEntity.getTool();
				 // A null tool list and an empty one are treated alike: the header and divider go.
				 // Nothing here sets them visible again.
				 if(toolItem==null||toolItem.size()==0){
					 llToolItemsHead.setVisibility(View.GONE);
					 line.setVisibility(View.GONE);
				 }
				// The null check sits in the loop condition, so a null list adds no rows instead
				// of throwing.
				for(int i=0; toolItem!=null && i<toolItem.size();i++){
					T_TodayItem item=toolItem.get(i);
					addItem(llToolItems, item);
				}
				if(todayItems==null||todayItems.size()==0){
					llItemsHead.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				}
				
				// Same null-guarded loop as the tool list, appending knowledge rows to llItems.
				for(int i=0; todayItems!=null && i<todayItems.size();i++){
					T_TodayItem item=todayItems.get(i);
					addItem(llItems, item);
				}
				// Reached only when the parse and every addItem call finish without throwing.
				// After a JSONException the failure view is shown and requestState(2) follows
				// the earlier requestState(1).
				stateView.setState(4);
			}
		} catch (JSONException e) {
			// A parse failure is printed and then shown as state 2, which is the view whose click
			// triggers a retry.
			ToastUtil.printErr(e);
			stateView.setState(2);
			if(requestState!=null){
				requestState.requestState(2);
			}
			
		}
	}
	
	/**
	 * 添加一个孕期item
	 * @param llParentItem
	 * @param itemEntity
	 */
	private void addItem(LinearLayout llParentItem, final T_TodayItem itemEntity) {
		// Alias of the passed entity, not a copy. Setting typeId to "B" below changes the caller's
		// object, and the icon lookup and the click bundles also see "B".
		final T_TodayItem item=itemEntity;
		View childView=View.inflate(context, R.layout.t_main_pager_adapter_today, null);
		TextView tvTitle=(TextView) childView.findViewById(R.id.t_main_pager_adapter_today_tv_title);
		RoundImageView ivIcon=(RoundImageView) childView.findViewById(R.id.t_main_pager_adapter_today_iv_icon);
		ImageView ivImage=(ImageView) childView.findViewById(R.id.t_main_pager_adapter_today_iv_title_image);
		//设置知识的类型及内容 开始
		//未知类型按B处理
		if(!typeColor.containsKey(item.typeId)){
			item.typeId="B";
		}
		// Passes the type name with its type colour and the title with grey rgb(122,122,122) to
		// StringImage, which renders both into the single title view.
		StringImage.setDifferentFontTextView(tvTitle, item.typeName, typeColor.get(item.typeId), item.title, Color.rgb(122, 122, 122),context);
		// A blank or whitespace-only image string, such as "  ", hides the image view; any other
		// value is loaded into it and shown.
		if(!item.image.trim().equals("")){
			MyImageLoader.getInstance(context).displayImage(item.image, ivImage);
			ivImage.setVisibility(View.VISIBLE);
		}else{
			ivImage.setVisibility(View.GONE);
		}
		//设置知识的类型及内容 结束
		ivIcon.setBorderThickness(0);//去掉圆形包边
		// The icon is looked up by the typeId that may already have been replaced with "B".
		setTypeIcon(ivIcon, item.typeId);
		setListener2(childView, item);
		// Each row gets the pressed-state background before it joins its parent container.
		childView.setBackgroundResource(R.drawable.white_turn_gray_state);
		llParentItem.addView(childView);
	}

	/**添加显示的头像
	 * @param ivTypeIcon	显示头像控件
	 * @param typeId		类型
	 */
	private void setTypeIcon(ImageView ivTypeIcon, String typeId) {
		MyImageLoader.getInstance(context).displayImage("drawable://"+typeRes.get(typeId), ivTypeIcon);
	}
	/**设置监听
	 * @param childView		展示的view
	 * @param item			数据
	 */
	private void setListener2(View childView, final T_TodayItem item) {
		// Branches are tried in order and compared to funtion without regard to case; a null
		// funtion matches none of them and reaches the final else. The "推广" check on typeName is
		// exact and comes after the five function checks, so an item whose funtion is "webgeneral"
		// takes this first branch even if its type name is "推广".
		if("webgeneral".equalsIgnoreCase(item.funtion)){
			//  h5显示模板    显示3种菜单  
			 childView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// C_WebView receives the item's url, its type name as title, "fl" and
						// "timeLine" for sharing, the "Article" event id, the share menu on and
						// the help menu off.
						Bundle bundle=new Bundle();
						bundle.putString("url", item.value);
						bundle.putBoolean("isNeedHelp", false);//不需要帮助菜单
						bundle.putBoolean("isNeedHead", true);
						bundle.putString("title", item.typeName);//显示当前的标题
						bundle.putString("fl", item.typeId);
						bundle.putString("timeLine", item.dayStart);
						bundle.putString("eventId", "Article");
						bundle.putBoolean("isShare", true);//显示分享,
						// Once the page loads, the script reads the innerText of the first element
						// with each of the classes title, earticle, fl, flname and day_start, plus
						// the page URL. It passes them with the tag 't_acticle' to a page object
						// named appuser.
						String insertJs="javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
						bundle.putString("insertJs", insertJs);//用于文章分享,添加js辅助操作
						context.intentDoActivity(context, C_WebView.class, false, bundle);
					}
				  });
		}else if("bbs".equalsIgnoreCase(item.funtion)){
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}else if("contractions".equalsIgnoreCase(item.funtion)){
			//宫缩仪
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Appending "" makes a null title show as the text "null" instead of throwing.
					ToastUtil.toast(context, item.title+"");
				}
			});
		}else if("fetalmovement".equalsIgnoreCase(item.funtion)){
			//胎动仪
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// Opens the fetal movement screen with an empty bundle; no item data is
					// passed.
					context.intentDoActivity(context, U_FetalMovement.class, false, bundle);
				}
			});
		}else if("weightlog".equalsIgnoreCase(item.funtion)){
			//体重仪
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// Opens the weight record screen with an empty bundle; no item data is passed.
					context.intentDoActivity(context, U_RecordWeight.class, false, bundle);
				}
			});
			
		}else if("fetaleducation".equalsIgnoreCase(item.funtion)){
			//胎教音乐 h5中默认显示3个菜单 
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// Unlike the article branches, this one ignores item.value, loads a fixed
					// page, turns the help menu on and sends no share data.
					bundle.putString("url", "http://tiny.app.example/topic/testapp/music.html");
					bundle.putString("title", "胎教音乐");//显示当前的标题
					bundle.putString("eventId", "music");
					bundle.putBoolean("isNeedHelp", true);
					bundle.putBoolean("isNeedHead", true);
					context.intentDoActivity(context, C_WebView.class, false, bundle);
				}
			});
		}else if("推广".equals(item.typeName)){
			//  h5显示模板    显示3种菜单  
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("url", item.value);
					bundle.putBoolean("isNeedHelp", false);//不需要帮助菜单
					bundle.putBoolean("isNeedHead", true);
					bundle.putString("title", item.typeName);//显示当前的标题
					bundle.putString("fl", item.typeId);
					bundle.putString("timeLine", item.dayStart);
					bundle.putString("eventId", "Article");
					bundle.putBoolean("isShare", true);//显示分享,
					String insertJs="javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
					bundle.putString("insertJs", insertJs);//用于文章分享,添加js辅助操作
					context.intentDoActivity(context, C_WebView.class, false, bundle);
				}
			});
		}else if("webcustom".equalsIgnoreCase(item.funtion)){
			//点击知识之后跳转到指定的界面
		   childView.setOnClickListener(new OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   Bundle bundle=new Bundle();
				   bundle.putString("url", item.value);//传递得到url
				   bundle.putBoolean("isNeedHelp", false);//不需要帮助菜单
				   bundle.putBoolean("isNeedHead", true);
				   bundle.putString("title", item.typeName);//显示当前的标题
				   bundle.putString("fl", item.typeId);
				   bundle.putString("timeLine", item.dayStart);
				   bundle.putString("eventId", "Article");
				   bundle.putBoolean("isShare", true);//显示分享,
				   String insertJs="javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
				   bundle.putString("insertJs", insertJs);//用于文章分享,添加js辅助操作
				   context.intentDoActivity(context, TodayKnowledgeActivity.class, false, bundle);
			   }
		   });
		}else{
			//针对不同的分类，显示不同的知识,
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 Bundle bundle=new Bundle();
					 bundle.putString("url", item.value);//传递得到url
					 bundle.putBoolean("isNeedHelp", false);//不需要帮助菜单
					 bundle.putBoolean("isNeedHead", true);
					 bundle.putString("title", item.typeName);//显示当前的标题
					 bundle.putString("fl", item.typeId);
					 bundle.putString("timeLine", item.dayStart);
					 bundle.putString("eventId", "Article");
					 bundle.putBoolean("isShare", true);//显示分享,
					 String insertJs="javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
					 bundle.putString("insertJs", insertJs);//用于文章分享,添加js辅助操作
					 context.intentDoActivity(context, TodayKnowledgeActivity.class, false, bundle);
				}
			});
		}
		
	}
	
	/**设置监听
	 * @param childView		展示的view
	 * @param item			数据
	 */
	private void setListener(View childView, final T_TodayItem item) {
		// Same shape of dispatch as setListener2, but keyed on single type ids compared without
		// regard to case, and every web screen it opens is C_WebView.
		if("Z".equalsIgnoreCase(item.typeId)){
			//  h5显示模板    显示3种菜单  
			 childView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("url", item.value);
						bundle.putBoolean("isNeedHelp", false);//不需要帮助菜单
						bundle.putBoolean("isNeedHead", true);
						bundle.putString("title", item.typeName);//显示当前的标题
						bundle.putString("fl", item.typeId);
						bundle.putString("timeLine", item.dayStart);
						bundle.putString("eventId", "Article");
						bundle.putBoolean("isShare", true);//显示分享,
						String insertJs="javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
						bundle.putString("insertJs", insertJs);//用于文章分享,添加js辅助操作
						context.intentDoActivity(context, C_WebView.class, false, bundle);
					}
				  });
		}else if("Y".equalsIgnoreCase(item.typeId)){
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}else if("X".equalsIgnoreCase(item.typeId)){
			//宫缩仪
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.toast(context, item.title+"");
				}
			});
		}else if("V".equalsIgnoreCase(item.typeId)){
			//胎动仪
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					context.intentDoActivity(context, U_FetalMovement.class, false, bundle);
				}
			});
		}else if("R".equalsIgnoreCase(item.typeId)){
			//体重仪
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					context.intentDoActivity(context, U_RecordWeight.class, false, bundle);
				}
			});
			
		}else if("TM".equalsIgnoreCase(item.typeId)){
			//胎教音乐 h5中默认显示3个菜单 
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("url", "http://tiny.app.example/topic/testapp/music.html");
					bundle.putString("title", "胎教音乐");//显示当前的标题
					bundle.putString("eventId", "music");
					bundle.putBoolean("isNeedHelp", true);
					bundle.putBoolean("isNeedHead", true);
					context.intentDoActivity(context, C_WebView.class, false, bundle);
				}
			});
		}else{
			// Fallback for other type ids. Unlike the "Z" branch, its bundle has no "fl" or
			// "timeLine" entry.
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("url", item.value);//传递得到url
					bundle.putBoolean("isNeedHelp", false);//不需要帮助菜单
					bundle.putBoolean("isNeedHead", true);
					bundle.putString("title", item.typeName);//显示当前的标题
					bundle.putString("eventId", "Article");
					bundle.putBoolean("isShare", true);//显示分享,
					String insertJs="javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
					bundle.putString("insertJs", insertJs);//用于文章分享,添加js辅助操作
					context.intentDoActivity(context, C_WebView.class, false, bundle);
				}
			});
		}
		
	}
	
	public KJHttpDes getHttp() {
		return http;
	}

	public void setHttp(KJHttpDes http) {
		this.http = http;
	}

	@Override
	public void requestService() {
		
		//设置线程数
		HttpConfig config = new HttpConfig();
		config.setDownThreadCount(16);
		// Before the new GET is issued, the current client is asked to cancel its requests for
		// this context.
		http.cancelRequests(context,true);
		//请求网络
		http.urlGet(todayUrl, new HandshakeStringCallBack(context,false){
			@Override
			public void onHandshakeSuccess(String str,int code , String msg) {
				// The code and message are ignored and only the body is parsed. An empty body
				// makes doCommandToday do nothing, so the page stays in state 1.
				doCommandToday(str);
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				// The superclass handler runs first; then the failure view with its retry shows
				// and the outer listener gets state 2.
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
				if(requestState!=null){
					requestState.requestState(2);
				}
				
			}
		});
	}

	@Override
	public void doCommand(String data) {
		
		
	}
	
}
