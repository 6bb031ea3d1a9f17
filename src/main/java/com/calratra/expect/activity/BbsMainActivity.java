/*
 * Runs the circle main screen, a title menu (BbsMainMenuView) paired with a ViewPager of fragment
 * pages. setTitleData builds the menu list from BbsGroupItemDAO rows plus fixed entries: "热帖" at
 * 0, "活动" at 1 and "管理圈子" last. setPageData builds a CommonFragmentEntity list in the same order.
 * The two lists must stay index-aligned, because a menu click selects the page at that index and a
 * page change selects the menu item at that index. A broadcast receiver, registered in init and
 * unregistered in onDestroy, rebuilds these lists or moves the selection for the "bbsTitle",
 * DINGWEI, MORE_HOT_THREAD and UPDATE_TITLE actions. The "isfirst" preference limits the add-group
 * prompt on the last page to one showing.
 */
package com.calratra.expect.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupItemDAO;
import com.calratra.expect.bean.BbsGroupItemEntity;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.adapter.CommonFragmentAdapter;
import com.calratra.expect.util.view.AddGroupPromptDialog;
import com.calratra.expect.util.view.BbsMainMenuView;
import com.calratra.expect.util.view.StateView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * 功能:圈子（帖子）主界面，菜单
 */
public class BbsMainActivity extends MyActivity {
	//头部标题菜单
	@BindView(id = R.id.bbs_main_menu)
	private BbsMainMenuView menuBbs = null;
	@BindView(id = R.id.bbs_main_viewpage)
	private ViewPager vpContent;
	private ArrayList<CommonFragmentEntity> entities = null;
	private CommonFragmentAdapter adapter;
	private BbsGroupItemDAO dao;
	private List<BbsGroupItemEntity> lvTitleEntitys;
	private HorizontalListViewAdapter lvTitleAdapter;
	/**
	 * Number of menu entries, that is the stored groups plus the three fixed entries. setTitleData
	 * sets it and onPageScrolled uses it to detect the last page.
	 */
	private int pageContont;  //viewpage页面的个数

	/**
	 * Refreshed from the "isfirst" preference each time the last page scrolls.
	 */
	private Boolean isFirstboo=true;

	/**
	 * DAO row count taken before the fixed entries are inserted.
	 */
	private int oldPageSize = 0;
	private String titleToast;
	private Dialog ToolDialog;
	/**管理圈子的位置**/
	private String mangeFid=null;

	/**
	 * Message code that handleMessage checks before showing titleToast.
	 */
	private int UpdatePage=1111;
	//滚动提示
	@BindView(id = R.id.bbs_lstate)
	private LinearLayout llState;
	/**
	 * Its view is added into llState during init.
	 */
	private StateView stateView;

	@Override
	public void setRootView() {
		setContentView(R.layout.bbs_main_activity);
	}

	@Override
	public void init() {
		// Registration here is paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
		stateView = new StateView(this);
		llState.addView(stateView.getView());

		// Created without a list; onPageSelected calls setPosition on it to move the selection
		// marker.
		lvTitleAdapter = new HorizontalListViewAdapter(this);
		adapter = new CommonFragmentAdapter(getFragmentManager());
		// setTitleData must run before menuBbs.setData, because it fills lvTitleEntitys.
		// setPageData must run after the adapter is created, because it calls adapter.setEntities.
		setTitleData();
		setPageData();
		menuBbs.setData(lvTitleEntitys);
		menuBbs.setBackgroundColor(Color.WHITE);
		vpContent.setAdapter(adapter);
		// Keeps up to ten pages on each side of the current one alive, so swiping back does not
		// recreate their fragments.
		vpContent.setOffscreenPageLimit(10);
		setListener();

		isTwoExit(true);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		vpContent.postInvalidate();
		menuBbs.postInvalidate();
	}

	private void setListener() {
		menuBbs.setListener(new BbsMainMenuView.BbsMainMenuViewListener() {	
			@Override
			public void onItemClickListener(int position) {
				// The menu drives the pager here, and onPageSelected drives the menu back, which
				// keeps both on the same index.
				vpContent.setCurrentItem(position);				
			}
		});
		
		vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(final int position) {
				lvTitleAdapter.setPosition(position);
				// The menu update is posted to the handler, so it runs after this page-change
				// callback has returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						menuBbs.setCurrentItem(position);
					}
				});
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The last index is the "管理圈子" page. For example, two stored groups give five
				// entries, so this fires at position 4. Once setShared has written false, later
				// scrolls read false and the dialog does not show again.
				if(position==(pageContont-1)){
					SharedPreferences isfirst=getSharedPreferences("isfirst", Context.MODE_PRIVATE);
					isFirstboo=isfirst.getBoolean("isfirst", true);
					if(isFirstboo){
						AddGroupPromptDialog dialog=new AddGroupPromptDialog(BbsMainActivity.this, R.style.TakePhotoDialog);
						dialog.show();
						setShared();
						
					}
				}				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	private void setTitleData() {
		dao = new BbsGroupItemDAO(this);
		// The list returned by the DAO is then changed in place by the inserts below.
		lvTitleEntitys = dao.selectAll();
		oldPageSize= lvTitleEntitys.size();
		BbsGroupItemEntity bbsGroupItemEntity0=new BbsGroupItemEntity();
		bbsGroupItemEntity0.setName("热帖");
		bbsGroupItemEntity0.setApp_icon("0");
		bbsGroupItemEntity0.setFup("0");
		bbsGroupItemEntity0.setFid("0");
		// Inserting at 0 and then 1 moves the DAO rows right by two. For example, rows [A, B]
		// become [热帖, 活动, A, B, 管理圈子], so pageContont is 5.
		lvTitleEntitys.add(0,bbsGroupItemEntity0);

		BbsGroupItemEntity bbsGroupItemEntity2=new BbsGroupItemEntity();
		bbsGroupItemEntity2.setName("活动");
		bbsGroupItemEntity2.setApp_icon("2");
		bbsGroupItemEntity2.setFup("2");
		bbsGroupItemEntity2.setFid("2");
		lvTitleEntitys.add(1,bbsGroupItemEntity2);

		//管理圈子
		BbsGroupItemEntity bbsGroupItemEntity3=new BbsGroupItemEntity();
		bbsGroupItemEntity3.setName("管理圈子");
		bbsGroupItemEntity3.setApp_icon("3");
		bbsGroupItemEntity3.setFup("3");
		bbsGroupItemEntity3.setFid("3");
		lvTitleEntitys.add(bbsGroupItemEntity3);
		pageContont=lvTitleEntitys.size();
	}

	private void setPageData() {
		entities = new ArrayList<CommonFragmentEntity>();
		dao = new BbsGroupItemDAO(this);
		List<BbsGroupItemEntity> lvTitleEntitysVP = new ArrayList<BbsGroupItemEntity>();
		// A separate selectAll call, so the page list does not share the list that setTitleData
		// changes.
		lvTitleEntitysVP = dao.selectAll();
		
		CommonFragmentEntity entity0=new CommonFragmentEntity();
		// Each page carries a catid: 7 and 9 for the two fixed pages, 10 for every stored group
		// (with its fid as msg), and 11 for the manage page.
		entity0.setCatid(7);
		entity0.setTitle("热帖");
		entity0.setMsg(null);
		entities.add(entity0);
		
		CommonFragmentEntity entity2=new CommonFragmentEntity();
		entity2.setCatid(9);
		entity2.setTitle("活动");
		entity2.setMsg(null);
		entities.add(entity2);	
		
		for(int i=0;i<lvTitleEntitysVP.size();i++){
			CommonFragmentEntity entity=new CommonFragmentEntity();
			entity.setCatid(10);
			entity.setTitle(lvTitleEntitysVP.get(i).getName());
			entity.setMsg(lvTitleEntitysVP.get(i).getFid());
			entities.add(entity);			
		}

		//管理圈子
		CommonFragmentEntity entity3=new CommonFragmentEntity();
		entity3.setCatid(11);
		entity3.setTitle("管理圈子");
		// The manage page gets the fid from the latest broadcast. The field is then cleared so
		// that later rebuilds do not reuse it.
		entity3.setMsg(mangeFid);
		//拿完直接清空
		mangeFid=null;
		entities.add(entity3);



		// Replaces the adapter's pages. Callers outside init follow this with
		// notifyDataSetChanged.
		adapter.setEntities(entities);
	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String data) {

	}

	/**
	 * Builds the title cells from list. selectPosition decides which cell shows the triangle
	 * marker.
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {
		private int selectPosition = 0;
		private Context mContext;
		private List<BbsGroupItemEntity> list;
		
		public void setList(List<BbsGroupItemEntity> list) {
			this.list = list;
		}

		public HorizontalListViewAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * Stores only the context; the list is supplied through setList.
		 */
		public HorizontalListViewAdapter(Context context, List<BbsGroupItemEntity> list) {
			this.mContext = context;
		}

		private void setPosition(int position) {
			selectPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 每个convert view都会调用此方法，获得当前所需要的view样式
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder is reused with convertView, but the view lookups below run on every call,
			// so the holder only carries the references.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bbs_main_title_item, null);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mImage = (SmartImageView) convertView.findViewById(R.id.imageView1);
			holder.sanjiao = (ImageView) convertView.findViewById(R.id.bbs_main_title_select);
			holder.mTitle1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.mTitle2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.mTitle3 = (TextView) convertView.findViewById(R.id.textView3);
			holder.linearLayout=(LinearLayout) convertView.findViewById(R.id.ll_text_content);
			
			// The branches are checked in order and the first match wins. Positions 0, 1 and 2 use
			// fixed images. Otherwise a fup of "203" shows the name with the label "同龄圈", the last
			// position shows the group image, names longer than five characters are cut short, and
			// everything else shows the full name and its icon URL.
			if(position==0){
				holder.linearLayout.setVisibility(View.GONE);
				holder.mTitle3.setVisibility(View.VISIBLE);
				holder.mImage.setImageResource(R.drawable.bbs_hot_title_bg);
				holder.mTitle3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reutie, 0, 0, 0);
				holder.mTitle3.setText(list.get(position).getSimple_name());
				
			}
			else if(position==1){
				holder.linearLayout.setVisibility(View.GONE);
				holder.mTitle3.setVisibility(View.VISIBLE);
				
				holder.mImage.setImageResource(R.drawable.bbs_choice_title_bg);
				holder.mTitle3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jingxuan, 0, 0, 0);
				holder.mTitle3.setText(list.get(position).getSimple_name());
			}
			
			else if(position==2){
				holder.linearLayout.setVisibility(View.GONE);
				holder.mTitle3.setVisibility(View.VISIBLE);
			
				holder.mImage.setImageResource(R.drawable.bbs_act_title_bg);
				holder.mTitle3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.huodong, 0, 0, 0);
				holder.mTitle3.setText(list.get(position).getSimple_name());				
			}
			//同龄圈显示
			else if(list.get(position).getFup().equals("203")){
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.mTitle3.setVisibility(View.GONE);
        holder.mTitle1.setVisibility(View.VISIBLE);
				holder.mTitle1.setText(list.get(position).getSimple_name());
				holder.mTitle2.setText("同龄圈");
				holder.mImage.setImageUrl(list.get(position).getApp_icon());
			}
			//最后一项
			else if(position==(list.size()-1)){
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.mTitle3.setVisibility(View.GONE);
        holder.mTitle1.setVisibility(View.GONE);
				holder.mTitle2.setText(list.get(list.size()-1).getSimple_name());
				holder.mImage.setImageResource(R.drawable.bbs_group_title_bg);
			}
				//普通圈子
			else if((list.get(position).getSimple_name().length())>5){
					holder.linearLayout.setVisibility(View.VISIBLE);
					holder.mTitle3.setVisibility(View.GONE);			
              holder.mTitle1.setVisibility(View.GONE);			
              holder.mTitle2.setText(list.get(position).getSimple_name().substring(0,4)+"....");
					holder.mTitle3.setVisibility(View.GONE);
			}
			//正常显示
			else{
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.mTitle3.setVisibility(View.GONE);			
              holder.mTitle1.setVisibility(View.GONE);			
              holder.mTitle2.setText(list.get(position).getSimple_name());
				holder.mTitle3.setVisibility(View.GONE);
				holder.mImage.setImageUrl(list.get(position).getApp_icon());
			}
		
			// Only the selected cell shows the triangle. Every other cell hides it, which resets
			// recycled views.
			if (selectPosition == position) {
				holder.sanjiao.setVisibility(View.VISIBLE);
				holder.sanjiao.setImageResource(R.drawable.shanjiao);
			} else {
				holder.sanjiao.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds the cell's child views so they are attached to each convertView through its tag.
	 */
	private static class ViewHolder {
		private SmartImageView mImage;
		private ImageView  sanjiao;
		private TextView mTitle1;
		private TextView mTitle2;
		private TextView mTitle3;
		private LinearLayout linearLayout;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// These fields are overwritten on every broadcast, including with null when the extra
			// is absent.
			titleToast=intent.getStringExtra("titleToast");
			mangeFid=intent.getStringExtra("managePosition");

			String bbsFrom=intent.getStringExtra("bbsFrom");
			// Broadcasts from "bbsTopiCList" clear mangeFid, so the next rebuild gives the manage
			// page no fid.
			if(bbsFrom!=null){
				if(bbsFrom.equals("bbsTopiCList")){
					//清空对象
					mangeFid=null;
				}
			}

			if(action.equals(UPDATE_TITLE)){
				// The title list is cleared and reloaded in doInBackground. The menu and pages are
				// rebuilt in onPostExecute, on the main thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						lvTitleEntitys.clear();
						setTitleData();					
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						menuBbs.setData(lvTitleEntitys);
						//刷新页面数据
						setPageData();
						adapter.notifyDataSetChanged();
						
					}
					
				}.execute();
			}

			// Here setTitleData replaces lvTitleEntitys with a fresh DAO list, and menuBbs.setData
			// is not called. A bbsAction of 1 adds the entity to the menu at index 2 and selects
			// page 2. A value of 2 removes it from the menu. Any other value only rebuilds the
			// lists.
			if (action.equals("bbsTitle")) {
				setTitleData( );
				int bbsAction = intent.getIntExtra("bbsAction", 0);		
				setPageData();
				adapter.notifyDataSetChanged();			
				BbsGroupItemEntity managerEntity=(BbsGroupItemEntity) intent.getSerializableExtra("manageEntity");
				if (bbsAction == 1) {
					menuBbs.addMenu(managerEntity,2);
					vpContent.setCurrentItem(2);
					menuBbs.setCurrentItem(2);	
					
					handler.postDelayed(new Runnable() {	
						@Override
						public void run() {
							Toast toast=Toast.makeText(getApplicationContext(), titleToast, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER,  0,  0);
							// An empty titleToast suppresses the toast.
							if(titleToast.equals("")){

							}else{
								toast.show();
							}	
							
							
						}
					}, 1000);
					
					
				} else if (bbsAction == 2) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							Toast toast=Toast.makeText(getApplicationContext(), titleToast, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL,  120,  50);
							if(titleToast.equals("")){
								
							}else{
								toast.show();
							}
						}
					}, 1000);
						// The menu entry is removed right away, while the toast runs one second
						// later.
						menuBbs.deteleMenu(managerEntity);
				}
			}

			//亲子圈连接跳转
			if(action.equals(DINGWEI)){
				// An app_period of "-2", "-1" or "0" picks a circle name; any other value keeps
				// "孩子". The loop keeps the last matching index. With no match, singlePostion stays
				// 0, which is the hot-posts page.
				int singlePostion=0;
				String appPeriod=SharePrefUtil.getString(aty, "app_period", "");
				String name="孩子";
				if(appPeriod.equals("-2")){
					name="备孕圈";
				}else if(appPeriod.equals("-1")){
					name="怀孕圈";
				}else if(appPeriod.equals("0")){
					name="育儿圈";
				}
				for (int i = 0; i < lvTitleEntitys.size(); i++) {
					if(lvTitleEntitys.get(i).getName().equals(name)){
						singlePostion=i;
						String fid=lvTitleEntitys.get(i).getFid();
						String titleName=lvTitleEntitys.get(i).getName();
					}
				}
				menuBbs.setCurrentItem(singlePostion);
				vpContent.setCurrentItem(singlePostion);
				// 自己动态刷新
				sendBroadcast(new Intent().setAction("refresh"));

			}

			// Jumps to index 0, the hot-posts page, then broadcasts "refresh" as the DINGWEI
			// branch does.
			if(action.equals(MORE_HOT_THREAD)){
				menuBbs.setCurrentItem(0);
				vpContent.setCurrentItem(0);
				sendBroadcast(new Intent().setAction("refresh"));
			}

		}

	};
	/**
	 * These action strings are also added to the receiver's filter in registerBoradcastReceiver.
	 */
	public static String DINGWEI="dingwei"; 
	public static String MORE_HOT_THREAD="more_hot_thread";
	
	public static String UPDATE_TITLE="update_title"; 
	private Handler handler = new Handler() {						
		@Override
		public void handleMessage(Message msg) {
			// Only the UpdatePage code shows a toast. Runnables posted through post and
			// postDelayed run without going through handleMessage.
			if(msg.what==UpdatePage){
				Toast toast=Toast.makeText(getApplicationContext(), titleToast, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL,  120,  50);
			
				toast.show();
			}
			
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("bbsTitle");
		myIntentFilter.addAction(DINGWEI);
		myIntentFilter.addAction(MORE_HOT_THREAD);
		myIntentFilter.addAction(UPDATE_TITLE);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * commit writes synchronously, so the next scroll on the last page reads false.
	 */
	private void setShared(){
		SharedPreferences isfirst = getSharedPreferences("isfirst", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=isfirst.edit();
		editor.putBoolean("isfirst", false);
		editor.commit();
		
	}
	
	
}
