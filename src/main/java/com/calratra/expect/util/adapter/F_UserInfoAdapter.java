/*
 * Feeds a list view with topic rows. Each row shows badge icons, the subject, a date line with the
 * forum name and a reply count, and a tap on a row opens F_TopicDetail for that topic. setData
 * replaces the whole backing list and addData appends later pages to it, and both call
 * notifyDataSetChanged so the view redraws. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag, and setListeners rebinds the click handler on every bind so that a recycled
 * row opens the topic now at its position.
 */
package com.calratra.expect.util.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.appwidget.ImageTextView2;
import com.calratra.expect.bean.F_TopicEntity;
import com.calratra.expect.bean.F_TopicListEntities;
import com.calratra.expect.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class F_UserInfoAdapter extends BaseAdapter {

    private MyActivity context;
    /**
     * Not null once constructed, because setData puts an empty list holder in place of null;
     * getCount, getItem and addData read it without checks.
     */
    private F_TopicListEntities topicListEntities;

    public F_UserInfoAdapter(MyActivity context,
            F_TopicListEntities topicListEntities) {
        this.context = context;
        setData(topicListEntities);
    }

    public void setData(F_TopicListEntities topicListEntities) {
        // A null argument becomes an empty list, so the adapter shows zero rows instead of failing
        // in getCount.
        if (topicListEntities == null) {
            this.topicListEntities = new F_TopicListEntities(
                    new ArrayList<F_TopicEntity>());
        } else {
            this.topicListEntities = topicListEntities;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topicListEntities.getTopicListEntities().size();
    }

    @Override
    public Object getItem(int position) {
        return topicListEntities.getTopicListEntities().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so rows have no stable id across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and has its child views looked up; a recycled row brings
        // back the ViewHolder stored in its tag here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.f_user_info_adapter,
                    null);
            viewHolder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.f_user_info_adapter_rl_root);
            viewHolder.tvTitle = (ImageTextView2) convertView
                    .findViewById(R.id.f_user_info_adapter_tv_title_in_root);
            viewHolder.tvNickname = (TextView) convertView
                    .findViewById(R.id.f_user_info_adapter_tv_intro_in_root);

            viewHolder.tvReplyNum = (TextView) convertView
                    .findViewById(R.id.f_user_info_adapter_tv_reply_num_in_root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        F_TopicEntity item = topicListEntities.getTopicListEntities().get(
                position);
        // Badges are gathered in a fixed order: display order, then digest, then highlight. A
        // topic with all three values above zero gets three icons in that sequence. A topic with
        // none above zero passes an empty list, which clears badges a recycled row may still
        // carry.
        List<Drawable> listDraw = new ArrayList<Drawable>();
        if (Integer.valueOf(item.getDisplayorder()) > 0) {
            listDraw.add(context.getResources().getDrawable(
                    R.drawable.group_icon_zhiding));
        }
        if (Integer.valueOf(item.getDigest()) > 0) {
            listDraw.add(context.getResources().getDrawable(
                    R.drawable.group_icon_choiceness));
        }
        if (Integer.valueOf(item.getHighLight()) > 0) {
            listDraw.add(context.getResources().getDrawable(
                    R.drawable.group_icon_recommend));
        }
        viewHolder.tvTitle.setDisplayImages(listDraw);
        viewHolder.tvTitle.setText(item.getSubject());
        // The date line is the dateline formatted as year-month-day, then a fixed separator text,
        // then the forum name.
        viewHolder.tvNickname.setText(DateUtil.timestampToString(
                item.getDateline(), "yyyy-MM-dd")
                + " 发表于 "
                + item.getForumName());

        viewHolder.tvReplyNum.setText(item.getReplies());
        // The listener is reset on every bind because a recycled row's root view is reused for a
        // different position.
        setListeners(viewHolder, position);
        return convertView;
    }

    private void setListeners(ViewHolder viewHolder, final int position) {
        viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The topic id is read from the list when the click happens, not at bind time, so
                // it reflects whatever entry sits at this position then.
                bundle.putString("tId",
                        topicListEntities.getTopicListEntities().get(position).gettId());
                // Along with the topic id, the detail screen receives the flag is_my set to "1".
                bundle.putString("is_my", "1");
                context.intentDoActivity(context, F_TopicDetail.class, false,
                        bundle);
            }
        });
    }

    private class ViewHolder {
        public LinearLayout llRoot;
        public TextView tvNickname, tvReplyNum;
        public ImageTextView2 tvTitle;
    }

    /**
     * Appends the topics of result to the current list one by one in their order, then refreshes
     * once. A null result changes nothing and triggers no refresh. Duplicates are not filtered
     * out.
     */
    public void addData(F_TopicListEntities result) {
        if (result != null) {
            for (int i = 0; i < result.getTopicListEntities().size(); i++) {
                topicListEntities.getTopicListEntities().add(result.getTopicListEntities().get(i));
            }
            notifyDataSetChanged();
        } else {
            return;
        }

    }
}
