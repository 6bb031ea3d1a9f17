/*
 * Loads the child forums of the forum given to setMessage and shows them in a plain ListView,
 * using a StateView added to a container to show progress and failure. Each constructor calls
 * initView, which inflates the layout, attaches the state view and makes its retry click call
 * requestService. requestService builds the URL from the stored entity's fid, and the success
 * callback hands the body to doCommand, which parses it with Gson and installs a new adapter. The
 * isRequesting flag is set before each request and cleared in both callbacks, so only one request
 * runs at a time. requestService reads the entity, so setMessage has to run before any request.
 */
package com.calratra.expect.util.view;

import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupEntity;
import com.calratra.expect.bean.BbsGroupItemEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.BbsManageRightCommonAdapter;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.utils.StringUtils;

/**
 * Each public method drives the state view; only setMessage brings in the forum whose children are
 * listed.
 */
public class BbsManageRightCommonView extends LinearLayout {

	/** 上下文 */
	private MyActivity activity;
	/** rightview刷新的listview */
	private ListView lvrighttwolist;
	private LinearLayout llState;
	private StateView stateView;
	/** rightview的适配器 */
	private BbsManageRightCommonAdapter rightViewtwoAdapter;
	/** rightview获取的数据 */
	BbsGroupItemEntity entity = null;
	private View view;

	/** 是否正在请求 */
	private boolean isRequesting;

	public BbsManageRightCommonView(MyActivity context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.activity = context;
		initView();
	}

	public BbsManageRightCommonView(MyActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = context;
		initView();
	}

	public BbsManageRightCommonView(MyActivity context) {
		super(context);
		this.activity = context;
		initView();
	}

	/** 初始化 */
	public void initView() {
		// Passing this as the root attaches the inflated layout directly to this LinearLayout.
		view = inflate(activity, R.layout.bbs_manage_group_right_commonview,
				this);
		lvrighttwolist = (ListView) findViewById(R.id.bbs_manage_right_twolistview);

		llState = (LinearLayout) view
				.findViewById(R.id.bbs_manage_rightcommon_ll_state);
		stateView = new StateView(activity);
		llState.addView(stateView.getView());
		setLinstener();
	}

	private void setLinstener() {
		// 点击事件
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			/** 刷新服务器数据事件 */
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
	}

	/** 调用服务获得数据 */
	public void requestService() {
		// The state changes even when the guard below skips the request because one is already
		// running.
		stateView.setState(1);
		// 正在请求就不调用服务
		if (!isRequesting) {
			setIsRequesting(true);
			// The fid becomes the fup parameter, so an entity with fid 12 requests start=0,
			// limit=2000, source=android and fup=12.
			String url = "http://api.forum.example/app/bbs/forumlist" + "?start=0"
					+ "&limit=2000" + "&source=android" + "&fup="
					+ entity.getFid();
			HttpConfig config = new HttpConfig();
			// Caching is turned off so each refresh fetches the current list.
			config.setUseCache(false);
			KJHttpDes http = new KJHttpDes(getContext(), config);
			http.urlGet(url, new HandshakeStringCallBack(getContext(), false) {
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					setIsRequesting(false);
					// 设置正确的页面
					if (code > 0) {
						doCommand(data);
					} else {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						stateView.setState(2);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The flag is cleared here as well, otherwise the retry tap would find a
					// request still marked as running and do nothing.
					super.onFailure(t, errorNo, strMsg);
					setIsRequesting(false);
					stateView.setState(2);
					// Makes sure the container holding the retry view is shown.
					llState.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	protected void doCommand(String data) {
		// An empty body is treated like a failure and is not parsed.
		if (StringUtils.isEmpty(data)) {
			stateView.setState(2);
		} else {
			// State 4 is set before parsing, and a non-positive code in the body switches back to
			// state 2.
			stateView.setState(4);
			Gson json = new Gson();
			BbsGroupEntity bbsGroupEntity = json.fromJson(data,
					BbsGroupEntity.class);
			// 判断后台的返回码
			if (bbsGroupEntity.getCode() > 0) { //正确 更新数据
				// Null data with a positive code leaves the previous adapter, and its list, in
				// place.
				if (bbsGroupEntity.getData() != null) {
					// 判断适配器是否为空
					if (rightViewtwoAdapter == null) {
						// The adapter is built from the first successful response; later
						// responses build a new adapter from their own data.
						rightViewtwoAdapter = new BbsManageRightCommonAdapter(
								activity, bbsGroupEntity);
						lvrighttwolist.setAdapter(rightViewtwoAdapter);
					} else {
						rightViewtwoAdapter = new BbsManageRightCommonAdapter(
								activity, bbsGroupEntity);
						lvrighttwolist.setAdapter(rightViewtwoAdapter);
					}
					stateView.setState(4);
				}
			} else { //错误 切换至空布局
				stateView.setState(2);
				Toast.makeText(activity, bbsGroupEntity.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void setMessage(BbsGroupItemEntity entity) {
		// The entity is stored before the request so the URL uses this forum's fid.
		this.entity = entity;
		// 重新请求服务器
		requestService();
	}

	/** 修改事件锁 */
	private void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}
}
