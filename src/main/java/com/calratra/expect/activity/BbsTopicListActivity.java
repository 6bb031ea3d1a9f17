/*
 * Shows the thread list for one forum topic and lets the user follow or unfollow that topic.
 * getBundle stores the topic id and title. init embeds a BbsThreadListFragment carrying both
 * values, sets the follow button's icon from the local collection table, and then calls
 * requestService. The response is parsed by doCommand into entity, which reveals the button when
 * the data list is non-empty. Each tap toggles the stored record and sends a "bbsTitle" broadcast
 * whose bbsAction value is 1 for an addition or 2 for a removal.
 */
package com.calratra.expect.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupItemDAO;
import com.calratra.expect.bean.BbsGroupItemEntites;
import com.calratra.expect.bean.BbsGroupItemEntity;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.fragment.BbsThreadListFragment;
import com.calratra.expect.http.KJHttpDes;

import java.io.Serializable;

import org.kymjs.aframe.ui.BindView;

/**
 * 话题列表
 * 
 */
public class BbsTopicListActivity extends MyActivity {

	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.common_head_iv_share, click = true)
	private ImageView ivShare;
	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;

	/**
	 * The same id serves as the fragment's message, the collection-table key and the fid query
	 * parameter.
	 */
	private String fid; // 话题id

	private String title; // 话题标题

	private BbsThreadListFragment bbsThreadListFragment = null;

	private BbsGroupItemDAO dao; // 收藏表

	/**
	 * Set by doCommand; the follow handler reads only the first element of its data list.
	 */
	private BbsGroupItemEntites entity; // 话题列表

	@Override
	public void getBundle(Bundle data) {
		// A missing key gives null here, which later becomes the text "null" when concatenated
		// into the request URL.
		fid = data.getString("fid");
		title = data.getString("title");
	}

	@Override
	public void init() {
		dao = new BbsGroupItemDAO(BbsTopicListActivity.this);

		FragmentManager fragmentManager = BbsTopicListActivity.this
				.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		bbsThreadListFragment = new BbsThreadListFragment();

		// 将msg给bbsThreadListFragment
		CommonFragmentEntity commonFragmentEntity = new CommonFragmentEntity();
		commonFragmentEntity.setCatid(10);
		// The title and topic id travel to the fragment in one entity that is set before the
		// transaction is committed.
		commonFragmentEntity.setTitle(title);
		commonFragmentEntity.setMsg(fid);
		bbsThreadListFragment.setMsg(commonFragmentEntity);
		fragmentTransaction.replace(R.id.bbs_topic_list, bbsThreadListFragment);
		fragmentTransaction.commit();

		tvTitle.setText(title);
		// The follow button stays hidden until doCommand shows it, so the click handler below only
		// runs after a response with a non-empty data list has set entity.
		ivHelp.setVisibility(View.GONE);
		// The icon reflects the stored follow state from the start, before any network response
		// arrives.
		ivHelp.setBackgroundResource(dao.isCollect(fid) ? R.drawable.gouxuan720
				: R.drawable.classification_icon_cancel);
		ivHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果已收藏，则取消该收藏記錄
				if (dao.isCollect(fid)) {
					dao.delete(fid);
					ivHelp.setBackgroundResource(R.drawable.classification_icon_cancel);
					// 弹出已取消
					Toast.makeText(BbsTopicListActivity.this, "您的关注已取消", Toast.LENGTH_SHORT)
							.show();
					// 发送广播通知关注已取消
					Intent mIntent = new Intent("bbsTitle");
					mIntent.putExtra("titleToast", "");
					// managePosition comes from the first item's getFup() value, and the whole
					// item is attached as manageEntity.
					mIntent.putExtra("managePosition", entity.getData().get(0)
							.getFup());
					mIntent.putExtra("bbsAction", 2);
					mIntent.putExtra("manageEntity", (Serializable) entity
							.getData().get(0));
					// Only the removal broadcast carries bbsFrom; the addition broadcast omits it.
					mIntent.putExtra("bbsFrom", "bbsTopiCList");
					// Restricting the intent to this package keeps delivery within the app's own
					// receivers.
					mIntent.setPackage(BbsTopicListActivity.this.getPackageName());
					BbsTopicListActivity.this.sendBroadcast(mIntent);
					// 没有收藏就创建
				} else {
					// The first fetched item is what gets stored as the follow record.
					dao.save(entity.getData().get(0));
					ivHelp.setBackgroundResource(R.drawable.gouxuan720);
					// 弹出已关注
					Toast.makeText(BbsTopicListActivity.this, "您已添加关注", Toast.LENGTH_SHORT)
							.show();
					// 发送广播通知已添加关注
					Intent mIntent = new Intent("bbsTitle");
					mIntent.putExtra("titleToast", "");
					mIntent.putExtra("managePosition", entity.getData().get(0)
							.getFup());
					mIntent.putExtra("bbsAction", 1);
					mIntent.putExtra("manageEntity", (Serializable) entity
							.getData().get(0));
					mIntent.setPackage(BbsTopicListActivity.this.getPackageName());
					BbsTopicListActivity.this.sendBroadcast(mIntent);
				}
			}
		});

		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 123 is set before finishing, so the calling screen sees it in
				// onActivityResult.
				BbsTopicListActivity.this.setResult(123);
				BbsTopicListActivity.this.onTouchBack();
			}
		});
		requestService();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.bbs_topic_list_activity);
	}

	@Override
	public void requestService() {
		KJHttpDes http = new KJHttpDes(this);
		String iurl = "http://open.api.example/app/bbs/forumlist?&source=android&fid="
				+ fid + "&limit=1000";
		http.urlGet(iurl, new HandshakeStringCallBack(BbsTopicListActivity.this, false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// A positive code counts as success; zero or negative only shows the server
				// message as a toast.
				if (code > 0) {
					doCommand(data);
				} else {
					Toast.makeText(BbsTopicListActivity.this, msg, Toast.LENGTH_SHORT).show();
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
		entity = new Gson().fromJson(data, BbsGroupItemEntites.class);
		// A negative code hides the button. A non-negative code with null or empty data also
		// leaves it hidden, because init started it as GONE.
		if (entity.getCode() < 0) {
			ivHelp.setVisibility(View.GONE);
		} else {
			if(entity.getData() != null && !entity.getData().isEmpty()){
				ivHelp.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onTouchBack() {
		BbsTopicListActivity.this.finish();
	}
}
