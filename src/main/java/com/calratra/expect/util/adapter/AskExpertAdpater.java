/*
 * Shows experts from an AskAllExpertEntity's data pagelist, with picture, name and praise rate on
 * each row. The second constructor starts from a new AskAllExpertEntity and fills it from a
 * schedule list. addData turns each schedule entry into an Expert and appends it, so later pages
 * extend the same pagelist.
 */
package com.calratra.expect.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.AskAllExpertEntity;
import com.calratra.expect.bean.AskExpertEnitiy;
import com.calratra.expect.bean.AskExpertListEntities;

import java.text.NumberFormat;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class AskExpertAdpater extends BaseAdapter {

	private MyActivity mContext;
	private AskAllExpertEntity askAllExpertEntity;
	private AccountStatus accountStatus;

	public AskExpertAdpater(
			MyActivity context,AskAllExpertEntity askAllExpertEntity) {
		this.mContext = context;
		accountStatus = AccountStatus.getAccountStatusInstance();
		this.askAllExpertEntity = askAllExpertEntity;
	}

	/** 专家排班表 (AskExpectFragment): 每位排班专家一行 */
	public AskExpertAdpater(MyActivity context, AskExpertListEntities.AskExpertList list) {
		// The new entity's data and pagelist must already exist, because addData appends to them
		// straight away.
		this(context, new AskAllExpertEntity());
		addData(list);
	}

	/** 加上排班表的下一页 */
	public void addData(AskExpertListEntities.AskExpertList list) {
		if (list != null && list.getAskExpertListEntities() != null) {
			for (AskExpertEnitiy e : list.getAskExpertListEntities()) {
				AskAllExpertEntity.Expert expert = new AskAllExpertEntity.Expert();
				// Only id, picture and nickname are copied from each schedule entry.
				expert.setExpert_id(e.getExpertid());
				expert.setHead_pic(e.getPic());
				expert.setNick_name(e.getExpert_name());
				askAllExpertEntity.getData().getPagelist().add(expert);
			}
		}
		// The view is refreshed even when the list is null, in which case this call only redraws.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null pagelist counts as zero rows, but getData itself must be non-null.
		return askAllExpertEntity.getData().getPagelist() ==null ? 0 : askAllExpertEntity.getData().getPagelist().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A single holder kept as a field and reassigned on every getView call, so only its value in
	 * the current call counts.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ask_all_expert_item, null);
			holder.ivExpertPic = (RoundImageView) convertView.findViewById(R.id.ask_all_expert_iv);
			holder.tvExpertName = (TextView) convertView.findViewById(R.id.ask_all_expert_name_tv);
			holder.tvExpertJob = (TextView) convertView.findViewById(R.id.ask_all_expert_job_tv);
			holder.tvExpertHospital = (TextView) convertView.findViewById(R.id.ask_all_expert_hospital_tv);
			holder.tvExpertPraise = (TextView) convertView.findViewById(R.id.ask_all_expert_favorable_comment_tv);
			holder.tvExpertBeans = (TextView) convertView.findViewById(R.id.ask_all_expert_beans_tv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (askAllExpertEntity.getData().getPagelist().get(position).getHead_pic() != null) {
			holder.ivExpertPic.setImageUrl(askAllExpertEntity.getData().getPagelist().get(position).getHead_pic());
		}
		// Name and praise texts are set to empty when the value is missing, because rows are
		// recycled.
		if (askAllExpertEntity.getData().getPagelist().get(position).getNick_name() != null) {
			holder.tvExpertName.setText(askAllExpertEntity.getData().getPagelist().get(position).getNick_name());
		} else {
			holder.tvExpertName.setText("");
		}
		if (askAllExpertEntity.getData().getPagelist().get(position).getPraise_rate() != null) {
			String praise_rate = askAllExpertEntity.getData().getPagelist().get(position).getPraise_rate();
			// The rate must parse as a float, since Float.valueOf throws otherwise.
			Float str = Float.valueOf(praise_rate);
			String goodScore = goodScore(str);
			holder.tvExpertPraise.setText("好评率："+goodScore);
		} else {
			holder.tvExpertPraise.setText("");
		}
		
		return convertView;
	}

	private class ViewHolder {
		private RoundImageView ivExpertPic;	//专家图片
		private TextView tvExpertName;		//专家名字
		private TextView tvExpertJob;		//专家职称
		private TextView tvExpertHospital;	//专家医院
		private TextView tvExpertPraise;	//专家好评率
		private TextView tvExpertGoodAt;	//专家擅长
		private TextView tvExpertBeans;		//孕豆
	}
	/**
	 * Formats a fraction as a percentage with up to two decimal places in the default locale. For
	 * example, 0.9567 gives "95.67%" and 1 gives "100%" in an English locale.
	 */
	public String goodScore(Float f){
		NumberFormat percentInstance = NumberFormat.getPercentInstance();
		percentInstance.setMaximumFractionDigits(2);
		String format = percentInstance.format(f);
		return format;
		
	}
}
