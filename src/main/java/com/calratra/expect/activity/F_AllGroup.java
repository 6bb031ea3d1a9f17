/*
 * Shows a list of groups loaded from the server, either every group or the children of one parent
 * group. The title and fid come in through getBundle. init puts a StateView into llState in its
 * loading style, wires its retry click back to requestService, and starts the first request.
 * requestService chooses the query from the title and records that choice in type, which doCommand
 * later hands to the adapter. A successful reply is parsed and bound to lvList, and the state view
 * is hidden. A network failure or a parse error leaves the retry style showing.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_AllGroupAdapter;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

/**
 * 全部圈子查看全部 给请求转入
 * 
 */
public class F_AllGroup extends MyActivity {

	// 头部控件
	@BindView(id = R.id.f_all_group_ll_state)
	private LinearLayout llState;
	@BindView(id = R.id.f_all_group_rl_navigation_bar)
	private RelativeLayout rlNavigationBar;
	@BindView(click = true, id = R.id.f_all_group_rl_arrow_in_navigation_bar)
	private RelativeLayout rlBack;
	@BindView(id = R.id.f_all_group_tv_title_in_navigation_bar)
	private TextView tvTitle;

	// 中部ListView
	@BindView(id = R.id.f_all_group_lv_list)
	private ListView lvList;

	// 其他
	private String title;
	private String fid;
	private StateView stateView;
	private F_AllGroupAdapter adapter;
	private F_GroupEntities groupEntities;
	/**
	 * Set in requestService before each request and read in doCommand, so the adapter receives the
	 * mode of the most recent query.
	 */
	private int type = 0; // 0为全部圈子,1为子圈子

	@Override
	public void setRootView() {
		setContentView(R.layout.f_all_group);
	}

	@Override
	public void getBundle(Bundle bundle) {
		// title must be present, because requestService calls equals on it; a bundle without
		// "title" would make that call throw.
		title = bundle.getString("title");
		fid = bundle.getString("fid");
	}

	@Override
	public void init() {

		tvTitle.setText(title);

		stateView = new StateView(this);
		llState.addView(stateView.getView());
		stateView.setState(1); // 显示加载样式
		// The retry listener is attached before the first request, so a failure of that very first
		// request can already be retried.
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

	@Override
	public void requestService() {

		stateView.setState(1); // 显示加载样式
		KJHttpDes http = new KJHttpDes(this);
		
		String url;
		// Only the exact all-groups title selects the full list with type=group. Any other title
		// asks for the children of fid, with sort=1.
		if (title.equals("全部圈子")) {

			type = 0;
			url = "http://api.app.example/app/bbs/forumlist?start=0&limit=2000&type=group&source=android";
		} else {

			type = 1;
			url = "http://api.app.example/app/bbs/forumlist?start=0&limit=2000&source=android&sort=1&fup="
					+ fid;
		}

		http.urlGet(url, new HandshakeStringCallBack() {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure shows a toast with the message and switches to the retry style; the
				// current adapter is left in place.
				ToastUtil.toast(F_AllGroup.this, "onFailure : " + strMsg);
				stateView.setState(2); // 显示刷新样式
			}
		});

	}

	@Override
	public void doCommand(String doCode) {

		try {

			// If parsing or building the adapter throws, the error is printed and the state view
			// shows the retry style.
			groupEntities = new F_GroupEntities(JsonParseUtil.parseGroup(doCode));
			// A new adapter is built on every successful reply, replacing the previous one rather
			// than updating it.
			adapter = new F_AllGroupAdapter(this, groupEntities, type);

			lvList.setAdapter(adapter);

			stateView.setState(4); // 隐藏StateView
			
		} catch (Exception e) {

			ToastUtil.printErr(e);
			stateView.setState(2); // 显示刷新样式
		}

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		if (v == rlBack) { // 返回

			onTouchBack();
		}
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();

		finish();
	}
}
