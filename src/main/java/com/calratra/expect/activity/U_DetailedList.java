/*
 * Shows the goods of one shopping-list type in an expandable list, with at most one group open at
 * a time. getBundle stores typeId and title from the bundle that U_ToDoList fills. init then reads
 * the matching rows through U_ToDoListEntityDAO, wraps them in a U_ToDoListEntity for
 * U_DetailedListAdapter and installs the listeners. Leaving by the header back button or by the
 * back key sets RESULT_OK, and the calling page uses that result to recount its progress.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.U_ToDoListEntity;
import com.calratra.expect.bean.U_ToDoListEntity.U_ToDoListItem;
import com.calratra.expect.bean.U_ToDoListEntityDAO;
import com.calratra.expect.util.adapter.U_DetailedListAdapter;

import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * 
 * 所属模块: 准父母-我的主页-购物清单-宝妈宝爸需要买的东西/购物清单 <br>
 * 功能描述: 准父母-我的主页-购物清单-宝妈宝爸需要买的东西/购物清单列表页<br>
 *
 */
public class U_DetailedList extends MyActivity {

	@BindView(id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;// 返回按钮
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;// 标题
	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;// 帮助按钮
	@BindView(id = R.id.u_detailed_list_elv)
	private ExpandableListView elv;

	private int typeId;
	private String title;
	private U_DetailedListAdapter adapter;

	@Override
	public void getBundle(Bundle bundle) {
		// typeId is the id of a type row. getInt yields 0 when the key is absent, and 0 is also
		// the typeId that the type rows themselves carry.
		typeId = bundle.getInt("typeId");
		title = bundle.getString("title");
	}

	@Override
	public void init() {
		ivHelp.setVisibility(View.GONE);

		tvTitle.setText(title);

		U_ToDoListEntityDAO udao = new U_ToDoListEntityDAO(this);
		List<U_ToDoListItem> list = udao.selectGoodsByTypeId(typeId);
		U_ToDoListEntity entity = new U_ToDoListEntity(list);

		adapter = new U_DetailedListAdapter(this, entity);
		elv.setAdapter(adapter);

		elv.setGroupIndicator(null);// 去掉默认的箭头

		setListener();
	}

	private void setListener() {
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				aty.finish();
			}
		});
		// When group 2 of 4 expands, this collapses groups 0, 1 and 3, so only the tapped group
		// stays open.
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					// 关闭除了点击之外的组
					if (groupPosition != i) {
						elv.collapseGroup(i);
					}
				}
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
		setContentView(R.layout.u_detailed_list);
	}

	/**
	 * The back key sets RESULT_OK and finishes before the event goes on to super, so the list page
	 * reloads just as it does after the header button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			aty.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}
}
