/*
 * Builds the shopping-list home page: one row per list type, each with an icon chosen by its
 * title, the title itself and a done/total count of its goods. Rows come from U_ToDoListEntityDAO,
 * where type rows have typeId 0 and each good points to its type through typeId. Tapping a row
 * opens U_DetailedList for that type with request code 1001. A RESULT_OK reply makes setData
 * rebuild every row, so the counts reflect changes made on the detail page.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.U_ToDoListEntity.U_ToDoListItem;
import com.calratra.expect.bean.U_ToDoListEntityDAO;

import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * 
 * 所属模块: 准父母-我的主页-购物清单-宝妈宝爸需要买的东西/购物清单
 * 功能描述: 准父母-我的主页-购物清单-宝妈宝爸需要买的东西/购物清单<br>
 *
 */
public class U_ToDoList extends MyActivity {

	@BindView(id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;// 返回按钮
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;// 标题
	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;// 帮助按钮

	@BindView(id = R.id.u_to_do_list_ll_body)
	private LinearLayout llBody;

	private String flag;

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	public void getBundle(Bundle bundle) {
		flag = bundle.getString("flag");
	}

	@Override
	public void init() {

		tvTitle.setText("购物清单");

		setData();

		setListener();
	}

	/**
	 * 设置数据
	 */
	private void setData() {

		U_ToDoListEntityDAO udao = new U_ToDoListEntityDAO(this);
		List<U_ToDoListItem> data = udao.selectAllType();

		// Clears the old rows first, because setData runs again each time a detail page returns
		// and would otherwise append a second copy of every type.
		llBody.removeAllViews();
		for (final U_ToDoListItem type : data) {
			View view = View.inflate(this, R.layout.u_to_do_list_item, null);
			llBody.addView(view);

			ImageView ivPeriod = (ImageView) view.findViewById(R.id.u_to_do_list_iv_period);
			setTypeIcon(ivPeriod, type.title);
			TextView tvPeriod = (TextView) view.findViewById(R.id.u_to_do_list_tv_period);
			tvPeriod.setText(type.title);

			LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.u_to_do_list_ll_root);
			llRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// type is final, so the listener captures this row's own id and title, and
					// U_DetailedList reads them back under the keys typeId and title.
					startActivityForResult(new Intent(U_ToDoList.this, U_DetailedList.class)
							.putExtra("typeId", type.id).putExtra("title", type.title), 1001);
				}
			});

			List<U_ToDoListItem> goodsList = udao.selectGoodsByTypeId(type.id);
			// Any status other than -1 counts as done. With statuses -1, 0 and 2 the row shows
			// 2/3, and a type with no goods shows 0/0.
			int numDone = 0;
			for (U_ToDoListItem item : goodsList) {
				if (item.status != -1) {
					numDone++;
				}
			}
			TextView tvSchedule = (TextView) view.findViewById(R.id.u_to_do_list_tv_schedule);
			tvSchedule.setText(numDone + "/" + goodsList.size());
		}
	}

	/**
	 * 根据类别设置图标
	 * 
	 * @param ivPeriod
	 * @param title
	 */
	private void setTypeIcon(ImageView ivPeriod, String title) {
		// Titles must match exactly. A title outside these seven leaves whatever image the row
		// layout provides.
		if ("怀孕必备清单".equals(title)) {
			ivPeriod.setImageResource(R.drawable.todolist_icon_pregnant);
		} else if ("孕早期购物清单".equals(title)) {
			ivPeriod.setImageResource(R.drawable.todolist_icon_early);
		} else if ("孕中期购物清单".equals(title)) {
			ivPeriod.setImageResource(R.drawable.todolist_icon_mid);
		} else if ("孕晚期购物清单".equals(title)) {
			ivPeriod.setImageResource(R.drawable.todolist_icon_late);
		} else if ("准爸爸待产包".equals(title)) {
			ivPeriod.setImageResource(R.drawable.todolist_icon_father);
		} else if ("准妈妈待产包".equals(title)) {
			ivPeriod.setImageResource(R.drawable.todolist_icon_mother);
		} else if ("新生儿购物清单".equals(title)) {
			ivPeriod.setImageResource(R.drawable.todolist_icon_newborn);
		}
	}

	private void setListener() {
		// 返回
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onTouchBack();
			}
		});

		// 帮助
		ivHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// U_Help receives this page's canonical class name in its bundle under the key
				// className.
				bundle.putString("className", U_ToDoList.class.getCanonicalName());
				intentDoActivity(U_ToDoList.this, U_Help.class, false, bundle);
			}
		});
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String commandStr) {
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.u_to_do_list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads; U_DetailedList sets it from its back button and the back key.
		if (resultCode == RESULT_OK) {
			setData();
		}
	}
}
