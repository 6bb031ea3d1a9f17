/*
 * Shows forums in an expandable list: each group row shows a parent forum's name and icon plus the
 * first child's description, and each child row shows one sub-forum with its thread count,
 * favourite count and a checkbox. The checkbox state always comes from the local favourites store
 * (BbsGroupItemDAO) keyed by fid, not from the checkbox itself. Tapping the checkbox toggles the
 * local record and changes the shown count by one. When the account is logged in, the tap also
 * sends an add or remove request, and it broadcasts a "bbsTitle" intent to the app's own package.
 * After a successful add, docommed stores the server's favid, which a later removal reads back to
 * build its request. Tapping a child row opens BbsTopicListActivity for that forum.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.BbsTopicListActivity;
import com.calratra.expect.bean.BbsGroupItemDAO;
import com.calratra.expect.bean.BbsGroupItemEntity;
import com.calratra.expect.bean.BbsManageRightAgeEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.utils.StringUtils;

public class BbsManageRightAgeAdapter extends BaseExpandableListAdapter {

	private MyActivity activity;
	/**
	 * Taken once from entity.getData(); every count and lookup indexes this list and each item's
	 * getCh() child list, so group and child positions are plain indexes into them.
	 */
	private ArrayList<BbsManageRightAgeEntity.Item> group;
	/**
	 * Reassigned on every getGroupView call, so it holds the holder of whichever group row was
	 * bound last.
	 */
	private HolderGroup holderGroup;
	/**
	 * Local favourites keyed by fid; it decides the checked state and which branch a checkbox tap
	 * takes.
	 */
	private BbsGroupItemDAO dao;
	private boolean isRequesting;
	/**
	 * Shared login state: isSucceed() gates the server requests and getEnterEntity() supplies the
	 * uid sent with them.
	 */
	private AccountStatus accountStatus;

	public BbsManageRightAgeAdapter(MyActivity activity,
			BbsManageRightAgeEntity entity) {
		this.activity = activity;
		group = entity.getData();
		dao = new BbsGroupItemDAO(activity);
		accountStatus = AccountStatus.getAccountStatusInstance();
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group.get(groupPosition).getCh().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).getCh().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private class HolderGroup {
		TextView tvGroupname; // 表示圈子名
		SmartImageView sivGroupArrow; // 表示圈子图标
		TextView tvGroup; // 表示圈子简介
		ImageView ivGroup; // 表示收起关闭按钮
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
			// A new row is inflated and its holder stored as the view tag; a recycled row gets its
			// holder back from the tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.bbs_manage_group_right_ageadapter,null);
				holderGroup = new HolderGroup();
				holderGroup.tvGroupname = (TextView) convertView
						.findViewById(R.id.group_title);
				holderGroup.sivGroupArrow = (SmartImageView) convertView
						.findViewById(R.id.img_icon);
				holderGroup.tvGroup = (TextView) convertView
						.findViewById(R.id.group_text);
				holderGroup.ivGroup = (ImageView) convertView
						.findViewById(R.id.group_btn);
				convertView.setTag(holderGroup);
			} else {
				holderGroup = (HolderGroup) convertView.getTag();
			}
			// Set on every bind because a recycled row keeps the arrow of whatever group it showed
			// before.
			if (isExpanded) {
				holderGroup.ivGroup.setImageResource(R.drawable.wiki_up);
			} else {
				holderGroup.ivGroup.setImageResource(R.drawable.wiki_down);
			}
			ArrayList<BbsGroupItemEntity> position = group.get(groupPosition).getCh();
			if(group.get(groupPosition)!=null){
			BbsManageRightAgeEntity.Forum pos = group.get(groupPosition).getForum();
				String nameStr = pos.getName();
				holderGroup.tvGroupname.setText(nameStr);
				// The group's description is the first child's desc; with no children this text is
				// not set here.
				if(0<position.size()){
					String textStr = position.get(0).getDesc();
					holderGroup.tvGroup.setText(textStr);	
				}
				pos.getApp_icon();
				// The image URL is only set when app_icon is non-empty.
				if(!StringUtils.isEmpty(pos.getApp_icon())){
					holderGroup.sivGroupArrow.setImageUrl(pos.getApp_icon());
				}
			}
			
		return convertView;
	}

	private class HolderChild {
		RelativeLayout rlChild; // 表示根布局
		TextView tvChildData; // 表示圈子名
		CheckBox cbChild; // 收藏圈子按钮
		TextView tvChildBbs; // 表示回帖旁边标示
		TextView tvChildOnlineNum; // 表示圈子收藏数
		ImageView imChildOnlineNum; // 表示收藏圈子在线按钮左边标志
		ImageView imChildBbs; // 表示回帖旁边标示
		TextView tvChildTitle; // 表示帖子数
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		// Only the inflate is skipped for recycled rows; the views are looked up again on every
		// call because this holder is not kept as a tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.bbs_manage_child_right_ageadapter,null);
		}
		final HolderChild holderChild = new HolderChild();
		holderChild.rlChild = (RelativeLayout) convertView
				.findViewById(R.id.bbs_manage_right_adapter_ll_root);
		holderChild.tvChildData = (TextView) convertView
				.findViewById(R.id.bbs_manage_right_adapter_tv_groupname);
		holderChild.cbChild = (CheckBox) convertView
				.findViewById(R.id.bbs_manage_right_adapter_cb_add_or_sub);
		holderChild.imChildOnlineNum = (ImageView) convertView
				.findViewById(R.id.iv_zx);
		holderChild.imChildBbs = (ImageView) convertView
				.findViewById(R.id.iv_re);
		holderChild.tvChildTitle = (TextView) convertView
				.findViewById(R.id.tv_re);
		holderChild.tvChildOnlineNum = (TextView) convertView
				.findViewById(R.id.tv_zx);
			// Final so both click listeners below act on the entity bound in this call.
			final BbsGroupItemEntity item = group.get(groupPosition).getCh().get(childPosition);
			if(item.getName()!= null){
				String nameStr = item.getName();
				holderChild.tvChildData.setText(nameStr);
			}
			if(item.getIcon()!= null){
				item.getIcon();
			}
			if(item.getThreads()!= null){
				String rePlay = item.getThreads();
				holderChild.tvChildTitle.setText(rePlay);	
			}
			if(item.getFavtimes()!= null){
				String onLineNum = item.getFavtimes();
				holderChild.tvChildOnlineNum.setText(onLineNum);	
			}
			// Reset and then set from the store on every bind, because a recycled row keeps the
			// previous row's check state.
			holderChild.cbChild.setChecked(false);
			if(dao.isCollect(item.getFid())){
				holderChild.cbChild.setChecked(true);
			}else{
				holderChild.cbChild.setChecked(false);
			}

			holderChild.cbChild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The branch follows the store, not the checkbox's new state: a stored fid
					// means this tap removes the favourite.
					if(dao.isCollect(item.getFid())){
						// Read before dao.delete, because the stored favid is needed for the
						// remove request after the record is gone.
						final BbsGroupItemEntity item2 = dao.selectOne(item.getFid());
						// The new count comes from the displayed text, for example "8" becomes
						// "7"; text that is not an integer makes parseInt throw
						// NumberFormatException.
						final String favtimesStr = holderChild.tvChildOnlineNum.getText().toString();
						int favtimesInt = Integer.parseInt(favtimesStr);
						holderChild.tvChildOnlineNum.setText((favtimesInt-1)+"");
						dao.delete(item.getFid());
						// Only a logged-in account reaches the server; the local delete, the count
						// change and the broadcast happen either way.
						if(accountStatus.isSucceed()){
							String name = item.getName();
							try {
								// Encoded so the name can be a query value; UTF-8 is always
								// supported in Java, so the catch is not expected to run.
								name = URLEncoder.encode(name, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// This is the favid that docommed saved after the add request
							// succeeded.
							String favid = item2.getFavid()+"";
							String uid = accountStatus.getEnterEntity()
							.getUserId();
							String url = "http://api.forum.example/app/bbs/delfav?arg=del_fav"
								+ "&id=" + item.getFid()
								+ "&idtype=" + "fid"
								+ "&source=" + "android"
								+ "&title=" + name
								+ "&uid=" + uid
								+ "&favid=" + favid;
							KJHttpDes http = new KJHttpDes(activity);
							http.urlGet(url, new HandshakeStringCallBack(
									activity, false) {
								// A successful remove needs no further local work, since the
								// record was already deleted.
								@Override
								public void onHandshakeSuccess(String data,
										int statusCode, String statusMessage) {
								}
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									setIsRequesting(false);
								}
							});
						}
						// setPackage limits delivery to this app's receivers; bbsAction 2 marks a
						// removal, and the extras carry the parent id (fup) as managePosition, the
						// fid and the whole entity.
						Intent mIntent = new Intent(
								"bbsTitle");
						mIntent.setPackage(activity.getPackageName());
						mIntent.putExtra("titleToast", "您已取消关注" + item.getName()
								+ "圈");
						mIntent.putExtra("managePosition", item.getFup());
						mIntent.putExtra("bbsAction", 2);
						mIntent.putExtra("fid", item.getFid());
						mIntent.putExtra("manageEntity", item);
						activity.sendBroadcast(mIntent);
					}else{

						// Saved first, so the store already holds the fid when the server reply
						// reaches docommed.
						dao.save(item);
						// The base count comes from the entity, not the view: favtimes "7" shows
						// "8".
						int daoOnlineNum = Integer.parseInt(item.getFavtimes());
						holderChild.tvChildOnlineNum.setText((daoOnlineNum+1)+"");
						if(accountStatus.isSucceed()){
							String name = item.getName();
							try {
								name = URLEncoder.encode(name, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							String uid = accountStatus.getEnterEntity()
							.getUserId();
							String url = "http://api.forum.example/app/bbs/addfav?arg=add_fav"
								+ "&id=" + item.getFid()
								+ "&idtype=" + "fid"
								+ "&source=" + "android"
								+ "&title=" + name
								+ "&uid=" + uid;
							
							KJHttpDes http = new KJHttpDes(activity);
							http.urlGet(url, new HandshakeStringCallBack(
									activity, false) {
								@Override
								public void onHandshakeSuccess(String data,
										int statusCode, String statusMessage) {
									// Only the add reply is parsed, to record the favid the server
									// gave this favourite.
									docommed(data,item);
								}
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									setIsRequesting(false);
								}
							});
						}
						Intent mIntent = new Intent(
								"bbsTitle");
						mIntent.setPackage(activity.getPackageName());
						mIntent.putExtra("titleToast", "您已添加关注" + item.getName()
								+ "圈");
						mIntent.putExtra("managePosition", item.getFup());
						// bbsAction 1 marks an addition; the other extras match the removal
						// broadcast.
						mIntent.putExtra("bbsAction", 1);
						mIntent.putExtra("fid", item.getFid());
						mIntent.putExtra("manageEntity", item);
						activity.sendBroadcast(mIntent);
					}
				}
				
			});
		
		//根布局点击事件
		holderChild.rlChild.setOnClickListener(new 	View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The topic list opens with this forum's fid and name as title, and its result
				// returns to the hosting activity under this request code.
				Bundle bundle = new Bundle();
				bundle.putString("fid",
						item.getFid());
				bundle.putString("title", item.getName());
				Intent intent = new Intent(
						activity,
						BbsTopicListActivity.class);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 65446);
			}
			});
		return convertView;
	}
	
	/**
	 * The favid is stored only when "msg" equals "success" in any letter case:
	 * {"msg":"SUCCESS","data":{"favid":42}} leads to updateFavId(fid, "42"). A missing key or bad
	 * JSON is printed, and the local record keeps no favid.
	 */
	private void docommed(String data,BbsGroupItemEntity item){
		try {
			JSONObject json = new JSONObject(data);
			String str = json.getString("msg");
			if (str.equalsIgnoreCase("success")) {
				int favid = json.getJSONObject("data").getInt("favid");
				dao.updateFavId(item.getFid(), favid+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Called from the failure callbacks to clear the flag after a request fails.
	 */
	private void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
