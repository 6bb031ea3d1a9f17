/*
 * Lists forum groups as a menu with one highlighted entry. setSetselected stores the chosen
 * position and redraws the list. getView then gives that row the hot text color, an icon from
 * selected and the alternate line, while every other row gets black text, an icon from unselected
 * and the normal line. Each row's label is the group's name.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupEntity;

public class BbsManageAdapter extends BaseAdapter{
	private Context context;
	private BbsGroupEntity bbsGroupEntity;
	/**
	 * Starts at 0, so the first row is highlighted until setSetselected is called.
	 */
	private int mSelectposition = 0;
	/**
	 * Both seven-entry icon arrays are indexed directly by row position, so their order must match
	 * the order of the groups.
	 */
	private int[] unselected = {R.drawable.xinqublack,R.drawable.tonglingblack,R.drawable.tongchengblack,R.drawable.yaolanzhoubianblack,R.drawable.pinpaiblack,R.drawable.pinpaiguanblack,R.drawable.zhanwublack}; 
	private int[] selected = {R.drawable.xinqured,R.drawable.tonglingred,R.drawable.tongchengred,R.drawable.yaolanzhoubianred,R.drawable.pinpaired,R.drawable.pinpaiguanred,R.drawable.zhanwured}; 

	public BbsManageAdapter(Context context,BbsGroupEntity bbsGroupEntity) {
		this.context = context;
		this.bbsGroupEntity = bbsGroupEntity;
	}
	public void setSetselected(int position) { 
         this.mSelectposition = position; 
         this.notifyDataSetChanged(); 
	} 
	@Override
	public int getCount() {
		// Zero rows when getData() is null; otherwise getView reads the same list by position.
		return bbsGroupEntity.getData() == null ? 0 : bbsGroupEntity.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.bbs_manage_group_left_adapter, null);
		}
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.manage_item);
		TextView tv_menu_item = (TextView) view
				.findViewById(R.id.bbs_manage_groupitem_tv);
		ImageView iv_menu_item = (ImageView) view
				.findViewById(R.id.bbs_manage_groupitem_iv);
		View line = view.findViewById(R.id.bbs_manage_line);
		View linechanage = view.findViewById(R.id.bbs_manage_linechenge);
         
		tv_menu_item.setText(bbsGroupEntity.getData().get(position)
						.getName());
		
		// Both branches below set the text color, icon and both lines, so a recycled row fully
		// takes on its new state.
		view.setBackgroundResource(R.color.bbstext_manager_backgrounp);
		if (mSelectposition == position) {
			tv_menu_item.setTextColor(context.getResources().getColor(R.color.text_hot));
			iv_menu_item.setImageResource(selected[position]);
			line.setVisibility(View.GONE);
			linechanage.setVisibility(View.VISIBLE);
		} else {
			tv_menu_item.setTextColor(context.getResources().getColor(R.color.text_black));
			iv_menu_item.setImageResource(unselected[position]);
			line.setVisibility(View.VISIBLE);
			linechanage.setVisibility(View.GONE);
		}
		
		return view;
	}
}
