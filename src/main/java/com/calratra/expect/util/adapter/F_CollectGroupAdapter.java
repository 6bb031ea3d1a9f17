/*
 * Shows collected groups as rows with an icon, a name, the latest topic and post counts, and keeps
 * them in step with the store behind F_GroupEntityDAO. When type is 0, a long press on a row opens
 * a small delete popup centred on the screen width. Tapping that popup removes the group from the
 * DAO and from the list, refreshes the adapter and hands lvList to ListViewUtil.setListViewHeight.
 * The popupWindow and dao fields are shared by every row, and popupWindow holds only the most
 * recently opened popup.
 */
package com.calratra.expect.util.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.bean.F_GroupEntities.GroupEntity;
import com.calratra.expect.bean.F_GroupEntityDAO;
import com.calratra.expect.util.ListViewUtil;
import com.calratra.expect.util.ToastUtil;

import java.util.ArrayList;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

public class F_CollectGroupAdapter extends BaseAdapter {
    private F_GroupEntities collectGroupEntities = null;
    private MyActivity context = null;
    /**
     * Used only by requestService, which passes it to ListViewUtil after a deletion.
     */
    private ListView lvList = null;
    // 0是常用分组，1是分组目录的子标题
    private int type = 0;

    /**
     * A null group list is replaced by an empty wrapper, so getCount returns 0. The DAO is created
     * here because requestService needs it for deletes.
     */
    public F_CollectGroupAdapter(MyActivity context, F_GroupEntities groupEntities, ListView lvList,
            int type) {
        super();
        this.context = context;
        this.lvList = lvList;
        if (groupEntities == null) {
            this.collectGroupEntities = new F_GroupEntities(
                    new ArrayList<GroupEntity>());
        } else {
            this.collectGroupEntities = groupEntities;
        }
        this.type = type;
        dao = new F_GroupEntityDAO(context);
    }

    @Override
    public int getCount() {
        return collectGroupEntities.getGroupEntities().size();
    }

    @Override
    public Object getItem(int position) {

        return collectGroupEntities.getGroupEntities().get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * position is final so that the listeners bound in setListeners can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.f_group_adapter_often_use_collect_group_adapter,
                    null);
            holder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_adapter_ll_root);

            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_adapter_tv_groupname);
            holder.tvLastTopic = (TextView) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_adapter_tv_last_topic);
            holder.tvLastNum = (TextView) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_adapter_tv_last_num);
            holder.tvTodayNum = (TextView) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_adapter_tv_today_num);

            holder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.f_group_adapter_often_use_collect_group_adapter_iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupEntity collectGroupEntity = collectGroupEntities
                .getGroupEntities().get(position);

        // The icon is requested only when the entity has a non-empty icon address.
        if (!StringUtils.isEmpty(collectGroupEntity.icon)) {
            MyImageLoader.getMinInstance(context).displayImage(
                    collectGroupEntity.icon, holder.ivIcon);
        }

        holder.tvTodayNum.setText(collectGroupEntity.todayposts);
        // Counts of 10000 or more are shown in whole 万 by integer division, e.g. 25300 becomes
        // "2万". This branch needs non-empty posts, and posts must parse as an integer or getView
        // throws.
        if (!StringUtils.isEmpty(collectGroupEntity.posts)
                && Integer.valueOf(collectGroupEntity.posts) >= 10000) {
            // 大于1w
            holder.tvLastNum.setText(Integer.valueOf(collectGroupEntity
                    .posts) / 10000 + "万");
        } else {
            holder.tvLastNum.setText(collectGroupEntity.posts);
        }

        try {
            // lastpost is split on tabs and its second field is shown. With no tab, or a null
            // lastpost, the exception is logged and the text is cleared.
            holder.tvLastTopic.setText(collectGroupEntity.lastpost.split(
                    "\t")[1]);

        } catch (Exception e) {
            ToastUtil.printErr(e);
            holder.tvLastTopic.setText("");
        }
        holder.tvTitle.setText(collectGroupEntity.name);

        // Listeners are reattached on every bind, so a long press always uses the position this
        // recycled row currently shows.
        setListeners(convertView, holder, position);
        return convertView;
    }

    /**
     * The row's click listener does nothing. Only rows of type 0 get a long-press handler, so no
     * other type offers the delete popup.
     */
    private void setListeners(View convertView, ViewHolder holder,
            final int position) {

        holder.llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        if (type == 0) {
            holder.llRoot.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    showPopupWindow(v, position);
                    // Returning false reports the long press to the view system as not handled.
                    return false;
                }
            });
        }
    }

    /**
     * Calls notifyDataSetInvalidated rather than notifyDataSetChanged, so the list view treats the
     * old data as no longer valid before it rebinds.
     */
    public void setData(F_GroupEntities collectGroupEntities) {
        this.collectGroupEntities = collectGroupEntities;
        notifyDataSetInvalidated();
    }

    /**
     * Used by requestService to delete the chosen group and created in the constructor.
     */
    private F_GroupEntityDAO dao;

    // 删除
    private void requestService(int position) {

        // The entity is deleted from the store before it is removed from the list, because after
        // remove(position) that index points to the next group. notifyDataSetChanged then rebinds
        // the rows, so each row gets the position it now shows.
        dao.delete(collectGroupEntities.getGroupEntities().get(
                position));
        collectGroupEntities.getGroupEntities().remove(position);
        notifyDataSetChanged();

        ListViewUtil.setListViewHeight(lvList);
    }

    protected void showPopupWindow(View view, final int position) {

        // 构造弹出菜单的布局
        View popView = View.inflate(context, R.layout.delete_hovering_popwindow, null);
        LinearLayout delete = (LinearLayout) popView
                .findViewById(R.id.delete_hovering_popwindow_ll_root);

        // 弹出菜单
        popupWindow = new PopupWindow(popView);

        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 点击空白处时，隐藏掉pop窗口
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 必须设置pop背景，否则点击不会消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置cell的click事件
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                requestService(position);
                popupWindow.dismiss();
            }
        });

        // 获取点击的cell的坐标
        int[] location = new int[2];
        // location[1] is the row's top edge in window coordinates. It decides below whether there
        // is room for the popup above the row.
        view.getLocationInWindow(location);

        // 获取popupWindow的高度和宽度
        popupWindow.getContentView().measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED for width and height, so these values are the content's
        // natural size.
        int popHeight = popupWindow.getContentView().getMeasuredHeight();
        int popWidth = popupWindow.getContentView().getMeasuredWidth();

        // 注意有可能popWindow显示全的情况下就不需要改变背景图片
        if (location[1] < DensityUtils.dip2px(context, 80) + popHeight * 2 / 3) {
            // 将图片反转显示
            delete.setBackgroundResource(R.drawable.shanchu_under);
            // Rows too near the top get the popup below them with the flipped background. For
            // example, with dip2px(80) = 240 and popHeight 150, the limit is 240 + 100 = 340, so a
            // row at y 300 shows the popup beneath it. The x offset is 1080 / 2 - 200 / 2 = 440
            // for a 1080-wide screen and a 200-wide popup, measured from the anchor's left edge.
            popupWindow.showAsDropDown(view,
                    DensityUtils.getScreenW(context) / 2 - popWidth / 2, 0);
        } else {
            // 显示popup window 可以改变靠背背景
            delete.setBackgroundResource(R.drawable.shanchu);
            // showAsDropDown measures from the anchor's bottom edge. Lifting the popup by its own
            // height plus the row's height places it just above the row.
            popupWindow.showAsDropDown(view,
                    DensityUtils.getScreenW(context) / 2 - popWidth / 2,
                    -popHeight - view.getHeight());
        }
    }

    /**
     * Reassigned on each long press. The delete listener dismisses whichever popup is stored here
     * when it is tapped.
     */
    private PopupWindow popupWindow = null;

    private class ViewHolder {
        HorizontalScrollView hsv;
        TextView tvTitle;
        TextView tvLastTopic;
        TextView tvLastNum;
        TextView tvTodayNum;
        ImageView ivIcon;
        ImageView ivArrow;
        LinearLayout llRoot;
    }
}
