/*
 * Lists the items of the entity's data list, inflating a row only when no recycled one is given.
 * Each bind resets every shown field, including the empty cases, so a reused row keeps nothing
 * from the item it showed before. A row click records an analytics event and then opens C_WebView
 * on the item's URL with a back flag appended.
 */
package com.calratra.expect.util.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.ExpertColumnListEntity;

import java.util.HashMap;

import org.kymjs.aframe.ui.widget.RoundImageView;

/**
 * 专家专栏列表: 专家头像、姓名、医院, 专栏标题、简介和图片; 点击在网页里打开专栏。
 */
public class ExpertColumnListAdapter extends BaseAdapter {

	private MyActivity context;
	private ExpertColumnListEntity entity;

	public ExpertColumnListAdapter(MyActivity context, ExpertColumnListEntity entity) {
		this.context = context;
		this.entity = entity;
	}

	@Override
	public int getCount() {
		// A null data object or a null list counts as zero rows, so getItem and getView never run
		// on it.
		return entity.getData() == null || entity.getData().getList() == null ? 0 : entity.getData().getList().size();
	}

	@Override
	public Object getItem(int position) {
		return entity.getData().getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching lets the row XML's layout params
			// apply inside the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.ask_main_expert_xlistview_item, parent, false);
		}
		final ExpertColumnListEntity.Item item = entity.getData().getList().get(position);
		RoundImageView ivIcon = (RoundImageView) convertView.findViewById(R.id.ask_main_expert_icon);
		TextView tvQuestion = (TextView) convertView.findViewById(R.id.ask_main_solve_question);
		TextView tvName = (TextView) convertView.findViewById(R.id.ask_main_expert_name);
		TextView tvHospital = (TextView) convertView.findViewById(R.id.ask_main_hospital_name);
		TextView tvContent = (TextView) convertView.findViewById(R.id.ask_main_question_content);
		SmartImageView ivPic = (SmartImageView) convertView.findViewById(R.id.ask_main_question_pic);

		ExpertColumnListEntity.ExpertInfo expert = item.getExpertInfo();
		if (expert != null) {
			if (expert.getImage() != null) {
				// The "[model]" placeholder in the address is replaced before loading, so
				// ".../a_[model].jpg" becomes ".../a_m.jpg".
				ivIcon.setImageUrl(expert.getImage().replace("[model]", "m"));
			} else {
				ivIcon.setImageUrl(null);
				ivIcon.setImageResource(R.drawable.discover_icon_default);
			}
			tvName.setText(expert.getName());
			tvHospital.setText(expert.getCompany_name());
		} else {
			ivIcon.setImageUrl(null);
			ivIcon.setImageResource(R.drawable.discover_icon_default);
			tvName.setText("");
			tvHospital.setText("");
		}
		tvQuestion.setText(item.getTitle());
		tvContent.setText(item.getDescription());
		if (item.getImage() != null) {
			ivPic.setImageUrl(item.getImage().replace("[model]", "m"));
		} else {
			// With no picture URL, the picture view is emptied.
			ivPic.setImageUrl(null);
			ivPic.setImageDrawable(null);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("type", "zhuanjia");
				// The event is recorded with a type attribute before the page opens.
				MobclickAgent.onEvent(context, "jrzhuanjiazhuanlan", hash);
				Bundle bundle = new Bundle();
				// The flag is appended with "?", which expects the item URL to have no query
				// string yet; for example, ".../col/5" becomes ".../col/5?isback=0".
				bundle.putString("url", item.getUrl() + "?isback=0");
				bundle.putString("title", "专家专栏");
				bundle.putBoolean("isShare", true);
				bundle.putBoolean("isNeedHead", true);
				bundle.putBoolean("isShareCollect", false);
				context.intentDoActivity(context, C_WebView.class, false, bundle);
			}
		});
		return convertView;
	}
}
