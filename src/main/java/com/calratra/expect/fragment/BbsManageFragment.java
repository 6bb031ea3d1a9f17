/*
 * Shows the forum group list as a menu ListView beside a VerticalViewPager, then opens on the
 * group whose fid was passed in. init reads that fid, wires the retry button and calls
 * requestService. A successful reply reaches doCommand, which builds the menu adapter and the
 * pager adapter. It links the two so each follows the other, then selects the matching group.
 * isRequesting keeps the retry button from starting a second request while one is running.
 */
package com.calratra.expect.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.view.VerticalViewPager;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupEntity;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.BbsManageAdapter;
import com.calratra.expect.util.adapter.BbsManageViewPagerAgeAdapter;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 圈子管理Fragment
 */
public class BbsManageFragment extends CommonFragment {

	@BindView(id=R.id.bbs_collect_group_ll_state)
	private LinearLayout llState;
	/**
	 * Cleared when any reply or failure arrives, which lets the retry button send a new request.
	 */
	private boolean isRequesting;
	private StateView stateView;
	private MyActivity activity;
	@BindView(id=R.id.bbs_collect_group_rg_menu)
	private ListView lvMenu;
	private BbsManageAdapter menuAdapter;
	@BindView(id=R.id.bbs_collect_group_vp_container)
	private VerticalViewPager vpContainer = null;
	/**
	 * Index of the group whose fid matches manageFid; when no group matches it keeps its previous
	 * value, which is 0 at first.
	 */
	private int managePosition = 0;
	/**
	 * Read in init from getMsg() and compared with each group's fid to choose the starting tab.
	 */
	private String manageFid = null;
	private boolean isNeedRefresh = true;
	
	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		stateView = new StateView(getActivity());
		llState.addView(stateView.getView());
		stateView.setState(1);
		
		// The message is cast to String, so any other non-null type throws here.
		CommonFragmentEntity commonFragmentEntity = getMsg();
		manageFid = (String) commonFragmentEntity.getMsg();

		setListener();
		requestService();
	}

	private void setListener() {
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
	}

	/**
	 * 请求数据
	 */
	@Override
	public void requestService() {
		if (!isRequesting) {
			// Every call that passes the guard resets the StateView to state 1.
			stateView.setState(1);
			setIsRequesting(true);
			HttpConfig config = new HttpConfig();
			config.setUseCache(true);
			KJHttpDes http = new KJHttpDes(getActivity(), config);
			// start=0 with limit=2000 asks for the whole group list in one request, so there is no
			// paging.
			String url = "http://api.example/app/bbs/forumlist?start=0&limit=2000&type=group&source=android";
			http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					if(code>0){
						doCommand(data);
					}else{
						 Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						 stateView.setState(2);
					}
				}

				@Override
				public void onSuccess(String t) {
					// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
					setIsRequesting(false);
					stateView.setState(2);
					// State 2 is set before calling the superclass. Any state set during that
					// call, such as 4 from doCommand, is the one left showing.
					super.onSuccess(t);
				}
				
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					setIsRequesting(false);
					stateView.setState(2);
					llState.setVisibility(View.VISIBLE);
				}
			});	
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();		
	}
	
	/**
	 * Created together with the fragment, so it posts to the looper of the thread that built it;
	 * doCommand uses it to defer the initial selection.
	 */
	Handler handler = new Handler();
	
	@Override
	public void doCommand(String data) {
		if (!StringUtils.isEmpty(data)) {
			Gson gson = new Gson();
			BbsGroupEntity bbsGroupEntity = gson.fromJson(data, BbsGroupEntity.class);
			if (bbsGroupEntity.getCode() > 0) {
				if (bbsGroupEntity.getData() == null) {
					return;
				}
				// The menu adapter is built only from the first reply; later replies only call
				// notifyDataSetChanged on it.
				if (null == menuAdapter) {
					menuAdapter = new BbsManageAdapter(getActivity(), bbsGroupEntity);
					lvMenu.setAdapter(menuAdapter);
				}else {
					menuAdapter.notifyDataSetChanged();
				}
			    stateView.setState(4);
			}else {
				stateView.setState(2);
				Toast.makeText(getActivity(), bbsGroupEntity.getMsg(), Toast.LENGTH_SHORT).show();
			}
			
			// Menu and pager mirror each other: tapping a menu row moves the pager, and a page
			// change highlights the matching row.
			lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					menuAdapter.setSetselected(position);
					vpContainer.setCurrentItem(position);
				}
			});
			
			vpContainer.setAdapter(new BbsManageViewPagerAgeAdapter((MyActivity)getActivity(), bbsGroupEntity));
			vpContainer.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					menuAdapter.setSetselected(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
			// Keeps the last match. Example: fids [a, b, c] with manageFid b gives managePosition
			// 1.
			for (int i = 0; i < bbsGroupEntity.getData().size(); i++) {
				if (bbsGroupEntity.getData().get(i).getFid().equals(manageFid)) {
					managePosition = i;
				}
			}
			// Posted rather than run directly, so the selection happens after this method returns,
			// once the new pager adapter has been attached.
			handler.post(new Runnable() {
				@Override
				public void run() {
					menuAdapter.setSetselected(managePosition);
					vpContainer.setCurrentItem(managePosition);
				}
			});
				
			stateView.setState(4);
		} else {
			stateView.setState(2);
		}
		
	}


	private void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.bbs_manage_group_fragment, null);
		return view;
	}
}
