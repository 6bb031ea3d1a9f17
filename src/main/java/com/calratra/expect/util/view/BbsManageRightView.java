package com.calratra.expect.util.view;

import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupEntity;
import com.calratra.expect.bean.BbsGroupItemEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.BbsManageRightViewAdapter;

import org.kymjs.aframe.utils.StringUtils;

/**
 * The request sends no HttpConfig, unlike the sibling views, so it runs with whatever KJHttpDes
 * uses by default.
 */
public class BbsManageRightView extends LinearLayout {
	/** activity */
	private MyActivity activity;
	/** 显示的数据和布局容器 */
	private ExpandableListView lvData;
	private View view;
	private StateView stateView;
	private TextView tvText;

	private BbsManageRightViewAdapter rightViewAdapter;

	private boolean isRequesting;// 是否正在网络请求
	/**
	 * Set only by setMessage; requestService reads its fup and name, so neither may be null when a
	 * request starts.
	 */
	BbsGroupItemEntity entity = null;// 接收的数据

	public BbsManageRightView(MyActivity context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.activity = context;
		initView();
	}

	public BbsManageRightView(MyActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = context;
		initView();
	}

	public BbsManageRightView(MyActivity context) {
		super(context);
		this.activity = context;
		initView();
	}

	public void initView() {
		// Reuses the same layout and ids as the age view, so the list and the state container are
		// found the same way.
		view = inflate(activity, R.layout.bbs_manage_group_rigth_ageview, this);
		lvData = (ExpandableListView) findViewById(R.id.bbs_manage_right_listview);

		LinearLayout llState = (LinearLayout) view
				.findViewById(R.id.bbs_manage_rightage_ll_state);
		stateView = new StateView(activity);
		llState.addView(stateView.getView());
		// The view opens in state 1 before any request, unlike the sibling views, which set it
		// only when a request begins.
		stateView.setState(1);
		setListener();

	}

	private void setListener() {
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
	}

	/** 开始网络请求 */
	public void requestService() {
		// Runs before the guard, so calls made during a running request only change the state.
		stateView.setState(1);
		if (!isRequesting) {
			setIsRequesting(true);
			// fup is taken straight from the entity, so fup 5 yields start=0, limit=2000,
			// source=android, fup=5.
			String url = "http://api.forum.example/app/bbs/forumlist" + "?start=0"
					+ "&limit=2000" + "&source=android" + "&fup="
					+ entity.getFup();
			// 是同龄圈或者版区就传同龄圈的参数
			if (entity.getName().equals("同龄版区")
					|| entity.getName().equals("同龄圈")) {
				url += "&sort=1";
			}
			KJHttpDes http = new KJHttpDes(getContext());
			http.urlGet(url, new HandshakeStringCallBack(getContext(), false) {
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					// The handshake code is not checked here, so every successful response body
					// goes to doCommand.
					setIsRequesting(false);
					doCommand(data);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					setIsRequesting(false);
					// Clearing the flag on failure lets the retry tap start a new request.
					stateView.setState(2);
				}
			});
		}
	}

	protected void doCommand(String data) {
		// An empty body switches to failure state 2 without parsing.
		if (StringUtils.isEmpty(data)) {
			stateView.setState(2);
		} else {
			// Loaded: the state view gives way to the list.
			stateView.setState(4);
			Gson json = new Gson();
			// The parsed code is never checked, so any non-empty body that Gson accepts becomes a
			// new adapter.
			BbsGroupEntity bbsGroupEntity = json.fromJson(data,
					BbsGroupEntity.class);
			// 判断适配器是否为空
			if (rightViewAdapter == null) {
				// The adapter is built from the first response; later responses build a new
				// adapter from their own data.
				rightViewAdapter = new BbsManageRightViewAdapter(getContext(),
						bbsGroupEntity);
				lvData.setAdapter(rightViewAdapter);
			} else {
				rightViewAdapter = new BbsManageRightViewAdapter(getContext(),
						bbsGroupEntity);
				lvData.setAdapter(rightViewAdapter);
			}
		}
	}

	/** 接收并更新数据 */
	public void setMessage(BbsGroupItemEntity entity) {
		// Storing the entity before requesting makes the URL use this entity's fup and name.
		this.entity = entity;
		// 重新请求服务器
		requestService();
	}

	/** 修改事件锁 */
	private void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}
}
