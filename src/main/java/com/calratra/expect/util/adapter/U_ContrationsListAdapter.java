/*
 * Backs a list of contraction records. Each row shows a record's start time, its duration, the gap
 * between its start and the next record's start, and a delete icon. Rows are recycled through a
 * ViewHolder kept in the view tag. The hosting activity must be a U_Contractions, because the
 * constructor casts to it. Deleting a row removes the item from the shared list and from storage,
 * then calls the activity's initList.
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
import com.calratra.expect.activity.U_Contractions;
import com.calratra.expect.appwidget.MyHorizontalScrollView;
import com.calratra.expect.bean.U_ContractionsEntity.U_ContractionsItem;
import com.calratra.expect.bean.U_ContractionsEntityDAO;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 产检信息列表适配器，用于宫缩记录
 * 
 * @Package com.calratra.expect.util.adapter
 */
public class U_ContrationsListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so a deletion made here also changes the list the caller
	 * passed in. Never null after setData.
	 */
	private List<U_ContractionsItem> contractionsItems;
	private U_Contractions context;
	private U_ContractionsEntityDAO dao;
	private ListView listView;

	public U_ContrationsListAdapter(MyActivity context,
			List<U_ContractionsItem> contractionsItems, ListView listView) {
		super();
		this.listView = listView;
		this.context = (U_Contractions) context;
		setData(contractionsItems);
		dao = new U_ContractionsEntityDAO(context);
	}

	/**
	 * A null list becomes an empty one, so getCount and getView never meet null.
	 */
	public void setData(List<U_ContractionsItem> contractionsItems) {
		if (contractionsItems == null)
			this.contractionsItems = new ArrayList<U_ContractionsItem>();
		else {
			this.contractionsItems = contractionsItems;
		}
	}

	@Override
	public int getCount() {
		return contractionsItems.size();
	}

	@Override
	public Object getItem(int position) {
		return contractionsItems.get(position);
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
					R.layout.u_contractions_list_adapter, null);
			holder.llRoot = (LinearLayout) convertView
					.findViewById(R.id.u_contractions_list_adapter_ll_root);
			holder.tvDuration = (TextView) convertView
					.findViewById(R.id.u_contractions_list_adapter_tv_duration);
			holder.tvStartTime = (TextView) convertView
					.findViewById(R.id.u_contractions_list_adapter_tv_start_time);
			holder.tvFrequency = (TextView) convertView
					.findViewById(R.id.u_contractions_list_adapter_tv_frequency);
			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.u_contractions_list_adapter_iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, recycled rows included, so each row root spans exactly the screen
		// width.
		holder.llRoot.getLayoutParams().width = DensityUtils
				.getScreenW(context);
		U_ContractionsItem item = contractionsItems.get(position);
		// A lone row has no following record to measure against, and neither has the last row, so
		// both show "--".
		if (contractionsItems.size() <= 1) {
			holder.tvFrequency.setText("--");
		} else {
			if (position == contractionsItems.size() - 1) {
				holder.tvFrequency.setText("--");
			} else {
				// The gap is measured against position + 1. It comes out positive only when the
				// following item started earlier, that is, when the list is ordered newest first.
				U_ContractionsItem nextItem = contractionsItems
						.get(position + 1);
				holder.tvFrequency.setText(computeFrequency(
						item.getStartTime(), nextItem.getStartTime()));
			}
		}
		holder.tvStartTime.setText(item.getStartTime());
		holder.tvDuration.setText(item.getDuration());
		setListeners(holder, item, position);
		return convertView;
	}

	/**
	 * 计算两个时间的间隔，格式mm分ss秒，超过一小时返回"--"，出错时返回null
	 */
	private String computeFrequency(String startTime, String endTime) {
		String result = null;
		try {
			// Both strings must match yy/MM/dd HH:mm:ss. m is startTime minus endTime in
			// milliseconds.
			long m = DateUtil.stringToTimestamp(startTime,
					"yy/MM/dd HH:mm:ss").getTime()
					- DateUtil.stringToTimestamp(endTime,
							"yy/MM/dd HH:mm:ss").getTime();
			// Gaps over one hour show "--". A gap of exactly 3600000 ms still formats, as 60分00秒.
			if (m > 3600000) {
				result = "--";
			} else {
				// Minutes and seconds are each zero-padded below 10. For example, 325000 ms gives
				// 325000 / 1000 / 60 = 5, shown as "05", and 325 % 60 = 25, so the text is
				// "05分25秒".
				result = (m / 1000 / 60 < 10 ? "0" + m / 1000 / 60
						: m / 1000 / 60)
						+ "分"
						+ (m / 1000 % 60 < 10 ? "0" + m / 1000 % 60 : m / 1000
								% 60) + "秒";
			}
		} catch (ParseException e) {
			// A parse failure is reported and result stays null. Any other Throwable is swallowed
			// and also yields null.
			ToastUtil.printErr(e);
		} catch (Throwable e) {
			// 其他异常忽略，返回null
		}
		return result;
	}

	/**
	 * 删除点击事件
	 */
	private void setListeners(final ViewHolder holder,
			final U_ContractionsItem item, final int position) {

		holder.ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls whichever row was last swiped open back to its start before the data
				// changes.
				MyHorizontalScrollView.lastOpenItem.scrollTo(0, 0);
				// Removes by the position captured when this row was bound. The same item is then
				// deleted from storage through the DAO, and the refresh is left to the activity's
				// initList.
				contractionsItems.remove(position);
				dao.delete(item);
				context.initList();
			}
		});
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public LinearLayout llRoot;
		public TextView tvStartTime;
		public TextView tvDuration;
		public TextView tvFrequency;
		public ImageView ivDelete;
	}
}
