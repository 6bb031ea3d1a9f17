/*
 * Shows a row of reminder items, each one third of the screen wide, with a check-mark control
 * beside each name. Reminders already counted appear checked and are disabled; tapping an
 * unchecked one passes the reminder and its control to a registered listener, which is expected to
 * update that control. setData must be given a non-null list and rebuilds the row only when that
 * list has items.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.TodayMainEntity.Remind;

import java.util.ArrayList;

import org.kymjs.aframe.utils.DensityUtils;

public class TodayRemindTaskView extends LinearLayout{
	
	private LinearLayout llContenter;
	private RemindClickLinstener remindClickLinstener;
	/**
	 * Cast in every constructor, so the view can only be created with a MyActivity; any other
	 * context throws ClassCastException.
	 */
	private MyActivity context;
	
	public TodayRemindTaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (MyActivity) context;
		init();
	}

	public TodayRemindTaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (MyActivity) context;
		init();
	}

	public TodayRemindTaskView(Context context) {
		super(context);
		this.context = (MyActivity) context;
		init();
	}

	/**
	 * The layout is inflated without a parent and added with default LinearLayout params.
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.toady_remind_task_layout, null);
		llContenter = (LinearLayout) view.findViewById(R.id.today_basic_task_ll_container);
		addView(view);

	}
	
	/**
	 * A non-empty list replaces all existing items. An empty list leaves the previous items on
	 * screen, and a null list throws NullPointerException.
	 */
	public void setData(ArrayList<Remind> reminds) {
		if(!reminds.isEmpty()){
			llContenter.removeAllViews();
			// All items share one LayoutParams object. For example, a 1080-pixel-wide screen gives
			// each item 360 pixels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.getScreenW(context)/3, LinearLayout.LayoutParams.WRAP_CONTENT);
			for (Remind remind : reminds) {
				View view = addItem(remind);
				llContenter.addView(view, layoutParams);
			}
		}
	}

	private View addItem(final Remind remind) {
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.toady_remind_task_item, null);
		TextView textView = (TextView) convertView.findViewById(R.id.remind_item_tv);
		final MyTextView myTextView = (MyTextView) convertView.findViewById(R.id.remind_item_iv);
		textView.setText(remind.getName());
		// Any positive count marks the reminder as done.
		if(remind.getRemind_count()>0){
			myTextView.setChecked(true);
			myTextView.setBackgroundResource(R.drawable.index_tixinggouxuan);
			myTextView.setEnabled(false);//不允许再点击
		}else{
			myTextView.setChecked(false);
			myTextView.setBackgroundResource(R.drawable.index_tixingweixuan);
		}
		myTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only unchecked items reach the listener, and nothing happens while no listener
				// is set.
				if(!myTextView.isChecked()){
					if(remindClickLinstener != null){
						remindClickLinstener.onRemindClick(remind,myTextView);
					}
				}
			}
		});
		return convertView;
	}
	
	public void setRemindClickLinstener(RemindClickLinstener remindClickLinstener) {
		this.remindClickLinstener = remindClickLinstener;
	}

	public  interface RemindClickLinstener{
		public void onRemindClick(Remind remind,MyTextView myTextView);
	}

}
