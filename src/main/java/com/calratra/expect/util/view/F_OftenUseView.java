/*
 * Builds the panel of collected groups and recommended groups. requestService first shows the
 * groups stored through the DAO. requestAllCelloctGroup then fetches fresh server entries for
 * those fids and swaps them in. On the first load only, it chains to requestSplendidGroup, which
 * fills the second list and marks the load as done. The isRequsting flag stops loads from
 * overlapping, and each step of the chain clears it when it ends or fails. stateView is set to 2
 * on every failure path shown and to 4 after a successful load.
 */
package com.calratra.expect.util.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.F_AllGroup;
import com.calratra.expect.activity.F_CollectGroup;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.F_CollectGroupEntities.CollectGroupEntity;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.bean.F_GroupEntities.GroupEntity;
import com.calratra.expect.bean.F_GroupEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.CollectUtil;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ListViewUtil;
import com.calratra.expect.util.MeUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_CollectGroupAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class F_OftenUseView extends F_GroupView {
	
	private MyActivity context;
	private View oftenUseView;
	private LinearLayout llAllGroup;
	private TextView tvTextInAllGroup;
	private LinearLayout llStateView;
	protected F_CollectGroupAdapter splendidGroupAdapter;
	protected List<GroupEntity> splendidGroupEntities;
	protected F_GroupEntities splendidGroups;
	private StateView stateView;
	/**
	 * Becomes true after the recommended list has loaded. Later loads then skip that request.
	 * Exposed through isCheckRequest and setCheckRequest.
	 */
	private boolean isRequested;
	private ScrollView sv;
	private ListView lvCollect;
	private ListView lvSplendid;
	private List<GroupEntity> collectGroups=new ArrayList<GroupEntity>();
	private EnterEntity enterEntity;
	private AccountStatus accountState;
	private F_GroupEntities collectGroupEntities;
	private F_GroupEntityDAO dao;
	private F_CollectGroupAdapter collectGroupAdapter;
	/**
	 * Guards against overlapping loads: requestService returns at once while it is true.
	 */
	private boolean isRequsting;
	/**
	 * Decides whether requestService sets stateView to state 1 when a load starts. updateView
	 * clears it and the retry listener sets it.
	 */
	private boolean isNeedRefresh;
	private LinearLayout llList;
	private RelativeLayout rlAddMore;
	private String city="/],<[-.<";
	
	public F_OftenUseView(MyActivity context){
		isNeedRefresh=true;
		this.context=context;
		accountState = AccountStatus.getAccountStatusInstance();
		// The DAO must exist before init or requestService runs, because requestService reads from
		// it first.
		dao=new F_GroupEntityDAO(context);
		init();
	}
	
	@Override
	public void init() {
		// Inflates the panel, looks up its child views, and puts a StateView into the state
		// container. Only after that does it attach the click listeners.
		oftenUseView=View.inflate(context, R.layout.f_group_adapter_often_use, null);
		llAllGroup = (LinearLayout) oftenUseView.findViewById(R.id.f_group_adapter_often_use_ll_all_group);
		tvTextInAllGroup = (TextView) oftenUseView.findViewById(R.id.f_group_adapter_often_use_tv_text_in_all_group);
		llStateView=(LinearLayout)oftenUseView.findViewById(R.id.f_group_adapter_often_use_ll_state);
		sv = (ScrollView) oftenUseView.findViewById(R.id.f_group_adapter_often_use_sv);
		lvCollect = (ListView) oftenUseView.findViewById(R.id.f_group_adapter_often_use_lv_collect);
		lvSplendid = (ListView) oftenUseView.findViewById(R.id.f_group_adapter_often_use_lv_splendid);
		rlAddMore = (RelativeLayout) oftenUseView.findViewById(R.id.f_group_adapter_often_use_rl_add_more);
		sv.smoothScrollTo(0, 0);
		
		stateView=new StateView(context);
		llStateView.addView(stateView.getView());
		stateView.setState(1);
		setListener();
	}

	private void requestSplendidGroup() {
		String url="http://open.api.forum-host.example/app/bbs/recforum?source=android";
		KJHttpDes http = new KJHttpDes(context);
		http.urlGet(url, new HandshakeStringCallBack() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
				isRequsting=false;
			}
			
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				try{
					splendidGroupEntities = JsonParseUtil.parseGroup(data);
					splendidGroups = new F_GroupEntities(splendidGroupEntities);
					// Mode 1 of F_CollectGroupAdapter is used for this list; the collected list
					// uses mode 0.
					splendidGroupAdapter = new F_CollectGroupAdapter(context,splendidGroups,lvSplendid,1);
					lvSplendid.setAdapter(splendidGroupAdapter);
					// Runs after setAdapter, so ListViewUtil works with the rows just bound.
					ListViewUtil.setListViewHeight(lvSplendid);
					stateView.setState(4);
					// Marks the first load as done, so later calls to requestAllCelloctGroup stop
					// at their own finally block.
					setCheckRequest(true);
				}catch (Exception e) {
					e.printStackTrace();
					stateView.setState(2);
				}finally{
					// Runs whether parsing succeeded or not, which ends the load chain. After a
					// parse failure isRequested stays false, so the next load tries this request
					// again.
					isRequsting=false;
				}
			}
		});
	}

	private void requestCollectGroup() {
		String url="http://open.api.forum-host.example/app/bbs/forumlist?source=android&uid="+enterEntity.getUserId()+"&idtype=fid&limit=2000";
		KJHttpDes http = new KJHttpDes(context);
		http.urlGet(url, new HandshakeStringCallBack() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
			}
			
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}
		});
	}

	private void requestAllGroup() {
		String url="http://open.api.forum-host.example/app/bbs/forumlist?source=android&limit=20000";
		KJHttpDes http = new KJHttpDes(context);
		http.urlGet(url, new HandshakeStringCallBack() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
			}
			
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				try {
					List<GroupEntity> list = JsonParseUtil.parseGroup(data);
					for(GroupEntity entity:list){
						if(MeUtil.getMyConfinementDate(context).contains(entity.name.replace("年", "-").replace("月", "-"))){
							collectGroups.add(entity);
							CollectUtil.getResultForCollectGroup(context, enterEntity, entity,null);
						}
						if(entity.name.contains(city)){
							collectGroups.add(entity);
							CollectUtil.getResultForCollectGroup(context, enterEntity, entity,null);
						}
					}
				} catch (JSONException e) {
					ToastUtil.printErr(e);
				}finally{
					requestCollectGroup();
				}
			}
		});
	}

	private void setListener() {
		rlAddMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the collect screen without a Bundle.
				context.intentDoActivity(context, F_CollectGroup.class, false);
			}
		});
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			
			@Override
			public void OnClickListenerLose() {
				// Setting isNeedRefresh before reloading makes requestService set stateView to
				// state 1 again.
				isNeedRefresh=true;
				requestService();
			}
		});
		
		llAllGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// The label text of the all-groups entry is passed on as the title of the next
				// screen.
				bundle.putString("title",tvTextInAllGroup.getText().toString());
				context.intentDoActivity(context, F_AllGroup.class, false,bundle);
			}
		});
	}

	@Override
	public void setMessage(Object message) {
		
		
	}

	@Override
	public void requestService() {
		// Returns while a load chain is running. Every path that ends the chain must clear this
		// flag, or later refreshes are ignored.
		if (isRequsting) {
			return;
		}
		isRequsting=true;
		if (isNeedRefresh) {
			stateView.setState(1);
		}
		try{
			// The locally stored groups are bound at once, before any network reply, so the list
			// is filled while the refresh runs.
			List<GroupEntity> groups = dao.selectAll();
			collectGroupEntities = new F_GroupEntities(groups);
			collectGroupAdapter = new F_CollectGroupAdapter(context,collectGroupEntities,lvCollect,0);
			lvCollect.setAdapter(collectGroupAdapter);
			ListViewUtil.setListViewHeight(lvCollect);
			// Collects the fids as strings. For example, stored fids 12 and 40 give ["12","40"].
			String[] mys=new String[groups.size()];
			for(int i=0;i<mys.length;i++){
				mys[i]=groups.get(i).fid+"";
			}
			requestAllCelloctGroup(mys);
		}catch (Exception e) {
			// No request has started on this path, so the flag is cleared here instead of in a
			// callback.
			isRequsting=false;
			stateView.setState(2);
			ToastUtil.printErr(e);
		}
	}
	
	@Override
	public void doCommand(String data) {
		try {
			// Turns the parsed collected entries into an id array in the same format that
			// requestAllCelloctGroup takes.
			List<CollectGroupEntity> list = JsonParseUtil.parseCollectGroup(data);
			String[] array=new String[list.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = list.get(i).id+"";
			}
			requestAllCelloctGroup(array);
		} catch (Exception e) {
			ToastUtil.printErr(e);
		}
	}
	private void requestAllCelloctGroup(String[] fids) {
		KJHttpDes http = new KJHttpDes(context);
		StringBuffer url=new StringBuffer();
		url.append("http://open.api.forum-host.example/app/bbs/forumlist?limit=1000&source=android&fid=");
		// Each fid is appended with a trailing comma, and the last comma is removed only when at
		// least one fid was added. ["12","40"] becomes "fid=12,40", while an empty array leaves
		// the URL ending in "fid=".
		for(int i=0;i<fids.length;i++){
			url.append(fids[i]+",");
		}
		if (fids.length>0) {
			url.deleteCharAt(url.length()-1);
		}
		http.urlGet(url.toString(), new HandshakeStringCallBack() {
			
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				boolean parsed=false;
				try {
					// The server reply replaces collectGroups. Only server entries whose fid
					// matches a stored entry go into the list shown, in the stored order.
					collectGroups= JsonParseUtil.parseGroup(data);
					List<GroupEntity> list = collectGroupEntities.getGroupEntities();
					// replace the locally stored groups with the fresh server entries of the same fid
					if (list.size()!=0) {
						// Each stored entry is checked against every server entry and swapped in
						// place when the fids match. Removing and adding at the same index keeps
						// the list's size and order.
						for (int i = 0; i < list.size(); i++) {
							for (GroupEntity groupEntity : collectGroups) {
								if (list.get(i).fid==groupEntity.fid) {
									list.remove(i);
									list.add(i, groupEntity);
								}
							}
						}
					}
					// A new wrapper and adapter are built around the updated list, and the list
					// height is measured again.
					collectGroupEntities = new F_GroupEntities(list);
					collectGroupAdapter = new F_CollectGroupAdapter(context,collectGroupEntities,lvCollect,0);
					lvCollect.setAdapter(collectGroupAdapter);
					ListViewUtil.setListViewHeight(lvCollect);
					parsed=true;
				} catch (JSONException e) {
					// Only JSONException is caught here. The finally block below still runs and
					// decides how the chain continues.
					ToastUtil.printErr(e);
					stateView.setState(2);
					isRequsting=false;
				}finally{
					// This block runs after both success and parse failure. On the first load it
					// chains to the recommended list, which clears isRequsting itself. Later loads
					// clear the flag here and show the loaded state if parsing succeeded.
					if (!isRequested) {
						requestSplendidGroup();
					}else{
						isRequsting=false;
						if (parsed) {
							stateView.setState(4);
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
				// Clears the flag and leaves isRequested unchanged, so the next load tries the
				// recommended list again.
				isRequsting=false;
			}
		});
	}

	@Override
	public View getView() {
		return oftenUseView;
	}
	
	/**
	 * Reports whether the first full load, including the recommended list, has finished.
	 */
	@Override
	public boolean isCheckRequest() {
		return isRequested;
	}
	
	@Override
	public void setCheckRequest(boolean isRequest) {
		isRequested=isRequest;
	}

	/**
	 * Reloads without setting stateView to state 1, so whatever state is showing stays on screen
	 * until the load ends.
	 */
	public void updateView() {
		isNeedRefresh=false;
		requestService();
	}

}
