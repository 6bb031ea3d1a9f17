/*
 * Shows a flat list of frequently used forums, one row per entry in entity.getData(). Each row
 * shows an icon, or the default icon when there is no URL, plus a one-line name, thread count,
 * favourite count and description. Each field has a fallback, so recycled rows never show stale
 * values. The checkbox follows the local favourites store (BbsGroupItemDAO). A tap toggles the
 * store, adjusts the shown count and, when logged in, sends an add or remove request, then
 * broadcasts "bbsTitle" within the app. A successful add stores the server favid through docommed,
 * and a later removal sends that favid. Tapping the row opens BbsTopicListActivity for the forum.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.BbsTopicListActivity;
import com.calratra.expect.bean.BbsGroupEntity;
import com.calratra.expect.bean.BbsGroupItemDAO;
import com.calratra.expect.bean.BbsGroupItemEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.utils.StringUtils;

// 配置圈右边常用圈的adapter
public class BbsManageRightCommonAdapter extends BaseAdapter {
	private MyActivity activity;
	private BbsGroupEntity entity;
	private Holder holder;
	private BbsGroupItemDAO dao;
	private boolean isRequesting;
	private AccountStatus accountStatus;

	public BbsManageRightCommonAdapter(MyActivity activity,
			BbsGroupEntity entity) {
		this.activity = activity;
		this.entity = entity;
		dao = new BbsGroupItemDAO(activity);
		accountStatus = AccountStatus.getAccountStatusInstance();
	}

	@Override
	public int getCount() {
		// A null data list counts as zero rows, so the list view asks for no items; getItem and
		// getView still index the list directly.
		return entity.getData() == null ? 0 : entity.getData().size();

	}

	@Override
	public Object getItem(int position) {
		return entity.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only inflation is skipped for recycled rows; the views are looked up again on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.bbs_manage_group_right_commonadapter, null);
		}
		final Holder holder = new Holder();
		holder.sivCom = (SmartImageView) convertView
				.findViewById(R.id.bbs_manage_ivchild);
		holder.ivComOnlineNum = (ImageView) convertView
				.findViewById(R.id.iv_zx);
		holder.ivComBbs = (ImageView) convertView.findViewById(R.id.iv_re);
		holder.tvComBbs = (TextView) convertView.findViewById(R.id.tv_re);
		holder.tvOnlineNum = (TextView) convertView.findViewById(R.id.tv_zx);
		holder.icCheckBox = (CheckBox) convertView
				.findViewById(R.id.common_checkbox);
		holder.tvComdetail = (TextView) convertView
				.findViewById(R.id.common_text);
		holder.tvComTitle = (TextView) convertView
				.findViewById(R.id.bbs_manage_tvchild);
		holder.rlCom = (RelativeLayout) convertView.findViewById(R.id.bbs_manage_comm);
		// Final so the row and checkbox listeners act on the entity bound in this call.
		final BbsGroupItemEntity item = entity.getData().get(position);
		// The pending URL is cleared and the default drawable set first, so a recycled row does
		// not keep the previous forum's icon while the new one loads.
		holder.sivCom.setImageUrl(null);
		holder.sivCom.setImageResource(R.drawable.group_icon_default);
		if (item.getApp_icon() != null) {
			item.getApp_icon();
			// The remote icon replaces the default only when app_icon is non-empty.
			if (!StringUtils.isEmpty(item.getApp_icon())) {
				holder.sivCom.setImageUrl(item.getApp_icon());
			}
		}
		if (item.getName() != null) {
			holder.tvComTitle.setSingleLine();
			// valueOf("END") resolves to TruncateAt.END, so a long name is cut to one line ending
			// in an ellipsis.
			holder.tvComTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			String comtv = item.getName();
			holder.tvComTitle.setText(comtv);
		}
		if (item.getThreads() != null) {
			String comtvplay = item.getThreads();
			holder.tvComBbs.setText(comtvplay);
		} else {
			holder.tvComBbs.setText("");
		}
		if (item.getFavtimes() != null) {
			String comonlineNum = item.getFavtimes();
			holder.tvOnlineNum.setText(comonlineNum);
		} else {
			// A null favtimes shows "0", so the decrement path below always has an integer to
			// parse.
			holder.tvOnlineNum.setText("0");
		}
		if (item.getDesc() != null) {
			String comtext = item.getDesc();
			holder.tvComdetail.setText(comtext);
		} else {
			holder.tvComdetail.setText("");
		}
		
		// The whole row opens the topic list with this forum's fid and name; the result returns
		// under this request code.
		holder.rlCom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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

		// Reset and then set from the store on every bind, because a recycled row keeps the
		// previous check state.
		holder.icCheckBox.setChecked(false);
		if (dao.isCollect(item.getFid())) {
			holder.icCheckBox.setChecked(true);
		}else{
			holder.icCheckBox.setChecked(false);
		}

		holder.icCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					
					// A stored fid means this tap removes the favourite, whatever state the
					// checkbox has just taken.
					if(dao.isCollect(item.getFid())){
						// Read before the delete, because its favid is needed for the remove
						// request.
						final BbsGroupItemEntity item2 = dao.selectOne(item.getFid());
						final String favtimesStr = holder.tvOnlineNum.getText().toString();
						// The count is taken from the shown text, for example "8" becomes "7".
						int favtimesInt = Integer.parseInt(favtimesStr);
						holder.tvOnlineNum.setText((favtimesInt-1)+"");
						dao.delete(item.getFid());
						if(accountStatus.isSucceed()){
							// A null name becomes "", because URLEncoder.encode throws
							// NullPointerException on null.
							String name = item.getName() == null ? "" : item.getName();
							try {
								name = URLEncoder.encode(name, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// This favid is the one docommed saved after the earlier add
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
						Intent mIntent = new Intent(
								"bbsTitle");
						mIntent.setPackage(activity.getPackageName());
						mIntent.putExtra("titleToast", "您已取消关注" + item.getName()
								+ "圈");
						mIntent.putExtra("managePosition", item.getFup());
						// bbsAction 2 marks a removal; setPackage above keeps the broadcast inside
						// the app.
						mIntent.putExtra("bbsAction", 2);
						mIntent.putExtra("fid", item.getFid());
						mIntent.putExtra("manageEntity", item);
						activity.sendBroadcast(mIntent);
					}else{

						// Saved before the request, so the fid is already stored when docommed
						// writes the favid.
						dao.save(item);
						// The base count comes from the entity, not the view: favtimes "7" shows
						// "8". A null value counts as 0.
						int daoOnlineNum = item.getFavtimes() == null ? 0 : Integer.parseInt(item.getFavtimes());
						holder.tvOnlineNum.setText((daoOnlineNum+1)+"");
						if(accountStatus.isSucceed()){
							String name = item.getName() == null ? "" : item.getName();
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
									// Only the add reply is parsed, to keep the server favid for a
									// later removal.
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
		return convertView;
	}

	/**
	 * The favid is written only when "msg" equals "success" in any letter case:
	 * {"msg":"success","data":{"favid":15}} stores "15" for the item's fid. Bad or incomplete JSON
	 * is printed and leaves the record without a favid.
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
	private class Holder {
		RelativeLayout rlCom; //表示根布局
		SmartImageView sivCom; // 表示常用圈子图标
		ImageView ivComOnlineNum; // 表示常用圈子收藏数左边图标
		ImageView ivComBbs; // 表示常用圈子帖子数左边图标
		TextView tvComBbs; // 表示常用圈子帖子数
		TextView tvOnlineNum; // 表示常用圈子收藏数
		CheckBox icCheckBox; // 表示添加或删减图标
		TextView tvComdetail; // 表示常用圈子简介
		TextView tvComTitle; // 表示常用圈子标题
	}

	/**
	 * Called from the failure callbacks to clear the flag after a request fails.
	 */
	private void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

}
