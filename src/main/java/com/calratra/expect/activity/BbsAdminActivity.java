/*
 * Shows the managers of one forum circle in a grid and lets the user open a chat with one of them.
 * getBundle stores the circle id from the "FID" extra, and requestService appends it to a
 * manager-list GET request. The response goes to doCommand, which parses it into BbsAdminEntity
 * and either shows the "no admin" layout or binds a BbsAdminAdapter. The parsed entity stays in a
 * field so that the item-click handler can look up the manager at the tapped grid position.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.BbsAdminEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.BbsAdminAdapter;

import org.kymjs.aframe.ui.BindView;

/**
 * 功能:圈子管理员
 * 
 */
public class BbsAdminActivity extends MyActivity {

	@BindView(id = R.id.bbs_admin_gv)
	private GridView gridView;
	@BindView(id = R.id.bbs_admin_back_rl)
	private RelativeLayout back;
	@BindView(id = R.id.bbs_admin_noadmin_rl)
	private RelativeLayout tvNoAdmin;

	/**
	 * Circle id from the "FID" extra; it is concatenated into the request query as is.
	 */
	private String fid = null;
	private BbsAdminAdapter adapter = null;

	/**
	 * Kept after parsing so that grid position N in the click handler maps to
	 * entity.getData().get(N), the same list the adapter was built from.
	 */
	private BbsAdminEntity entity = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.bbs_admin_activity);
	}

	@Override
	public void init() {
		requestService();
		setListener();
	}

	@Override
	public void getBundle(Bundle bundle) {
		fid = bundle.getString("FID");
	}

	@Override
	public void requestService() {
		KJHttpDes http = new KJHttpDes(this);

		http.urlGet("http://open.api.example/app/bbs/list/manager?&source=android&fids="
				+ fid, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// Only a positive code counts as success. Zero or a negative code shows the server
				// message as a toast and leaves the grid untouched.
				if(code>0){
					doCommand(data);
				}else{
					Toast.makeText(BbsAdminActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void doCommand(String data) {
		// Three cases show the no-admin layout: null data, a parsed entity with no list, and an
		// empty list. Only a non-empty list hides that layout and binds the adapter.
		if(data==null){
			tvNoAdmin.setVisibility(View.VISIBLE);
		}else {
			entity = new Gson().fromJson(data, BbsAdminEntity.class);
			if (entity.getData() == null) {
				tvNoAdmin.setVisibility(View.VISIBLE);
			} else {
				if (entity.getData().size() == 0) {
					tvNoAdmin.setVisibility(View.VISIBLE);
				} else {
					tvNoAdmin.setVisibility(View.GONE);
					adapter = new BbsAdminAdapter(this, entity);
					gridView.setAdapter(adapter);
				}
			}
		}
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTouchBack();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Two checks run in order. If the app account is not logged in, the user goes to
				// A_Enter. If it is logged in but the IM login is not, a toast asks the user to
				// log in again.
				boolean appLogin = AccountStatus.getAccountStatusInstance().isSucceed();
				if(appLogin) {
					boolean imLogin = AccountStatus.getAccountStatusInstance().isImLogin();
					if(imLogin) {
						// Passes the tapped manager's uid, nickname and avatar URL to the chat
						// screen as "userId", "toNickName" and "toAvatar".
						startActivity(new Intent(BbsAdminActivity.this, ChatIMActivity.class)
								.putExtra("userId", entity.getData().get(position).getUid())
								.putExtra("toNickName", entity.getData().get(position).getNickName())
								.putExtra("toAvatar", entity.getData().get(position).getImg_url()));
					} else {
						Toast.makeText(BbsAdminActivity.this, "聊天服务器异常,请重新登录 ", Toast.LENGTH_SHORT).show();
					}
				} else {
					//跳转到登录界面
					intentDoActivity(BbsAdminActivity.this, A_Enter.class);
				}
			}
		});
	}

	@Override
	public void onTouchBack() {
		finish();
	}

}
