/*
 * Lists recommended topics, each row with an image, a title and a summary. Tapping a row opens the
 * topic detail screen with the topic's resource sent as tId. The list comes from setData, which
 * the constructor also calls, and addData appends later pages to it; both refresh the view.
 * getView also records in isExecuteGetView whether an image request was made for each position.
 */
package com.calratra.expect.util.adapter;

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
import com.calratra.expect.bean.F_ChoicenessEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class T_ContentRecommendViewAdapter extends BaseAdapter {
    private List<F_ChoicenessEntities.ChoicenessTopicEntity> choicenessTopicEntities;

    private MyActivity context;

    private HashMap<String, Integer> typeColor;

    private HashMap<String, Integer> typeRes;

    /**
     * Records per position whether its image was already requested at least once.
     * setData and addData never clear these entries.
     */
    private HashMap<Integer, Boolean> isExecuteGetView = new HashMap<Integer, Boolean>();

    public T_ContentRecommendViewAdapter(MyActivity context,
            List<F_ChoicenessEntities.ChoicenessTopicEntity> choicenessTopicEntities) {
        this.context = context;
        // Going through setData means a null list from the caller also becomes an empty list here.
        setData(choicenessTopicEntities);

    }

    public void setData(List<F_ChoicenessEntities.ChoicenessTopicEntity> choicenessTopicEntities) {
        if (choicenessTopicEntities == null) {
            this.choicenessTopicEntities = new ArrayList<F_ChoicenessEntities.ChoicenessTopicEntity>();
        } else {
            // The caller's list is kept as the same object. addData therefore appends into that
            // list, and changes the caller makes to it show up here.
            this.choicenessTopicEntities = choicenessTopicEntities;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return choicenessTopicEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return choicenessTopicEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A position gets false on its first bind and true once an image was requested. Later
        // binds never set it back to false.
        if (!isExecuteGetView.containsKey(position)) {
            isExecuteGetView.put(position, false);
        }

        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.bbs_choice_fragment_adapter_item, null);

            viewHolder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.t_main_pager_adapter_recommend_ll_root);

            viewHolder.ivImage = (ImageView) convertView
                    .findViewById(R.id.t_main_pager_adapter_recommend_iv_image);

            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.t_main_pager_adapter_recommend_tv_title);

            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.t_main_pager_adapter_recommend_tv_content);
            
            if (viewHolder.vLineDot != null) {
                viewHolder.vLineDot.setVisibility(View.GONE);
            }

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final F_ChoicenessEntities.ChoicenessTopicEntity item = choicenessTopicEntities.get(position);
        
        // A picurl that is empty or only whitespace skips loading and leaves the position's flag
        // as it was. A null picurl would throw here.
        if (!item.picurl.trim().equals("")) {
            MyImageLoader.getMinInstance(context).displayImage(item.picurl, viewHolder.ivImage);
            isExecuteGetView.put(position, true);
        }
        
        viewHolder.tvTitle.setText(item.title);
        viewHolder.tvContent.setText(item.summary);

        setListener(viewHolder, item, position);
        return convertView;
    }

    private void setListener(ViewHolder holder,
            final F_ChoicenessEntities.ChoicenessTopicEntity item, final int position) {
        // Set on every bind so that a recycled row's listener points at the current item, which is
        // captured as a final parameter.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("tId", item.resource);
                context.intentDoActivity(context, F_TopicDetail.class, false,
                        bundle);
            }
            
        });
    }

    private class ViewHolder {

        public LinearLayout llRoot;// 根布局

        public TextView tvTitle;// 标题

        public ImageView ivImage;// 图片

        public TextView tvContent;// 内容

        public View vLineDot;// 点

    }

    public void addData(List<F_ChoicenessEntities.ChoicenessTopicEntity> data) {

        if (null != data) {
            // A null argument is ignored. Otherwise the new items go after the existing ones, so
            // current positions and their isExecuteGetView entries keep their meaning.
            choicenessTopicEntities.addAll(data);
            notifyDataSetChanged();
        }
    }
}
