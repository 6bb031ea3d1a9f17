/*
 * Binds a list of tool entries to grid cells and turns a tap on each cell into navigation to a
 * screen. Each entry supplies an icon resource id and a label. getView inflates or reuses a cell,
 * fills in the icon and label, and then calls setListeners. setListeners picks the click action by
 * comparing the entry's icon resource id against known drawables. Some web-page actions first
 * check the shared AccountStatus and open A_Enter instead when that check fails.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.EncyclopediaActivity;
import com.calratra.expect.activity.FetalEducationLiveMusicActivity;
import com.calratra.expect.activity.N_Main;
import com.calratra.expect.activity.U_Contractions;
import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.activity.U_RecordWeight;
import com.calratra.expect.activity.U_ToDoList;
import com.calratra.expect.bean.U_ToolsEntity;
import com.calratra.expect.bean.U_ToolsEntity.U_ToolsItem;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.PregnanceFormatUtil;

import java.util.ArrayList;

/**
 * Cells reuse their views through ViewHolder, which is kept in each cell view's tag, so
 * findViewById runs only when a cell is first inflated.
 */
public class U_ToolsGridViewAdapter extends BaseAdapter {

	/**
	 * Serves both as the inflation context and as the launcher for every click action, through
	 * intentDoActivity or startActivity.
	 */
	private MyActivity context;
	private U_ToolsEntity toolsEntity; // 要生成的view的列表
	/**
	 * Taken once in the constructor from getAccountStatusInstance(). isSucceed() is read at click
	 * time, not at bind time, so a change after binding still affects the next tap.
	 */
	private AccountStatus accountStatus;

	/**
	 * 
	 * @param ctx
	 *            Context
	 * @param toolsEntity
	 *            工具列表
	 */
	public U_ToolsGridViewAdapter(MyActivity ctx, U_ToolsEntity toolsEntity) {
		this.context = ctx;
		// A null entity is replaced by an empty one, so getCount returns 0 and getView is never
		// asked for a row instead of dereferencing null.
		if (toolsEntity == null) {
			this.toolsEntity = new U_ToolsEntity(new ArrayList<U_ToolsItem>());
		} else {
			this.toolsEntity = toolsEntity;
		}
		accountStatus = AccountStatus.getAccountStatusInstance();
	}

	@Override
	public int getCount() {
		return toolsEntity.getToolsItems().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the toolIcon string, which getView shows as the cell's label text, not the icon
		// resource id.
		return toolsEntity.getToolsItems().get(position).toolIcon;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across a setData call that reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled cell is available. The layout is inflated and its
		// three child views are looked up once here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.u_tools_grid_view_adapter, null);
			holder.rlRoot = (RelativeLayout) convertView
					.findViewById(R.id.u_tools_grid_view_adapter_rl_root);
			holder.ivToolIcon = (ImageView) convertView
					.findViewById(R.id.u_tools_grid_view_adapter_iv_tool_icon);
			holder.tvToolName = (TextView) convertView
					.findViewById(R.id.u_tools_grid_view_adapter_iv_tool_txt);
			// The holder stays on the view so that the else branch can fetch it when the grid
			// later hands back this view for another position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, new or recycled, because a reused view may still show a
		// different entry's icon and label.
		U_ToolsItem item = toolsEntity.getToolsItems().get(position);
		holder.ivToolIcon.setImageResource(item.iconId);
		holder.tvToolName.setText(item.toolIcon);
		// Listeners are also attached on every bind, for the same reason: a recycled root may
		// still carry the click action of the entry it showed before.
		setListeners(holder, item);
		return convertView;
	}

	/**
	 * Same null-to-empty rule as the constructor. The entity reference is replaced rather than
	 * merged.
	 */
	public void setData(U_ToolsEntity toolsEntity) {
		if (toolsEntity == null) {
			this.toolsEntity = new U_ToolsEntity(new ArrayList<U_ToolsItem>());
		} else {
			this.toolsEntity = toolsEntity;
		}
		// Makes the grid call getCount and getView again with the new list.
		notifyDataSetChanged();
	}

	/**
	 * The action is chosen by icon resource id alone, so two entries with the same iconId behave
	 * the same whatever their labels. Each branch is a separate if. An id matching none of them
	 * leaves the root's existing listener unchanged.
	 */
	private void setListeners(ViewHolder holder, final U_ToolsItem item) {
		if (item.iconId == R.drawable.tools_icon_tizhong) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty Bundle is passed so the generic intentDoActivity overload can be
					// used. The third argument is false here and in the other four-argument calls.
					Bundle bundle = new Bundle();
					context.intentDoActivity(context, U_RecordWeight.class,
							false, bundle);
				}
			});
		}
		if (item.iconId == R.drawable.tools_icon_gouwu) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					context.intentDoActivity(context, U_ToDoList.class, false,
							bundle);
				}
			});
		}
		if (item.iconId == R.drawable.tool_icon_taidong) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					context.intentDoActivity(context, U_FetalMovement.class,
							false, bundle);
				}
			});
		}
		if (item.iconId == R.drawable.tool_icon_gongsuo) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					context.intentDoActivity(context, U_Contractions.class,
							false, bundle);
				}
			});
		}
		if (item.iconId == R.drawable.tool_icon_music) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other branches, this one starts the activity directly with an
					// Intent and passes no extras.
					context.startActivity(new Intent(context,
							FetalEducationLiveMusicActivity.class));
				}
			});
		}
		if (item.iconId == R.drawable.tool_icon_bchao) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Local asset page. It is passed under the same "url", "title", "isNeedHelp"
					// and "isNeedHead" keys that the other C_WebView branches use.
					bundle.putString("url",
							"file:///android_asset/bultrasound/bultrasound.html");
					bundle.putString("title", "B超单解读");
					bundle.putString("eventId", "B-ultrasonic");
					bundle.putBoolean("isNeedHelp", true);
					bundle.putBoolean("isNeedHead", true);
					// The stored user record is read on each tap, so the week always reflects the
					// latest saved date.
					UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(
							context);
					UserMsgEntity msgEntity = userMsgEntityDAO.select();
					String dueDay = msgEntity.getSelectUseDate();
					// Only element 0 of the array returned by computeProgestationalWeeks is used.
					// Integer.parseInt throws NumberFormatException if that element is not a plain
					// integer string.
					bundle.putInt("week",
							Integer.parseInt(PregnanceFormatUtil
									.computeProgestationalWeeks(dueDay)[0]));
					context.intentDoActivity(context, C_WebView.class, false,
							bundle);
				}
			});
		}

		if (item.iconId == R.drawable.tools_icon_chanjian) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If isSucceed() is true, the web page opens. Otherwise the tap opens A_Enter
					// and no bundle is built.
					if (accountStatus.isSucceed()) {
						Bundle bundle = new Bundle();
						bundle.putString("url",
								"http://apps.app-vendor.example/m/task/antenatal.html");
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead", true);
						bundle.putString("title", "产检时间");
						bundle.putBoolean("isShare", false);
						context.intentDoActivity(context, C_WebView.class,
								false, bundle);
					} else {
						context.intentDoActivity(context, A_Enter.class);
					}
				}
			});
		}
		if (item.iconId == R.drawable.tools_icon_chengzhangjieti) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("url",
							"http://203.0.113.79/appyr/babytest.action");
					bundle.putBoolean("isNeedHelp", false);
					bundle.putBoolean("isNeedHead", true);
					bundle.putString("title", "成长阶梯");
					// This is the only web branch here that passes isShare as true. It also has no
					// account check.
					bundle.putBoolean("isShare", true);
					context.intentDoActivity(context, C_WebView.class, false,
							bundle);
				}
			});
		}
		if (item.iconId == R.drawable.tools_icon_heshui) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (accountStatus.isSucceed()) {
						Bundle bundle = new Bundle();
						bundle.putString("url",
								"http://apps.app-vendor.example/m/task/water.html");
						bundle.putBoolean("isNeedHelp", true);
						bundle.putBoolean("isNeedHead", true);
						bundle.putString("title", "喝水");
						// The key is spelled "rigthUrlString" as it stands, and it must match
						// whatever reads it, so it is left unchanged.
						bundle.putString("rigthUrlString",
								"http://3g.app-vendor.example/app/article/201509231845457.html");
						bundle.putBoolean("isShare", false);
						context.intentDoActivity(context, C_WebView.class,
								false, bundle);
					} else {
						context.intentDoActivity(context, A_Enter.class);
					}
				}
			});
		}

		if (item.iconId == R.drawable.tools_icon_yesuan) {
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (accountStatus.isSucceed()) {
						Bundle bundle = new Bundle();
						bundle.putString("url",
								"http://apps.app-vendor.example/m/task/folate.html");
						bundle.putBoolean("isNeedHelp", true);
						bundle.putBoolean("isNeedHead", true);
						bundle.putString("title", "叶酸");
						// Same pattern as the water branch: an account check, then a page with
						// help enabled and a second article address under the same key.
						bundle.putString("rigthUrlString",
								"http://3g.app-vendor.example/app/article/201509231810299.html");
						bundle.putBoolean("isShare", false);
						context.intentDoActivity(context, C_WebView.class,
								false, bundle);
					} else {
						context.intentDoActivity(context, A_Enter.class);
					}
				}
			});
		}
		if (item.iconId == R.drawable.tools_icon_yunyu) {//给我孕育
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					context.intentDoActivity(context, EncyclopediaActivity.class,
							false, bundle);
				}
			});
		}
		if(item.iconId == R.drawable.tool_yunqishouceee){
			holder.rlRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the two-argument intentDoActivity overload, the same one used for
					// A_Enter, with no bundle.
					context.intentDoActivity(context, N_Main.class);
				}
			});
		}
	}

	/**
	 * 持有 gridView的item中的view，辅助提高绘制速度
	 * 
	 * 
	 */
	private class ViewHolder {
		/**
		 * This is the click target for every action, so the whole cell responds to a tap, not just
		 * the icon.
		 */
		public RelativeLayout rlRoot; // item 根布局
		public ImageView ivToolIcon; // item 图标
		public TextView tvToolName; // item 文本
	}
}
