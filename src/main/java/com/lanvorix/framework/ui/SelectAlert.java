/*
 * Single-choice list dialog of labels paired with integer values. init inflates one row per label
 * and attaches each row's click listener once, and TypeAdapter only returns those prebuilt rows.
 * The constructor shows the AlertDialog, replaces its content with the list layout and cancels it,
 * leaving it hidden until show(). A click highlights the chosen row, reports its label and
 * arrayInt value to OnClickAlert, and closes the dialog.
 */
package com.lanvorix.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.frame.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectAlert {
	private JSONObject json = null;
	private Activity activity = null;
	private ListView lvList = null;
	private ArrayList<String> arrayStr = null;
	/**
	 * Values are matched to labels by index; arrayInt needs an entry at every label index, and a
	 * null entry throws NullPointerException when unboxed for the callback.
	 */
	private ArrayList<Integer> arrayInt = null;

	private ArrayList<View> viewItems = new ArrayList<View>();
	private ArrayList<RelativeLayout> rlItemBgs = new ArrayList<RelativeLayout>();
	private ArrayList<TextView> tvTypes = new ArrayList<TextView>();
	private View vItem = null;

	private int colorBgOn = 0;
	private int colorBgOff = 0;
	private int colorFontOn = 0;
	private int colorFontOff = 0;

	protected SelectAlert.OnClickAlert onClickAlert = null;
	protected AlertDialog alertDialog;

	/**
	 * @param activity
	 * @param arrayStr 显示项目
	 * @param arrayInt 代表项目
	 */
	public SelectAlert(Activity activity, ArrayList<String> arrayStr,
			ArrayList<Integer> arrayInt) {
		super();
		this.activity = activity;
		this.arrayStr = arrayStr;
		this.arrayInt = arrayInt;
		init();
		alertDialog = new AlertDialog.Builder(activity).create();
		// A touch outside the dialog closes it without any callback.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View v = activity.getLayoutInflater().inflate(
				R.layout.jary_idea_alert, null);
		lvList = (ListView) v.findViewById(R.id.idea_alert_lv_list);
		lvList.setAdapter(new TypeAdapter());
		window.setContentView(v);

		// Hidden until show(); the rows built in init are reused on every later show.
		alertDialog.cancel();
	}

	/**
	 * 展开对话框
	 */
	public void show() {
		alertDialog.show();
	}

	/**
	 * 设置点击回调
	 */
	public void setOnclickAlert(SelectAlert.OnClickAlert onClickAlert) {
		this.onClickAlert = onClickAlert;
	}

	/**
	 * 界面点击事件
	 */
	public interface OnClickAlert {
		void OnClick(String mess, int type);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 设置颜色
		colorBgOn = activity.getResources().getColor(R.color.idea_bg_on);
		colorBgOff = activity.getResources().getColor(R.color.idea_bg_off);
		colorFontOn = activity.getResources().getColor(R.color.idea_font_on);
		colorFontOff = activity.getResources().getColor(R.color.idea_font_off);
		// 创建类型的Item
		for (int i = 0; i < arrayStr.size(); i++) {
			vItem = activity.getLayoutInflater().inflate(
					R.layout.jary_idea_alert_adapter, null);
			RelativeLayout rlItemBg = (RelativeLayout) vItem
					.findViewById(R.id.idea_adapter_rl_item);
			TextView tvType = (TextView) vItem
					.findViewById(R.id.idea_adapter_tv_item);
			tvType.setText(arrayStr.get(i));
			viewItems.add(vItem);
			rlItemBgs.add(rlItemBg);
			tvTypes.add(tvType);
		}
		// Listeners are attached here once; each tag carries the row index that the click reads
		// back as type.
		for (int i = 0; i < rlItemBgs.size(); i++) {
			rlItemBgs.get(i).setTag(i);
			rlItemBgs.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int type = (Integer) v.getTag();
					// Only the clicked row keeps the on colours; all other rows are reset to off.
					for (int i = 0; i < rlItemBgs.size(); i++) {
						if (type == i) {
							rlItemBgs.get(i).setBackgroundColor(colorBgOn);
						} else {
							rlItemBgs.get(i).setBackgroundColor(colorBgOff);
						}
					}
					for (int j = 0; j < tvTypes.size(); j++) {
						if (type == j) {
							tvTypes.get(j).setTextColor(colorFontOn);
						} else {
							tvTypes.get(j).setTextColor(colorFontOff);
						}
					}
					if (onClickAlert != null) {
						onClickAlert.OnClick(arrayStr.get(type),
								arrayInt.get(type));
					}
					alertDialog.cancel();
				}
			});
		}
	}

	/**
	 * @see 类型适配器
	 */
	class TypeAdapter extends BaseAdapter {

		public TypeAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return viewItems.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the prebuilt row and ignores convertView, so each position keeps its own
			// label and listener.
			return viewItems.get(position);
		}
	}
}
