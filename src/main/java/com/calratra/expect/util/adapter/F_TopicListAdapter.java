/*
 * Binds a forum topic list to rows that show the title with flag icons, the author's portrait and
 * nickname, the reply count and the last post time. Tapping a row opens F_TopicDetail for that
 * topic's id. Tapping the portrait opens CommonPersonDialog with the author's details. setData
 * replaces the wrapper and addData appends to the wrapped list, and both call notifyDataSetChanged
 * so visible rows are rebound.
 */
package com.calratra.expect.util.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.appwidget.ImageTextView;
import com.calratra.expect.bean.CommonUserInfo;
import com.calratra.expect.bean.F_TopicEntity;
import com.calratra.expect.bean.F_TopicListEntities;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.view.CommonPersonDialog;

import java.util.ArrayList;
import java.util.List;

public class F_TopicListAdapter extends BaseAdapter {
    private F_TopicListEntities topicListEntities = null;
    private MyActivity context = null;

    /**
     * A null argument is replaced by an empty wrapper, so getCount returns 0 before any data
     * arrives.
     */
    public F_TopicListAdapter(MyActivity context, F_TopicListEntities topicListEntities) {
        super();
        this.context = context;
        if (topicListEntities == null) {
            this.topicListEntities = new F_TopicListEntities(new ArrayList<F_TopicEntity>());
        } else {
            this.topicListEntities = topicListEntities;
        }
    }

    public void setData(F_TopicListEntities topicListEntities) {
        this.topicListEntities = topicListEntities;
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

        return position;
    }

    /**
     * A row is inflated only when no recycled view is passed in. Otherwise the ViewHolder kept in
     * the tag supplies the child views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.f_topic_list_adapter, null);
            holder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.f_topic_list_adapter_ll_root);
            holder.tvTitle = (ImageTextView) convertView
                    .findViewById(R.id.f_topic_list_adapter_tv_title_in_root);
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.f_topic_list_adapter_iv_portrait_in_root);
            holder.llPortrait = (LinearLayout) convertView.findViewById(R.id.f_topic_list_adapter_ll_portrait_in_root);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.f_topic_list_adapter_tv_nickname_in_root);
            holder.tvIssueTime = (TextView) convertView
                    .findViewById(R.id.f_topic_list_adapter_tv_issue_time_in_root);
            holder.tvReplyNum = (TextView) convertView.findViewById(R.id.f_topic_list_adapter_tv_reply_num_in_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final F_TopicEntity topicEntity = topicListEntities.getTopicListEntities()
                .get(position);

        MyImageLoader.getMinInstance(context).displayImage(
                topicEntity.getUserInfoEntity().getImgUrl(), holder.ivPortrait);

        // A fresh list is built on each bind, so a recycled row never keeps the previous topic's
        // icons. Each flag string must parse as an integer, and any value above 0 adds its icon in
        // the order checked below. For example, displayorder "1", digest "0" and highLight "2"
        // give two icons.
        List<Drawable> drawables = new ArrayList<Drawable>();
        // 显示标志：置顶,精华,推荐
        // 置顶

        if (Integer.valueOf(topicEntity.getDisplayorder()) > 0) {
            drawables
                    .add(context.getResources().getDrawable(R.drawable.group_icon_zhiding));
        }
        // 精华
        if (Integer.valueOf(topicEntity.getDigest()) > 0) {
            drawables
                    .add(context.getResources().getDrawable(R.drawable.group_icon_choiceness));
        }
        // 推荐
        if (Integer.valueOf(topicEntity.getHighLight()) > 0) {
            drawables
                    .add(context.getResources().getDrawable(R.drawable.group_icon_recommend));
        }

        holder.tvTitle.setText(topicEntity.getSubject());
        holder.tvTitle.setDisplayImages(drawables);
        holder.tvTitle.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);

        holder.tvNickname.setText(topicEntity.getUserInfoEntity().getNickName());
        holder.tvReplyNum.setText(topicEntity.getReplies());
        // Appending "000" to the digit string multiplies it by 1000 before Long.valueOf, so "1400"
        // becomes 1400000. lastpost must be all digits, or this line throws NumberFormatException.
        holder.tvIssueTime.setText(DateUtil.formatTopicListPostTime(Long.valueOf(topicEntity
                .getLastpost() + "000")));

        // Listeners are rebuilt on each bind so that they capture this row's topic, not the topic
        // a recycled view showed before.
        setListeners(holder, topicEntity);

        return convertView;
    }

    private void setListeners(ViewHolder holder, final F_TopicEntity topicEntity) {
        holder.llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail screen receives the topic id under "tId", the same key
                // F_ChoicenessAdapter uses.
                bundle.putString("tId", topicEntity.gettId());

                context.intentDoActivity(context, F_TopicDetail.class, false, bundle);
            }
        });

        // The dialog receives a bundle with authorId, author and a serializable CommonUserInfo.
        // That object is filled field by field from the topic's user info entity, and the dialog
        // uses the TakePhotoDialog style.
        holder.llPortrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("authorId", topicEntity.getAuthorId());
                bundle.putString("author", topicEntity.getAuthor());
                CommonUserInfo commonUserInfo = new CommonUserInfo();
                commonUserInfo.setImg_url(topicEntity.getUserInfoEntity().getImgUrl());
                commonUserInfo.setNickName(topicEntity.getUserInfoEntity().getNickName());
                commonUserInfo.setStars(topicEntity.getUserInfoEntity().getStars());
                commonUserInfo.setCity(topicEntity.getUserInfoEntity().getCity());
                commonUserInfo.setBabyBirthDate(topicEntity.getUserInfoEntity().getBabyBirthDate());
                bundle.putSerializable("commonUserInfo", commonUserInfo);
                CommonPersonDialog dialog = new CommonPersonDialog(context,
                        R.style.TakePhotoDialog, bundle);
                dialog.show();
            }
        });
    }

    /**
     * Null input is ignored and no refresh happens. Otherwise each new topic is appended in order
     * to the wrapped list, then a single notifyDataSetChanged follows. For example, 20 loaded
     * topics plus 20 more give a count of 40.
     */
    public void addData(F_TopicListEntities data) {
        if (data != null) {
            for (int i = 0; i < data.getTopicListEntities().size(); i++) {
                this.topicListEntities.getTopicListEntities().add(data.getTopicListEntities().get(i));
            }
            notifyDataSetChanged();
        }

    }

    private class ViewHolder {
        ImageTextView tvTitle;
        ImageView ivPortrait;
        TextView tvNickname;
        TextView tvIssueTime;
        TextView tvReplyNum;
        LinearLayout llRoot;
        LinearLayout llPortrait;
    }
}
