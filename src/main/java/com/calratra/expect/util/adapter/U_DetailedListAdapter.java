/*
 * Shows to-do items as an expandable list where each item is one group with exactly one child
 * holding its content text. A group row shows num, title, a checkbox for status and an arrow that
 * follows the expanded state. Toggling the checkbox sets the item's status and saves it at once
 * through U_ToDoListEntityDAO. setDatas turns a null entity into an empty list but does not itself
 * call notifyDataSetChanged.
 */
package com.calratra.expect.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.U_ToDoListEntity;
import com.calratra.expect.bean.U_ToDoListEntity.U_ToDoListItem;
import com.calratra.expect.bean.U_ToDoListEntityDAO;

import java.util.ArrayList;
import java.util.List;

public class U_DetailedListAdapter extends BaseExpandableListAdapter {

	private MyActivity context;
	private List<U_ToDoListItem> toDoListItems;
	private U_ToDoListEntity toDoListEntity;

	public U_DetailedListAdapter(MyActivity context,
			U_ToDoListEntity toDoListEntity) {
		this.context = context;
		setDatas(toDoListEntity);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored: each group has a single child, and that child stands for the
		// group's own item.
		return toDoListItems.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one child per group, the row showing the item's content.
		return 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (null == convertView) {
			holder = new ChildHolder();
			convertView = View.inflate(context,
					R.layout.u_detailed_list_child_adapter, null);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.u_detailed_list_child_adapter_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// The child text comes from the group's item, matching getChild.
		holder.tvContent.setText(toDoListItems.get(groupPosition).content);
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return toDoListItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return toDoListItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new group row is inflated on every call and convertView is never reused; the holder is
		// stored as the tag and read back at once.
		GroupHolder holder = new GroupHolder();
		View view = View.inflate(context,
				R.layout.u_detailed_list_group_adapter, null);
		holder.llRoot = (LinearLayout) view
				.findViewById(R.id.u_detailed_list_group_adapter_ll_root);
		holder.cbStatus = (CheckBox) view
				.findViewById(R.id.u_detailed_list_group_adapter_cb_status);
		holder.tvNum = (TextView) view
				.findViewById(R.id.u_detailed_list_group_adapter_tv_num);
		holder.tvTitle = (TextView) view
				.findViewById(R.id.u_detailed_list_group_adapter_tv_title);
		holder.ivArrow = (ImageView) view
				.findViewById(R.id.u_detailed_list_group_adapter_iv_arrow);
		view.setTag(holder);

		GroupHolder holder2 = (GroupHolder) view.getTag();
		U_ToDoListItem item = toDoListItems.get(groupPosition);
		// The arrow drawable follows isExpanded, so each expand or collapse redraw shows the
		// matching icon.
		if (isExpanded) {
			holder2.ivArrow.setImageResource(R.drawable.todolist_btn_packup);
		} else {
			holder2.ivArrow.setImageResource(R.drawable.todolist_btn_an);
		}
		holder2.tvNum.setText(item.num);
		holder2.tvTitle.setText(item.title);
		// Any status other than -1 counts as done; for example 0 and 1 both show a checked box.
		if (item.status != -1) {
			holder2.cbStatus.setChecked(true);
		} else {
			holder2.cbStatus.setChecked(false);
		}
		// The listener is attached after setChecked, so setting the bound state does not fire
		// onCheckedChanged or write to the DAO.
		setListener(holder2, item, groupPosition);
		return view;
	}

	private void setListener(GroupHolder holder, final U_ToDoListItem item,
			int groupPosition) {
		holder.cbStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				U_ToDoListEntityDAO dao = new U_ToDoListEntityDAO(context);
				if (isChecked) {
					item.status = 1;
				} else {
					item.status = -1;
				}
				dao.update(item);
			}
		});
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not tied to items and are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setDatas(U_ToDoListEntity toDoListEntity) {
		if (null != toDoListEntity) {
			this.toDoListEntity = toDoListEntity;
			toDoListItems = toDoListEntity.getToDoListItems();
		} else {
			// A null entity gives an empty list that the new entity also holds, so getGroupCount
			// returns 0.
			toDoListItems = new ArrayList<U_ToDoListEntity.U_ToDoListItem>();
			this.toDoListEntity = new U_ToDoListEntity(toDoListItems);
		}
	}

	private class ChildHolder {
		public TextView tvContent;
	}

	private class GroupHolder {
		public LinearLayout llRoot;
		public CheckBox cbStatus;
		public TextView tvNum;
		public TextView tvTitle;
		public ImageView ivArrow;
	}

}
