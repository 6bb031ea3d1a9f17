/*
 * Backs a list of fetal-movement records held in a U_FetalMovementEntity. Each row shows the week,
 * the date-time with the time part's leading zero dropped, the duration, the movement count
 * followed by 次, and a delete icon. Rows are recycled through a ViewHolder kept in the view tag.
 * The activity must be a U_FetalMovement, since the constructor casts to it. A delete removes the
 * item from the entity's list and from storage before calling the activity's initList.
 */
package com.calratra.expect.util.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.appwidget.MyHorizontalScrollView;
import com.calratra.expect.bean.U_FetalMovementEntity;
import com.calratra.expect.bean.U_FetalMovementEntity.U_FetalMovementItem;
import com.calratra.expect.bean.U_FetalMovementEntityDAO;

import java.util.ArrayList;

/**
 * 产检信息列表适配器，用于胎动记录
 * 
 * @Package com.calratra.expect.util.adapter
 */
public class U_FetalMovementListAdapter extends BaseAdapter {

	/**
	 * Never null after setData. Its item list is the one rows are read from and removed from.
	 */
	private U_FetalMovementEntity fetalMovementEntity;
	private U_FetalMovement context;
	private U_FetalMovementEntityDAO dao;
	private ListView listView;

	public U_FetalMovementListAdapter(MyActivity context,
			U_FetalMovementEntity fetalMovementEntity, ListView listView) {
		super();
		this.listView = listView;
		this.context = (U_FetalMovement) context;
		setData(fetalMovementEntity);
		dao = new U_FetalMovementEntityDAO(context);
	}

	/**
	 * A null entity is replaced by one wrapping an empty list, so getCount returns 0 rather than
	 * failing.
	 */
	public void setData(U_FetalMovementEntity fetalMovementEntity) {
		if (fetalMovementEntity == null)
			this.fetalMovementEntity = new U_FetalMovementEntity(
					new ArrayList<U_FetalMovementItem>());
		else {
			this.fetalMovementEntity = fetalMovementEntity;
		}
	}

	@Override
	public int getCount() {
		return fetalMovementEntity.getFetalMovementItems().size();
	}

	@Override
	public Object getItem(int position) {
		return fetalMovementEntity.getFetalMovementItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.u_fetal_movement_list_adapter, null);
			holder.llRoot = (LinearLayout) convertView
					.findViewById(R.id.u_fetal_movement_list_adapter_ll_root);
			holder.tvDuration = (TextView) convertView
					.findViewById(R.id.u_fetal_movement_list_adapter_tv_duration);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.u_fetal_movement_list_adapter_tv_time);
			holder.tvWeeks = (TextView) convertView
					.findViewById(R.id.u_fetal_movement_list_adapter_tv_weeks);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.u_fetal_movement_list_adapter_tv_count);
			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.u_fetal_movement_list_adapter_iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Items are read from the entity on every bind, so a removal from its list shows up after
		// the next refresh.
		U_FetalMovementItem item = fetalMovementEntity.getFetalMovementItems()
				.get(position);
		holder.tvWeeks.setText(item.getWeeks());
		String result = dislodgeZero(item.getDateTime());
		holder.tvTime.setText(result);

		holder.tvDuration.setText(item.getDuration());
		// The count is shown with 次 appended, for example 12 becomes "12次".
		holder.tvCount.setText(item.getMovements() + "次");
		setListeners(holder, item, position);
		return convertView;
	}

	/**
	 * 去掉时间部分开头的0
	 * 
	 * @param dateTime
	 */
	private String dislodgeZero(String dateTime) {
		// The value must contain a space followed by a non-empty part, or indexing ss[1] or
		// calling charAt(0) throws. Only the first two space-separated parts are kept; anything
		// after a second space is dropped.
		String[] ss = dateTime.split(" ");
		// Strips at most one leading zero: "<date> 09:30" becomes "<date> 9:30", and "<date>
		// 00:15" becomes "<date> 0:15".
		if (ss[1].charAt(0) == '0') {
			ss[1] = ss[1].substring(1);
		}
		return ss[0] + " " + ss[1];
	}

	/**
	 * 删除点击事件
	 */
	private void setListeners(final ViewHolder holder,
			final U_FetalMovementItem item, final int position) {
		holder.ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the row last swiped open back to its start before the list changes.
				MyHorizontalScrollView.lastOpenItem.scrollTo(0, 0);
				// Removes by the position captured at bind time and deletes the same item through
				// the DAO. The refresh is then left to the activity's initList.
				fetalMovementEntity.getFetalMovementItems().remove(position);
				dao.delete(item);
				context.initList();
			}
		});
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public LinearLayout llRoot;
		public TextView tvWeeks;
		public TextView tvTime;
		public TextView tvDuration;
		public TextView tvCount;
		public ImageView ivDelete;
	}
}
