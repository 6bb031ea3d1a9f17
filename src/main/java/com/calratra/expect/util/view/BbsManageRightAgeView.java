/*
 * Loads a forum list over HTTP and shows it in an expandable list, with a StateView added to a
 * container in the layout to show request progress and failure. Each constructor calls initView,
 * which inflates the layout, attaches the state view and makes its retry click call
 * requestService. setMessage stores the received entity and starts a request, and the request's
 * success callback passes the body to doCommand, which parses it with Gson and installs a fresh
 * adapter. The isRequesting flag is set before the request and cleared in both callbacks, so a
 * second request cannot start while one is still running.
 */
package com.calratra.expect.util.view;

import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupItemEntity;
import com.calratra.expect.bean.BbsManageRightAgeEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.BbsManageRightAgeAdapter;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 同龄母婴的rightview自定义
 */
public class BbsManageRightAgeView extends LinearLayout {
	/** activity */
	private MyActivity activity;
	/** 显示的数据和布局容器 */
	private ExpandableListView lvData;
	private View view;
	private LinearLayout llState;
	private StateView stateView;
	private TextView tvText;

	private BbsManageRightAgeAdapter rightViewAdapter;

	/**
	 * Only read in requestService to decide on a second setState(1) call; it starts true and
	 * nothing in this class changes it.
	 */
	private boolean isNeedRefresh = true;// 请求时是否显示加载状态
	/**
	 * Cleared in both the success and the failure callback, so a failed request never leaves the
	 * view stuck unable to request again.
	 */
	private boolean isRequesting;// 是否正在网络请求
	BbsGroupItemEntity entity = null;// 接收的数据

	public BbsManageRightAgeView(MyActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = context;
		initView();
	}

	public BbsManageRightAgeView(MyActivity context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.activity = context;
		initView();
	}

	public BbsManageRightAgeView(MyActivity context) {
		super(context);
		this.activity = context;
		initView();
	}

	public void initView() {
		// Inflating with this as the root attaches the layout to this LinearLayout, so
		// findViewById on this and on view search the same tree.
		view = inflate(activity, R.layout.bbs_manage_group_rigth_ageview, this);
		lvData = (ExpandableListView) findViewById(R.id.bbs_manage_right_listview);

		llState = (LinearLayout) view
				.findViewById(R.id.bbs_manage_rightage_ll_state);
		// The state view is built in code and added to the layout's container, so its content
		// appears wherever that container sits in the layout.
		stateView = new StateView(activity);
		llState.addView(stateView.getView());

		setLinstener();

	}

	/** 开始网络请求 */
	public void requestService() {
		// This runs before the in-flight check, so a call made while a request is running still
		// switches the state view but starts nothing.
		stateView.setState(1);
		if (!isRequesting) {
			setIsRequesting(true);
			if (isNeedRefresh) {
				stateView.setState(1);
			}
			// The query is fixed at limit 2000, show_type 1 and sort 1, and does not use the
			// entity given to setMessage.
			String url = "http://api.forum.example/app/bbs/forumlist"
					+ "?limit=2000&show_type=1&source=android&sort=1";
			HttpConfig config = new HttpConfig();
			// With caching off, every call goes to the network instead of replaying a stored
			// response.
			config.setUseCache(false);
			KJHttpDes http = new KJHttpDes(getContext(), config);
			http.urlGet(url, new HandshakeStringCallBack(getContext(), false) {
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					setIsRequesting(false);
					// A handshake code above zero counts as success; anything else shows the
					// server's message and switches to state 2, the failure state.
					if (code > 0) {
						doCommand(data);
					} else {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						stateView.setState(2);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					setIsRequesting(false);
					stateView.setState(2);
					// The container is made visible again so the retry view can be seen even if it
					// was hidden.
					llState.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	protected void doCommand(String data) {
		// An empty body is treated as a failure and is never handed to Gson.
		if (StringUtils.isEmpty(data)) {
			stateView.setState(2);
		} else {
			// State 4 is set before parsing; a non-positive code in the body switches it back to 2
			// below.
			stateView.setState(4);
			Gson json = new Gson();
			// This local entity shadows the field of the same name, which is left untouched.
			BbsManageRightAgeEntity entity = json.fromJson(data,
					BbsManageRightAgeEntity.class);
			// 判断后台的返回码
			if (entity.getCode() > 0) { //正确 更新数据
				// When data is null the current adapter stays in place, so the list keeps showing
				// the previous response.
				if (entity.getData() != null) {
					// 判断适配器是否为空
					if (rightViewAdapter == null) {
						// The adapter is built from the first successful response; later
						// responses build a new adapter from their own data.
						rightViewAdapter = new BbsManageRightAgeAdapter(
								activity, entity);
						lvData.setAdapter(rightViewAdapter);
					} else {
						rightViewAdapter = new BbsManageRightAgeAdapter(
								activity, entity);
						lvData.setAdapter(rightViewAdapter);
					}
					stateView.setState(4);
				}
			} else { //错误 切换至空布局
				stateView.setState(2);
				Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/** 接收并更新数据 */
	public void setMessage(BbsGroupItemEntity entity) {
		// If a request is already running, only the state view changes and this entity plays no
		// part in that pending response.
		this.entity = entity;
		// 重新请求服务器
		requestService();
	}

	/** 设置监听 */
	private void setLinstener() {
		// Tapping the state view after a failure runs the same request again through the in-flight
		// guard.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			/** 刷新服务器数据事件 */
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});

	}

	/** 修改事件锁 */
	private void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}
}
