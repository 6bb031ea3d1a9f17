/*
 * Lists groups with a checkbox that shows whether each group is already saved in the store behind
 * F_GroupEntityDAO, and writes the user's toggles back to that store. On every bind, getView asks
 * the DAO for a match to set the box. The checkbox click listener saves or deletes the row's
 * entity. The store, not the list, therefore decides which rows appear checked.
 */
package com.calratra.expect.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.F_GroupEntities.GroupEntity;
import com.calratra.expect.bean.F_GroupEntityDAO;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.StringUtils;

public class F_CollectGroupContentAdapter extends BaseAdapter {
    private List<GroupEntity> groupEntities = null;
    private MyActivity context = null;
    private ListView lvList = null;

    /**
     * A null list becomes an empty one, so getCount returns 0. The DAO created here serves both
     * the per-row lookup and the saves and deletes.
     */
    public F_CollectGroupContentAdapter(MyActivity context, List<GroupEntity> groupEntities, ListView lvList) {
        super();
        this.context = context;
        if (groupEntities == null) {
            this.groupEntities = new ArrayList<GroupEntity>();
        } else {
            this.groupEntities = groupEntities;
        }
        this.lvList = lvList;
        dao = new F_GroupEntityDAO(context);
    }

    @Override
    public int getCount() {
        return groupEntities.size();
    }

    @Override
    public Object getItem(int position) {

        return groupEntities.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View
                    .inflate(
                            context,
                            R.layout.f_group_adapter_often_use_collect_group_content_adapter,
                            null);
            holder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_content_adapter_ll_root);
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_content_adapter_tv_groupname);
            holder.cbAddOrSub = (CheckBox) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_content_adapter_cb_add_or_sub);
            holder.ivIcon = (RoundImageView) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_content_adapter_iv_icon);
            // The border is cleared once for each inflated row, and recycled rows keep that
            // setting.
            holder.ivIcon.setBorderThickness(0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon and the checkbox are reset because a recycled row still holds the previous
        // group's state. The box is then checked only when selectOne returns a non-empty list.
        holder.ivIcon.setImageResource(R.drawable.group_icon_default);
        holder.cbAddOrSub.setChecked(false);

        GroupEntity groupEntity = groupEntities.get(position);

        if (dao.selectOne(groupEntity).size() != 0) {
            holder.cbAddOrSub.setChecked(true);
        }
        holder.tvTitle.setText(groupEntity.name);

        if (!StringUtils.isEmpty(groupEntity.icon)) {
            MyImageLoader.getMinInstance(context).displayImage(
                    groupEntity.icon, holder.ivIcon);
        }

        setListeners(convertView, holder, position);
        return convertView;
    }

    private void setListeners(View convertView, ViewHolder holder,
            final int position) {
        // An OnClickListener is used rather than a checked-change listener, so the setChecked
        // calls in getView never write to the store. isChecked already holds the new state when
        // onClick runs: a checked box saves the group and an unchecked box deletes it.
        holder.cbAddOrSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag = ((CheckBox) v).isChecked();

                if (flag) {
                    dao.save(groupEntities.get(position));
                } else {
                    dao.delete(groupEntities.get(position));
                }
            }
        });

        holder.llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setData(List<GroupEntity> groupEntities) {
        this.groupEntities = groupEntities;
        notifyDataSetInvalidated();
    }

    private F_GroupEntityDAO dao;

    class ViewHolder {
        TextView tvTitle;
        CheckBox cbAddOrSub;
        RoundImageView ivIcon;
        LinearLayout llRoot;
    }
}
