/*
 * Binds a list of featured topics to rows that show a picture, a title and a summary, and opens
 * F_TopicDetail when a row is tapped. setData replaces the backing list and addData appends to it,
 * and both call notifyDataSetChanged so the list view rebinds its rows. getView reuses inflated
 * rows through a ViewHolder stored in each row's tag.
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
import com.calratra.expect.bean.F_ChoicenessEntities.ChoicenessTopicEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

/**
 * 精选adapter
 */
public class F_ChoicenessAdapter extends BaseAdapter {

    private MyActivity context;
    /**
     * Never null after construction, because setData substitutes an empty list for null. It holds
     * the caller's list itself rather than a copy, so addData appends into that same list.
     */
    private List<ChoicenessTopicEntity> choicenessTopicEntities;

    public F_ChoicenessAdapter(MyActivity context, List<ChoicenessTopicEntity> choicenessTopicEntities) {
        super();
        this.context = context;
        setData(choicenessTopicEntities);
    }

    public void setData(List<ChoicenessTopicEntity> choicenessTopicEntities) {
        if (choicenessTopicEntities == null) {
            this.choicenessTopicEntities = new ArrayList<ChoicenessTopicEntity>();
        } else {
            this.choicenessTopicEntities = choicenessTopicEntities;
        }

        notifyDataSetChanged();
    }

    public int getCount() {
        return choicenessTopicEntities.size();
    }

    public Object getItem(int position) {
        return choicenessTopicEntities.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when the list view hands over no recycled row. Otherwise the holder
     * saved with setTag supplies the child views without another findViewById lookup.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.t_main_pager_adapter_recommend, null);
            holder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.t_main_pager_adapter_recommend_ll_root);
            holder.ivImage = (ImageView) convertView
                    .findViewById(R.id.t_main_pager_adapter_recommend_iv_image);
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.t_main_pager_adapter_recommend_tv_title);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.t_main_pager_adapter_recommend_tv_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChoicenessTopicEntity item = choicenessTopicEntities
                .get(position);

        // The placeholder is set first because a recycled row still shows the previous item's
        // picture. When picurl is empty, the placeholder stays.
        holder.ivImage.setImageResource(R.drawable.today_phonto_default);
        if (!StringUtils.isEmpty(item.picurl)) {
            MyImageLoader.getMinInstance(context).displayImage(item.picurl,
                    holder.ivImage);
        }
        holder.tvTitle.setText(item.title);
        holder.tvContent.setText(item.summary);

        // A new listener is attached on every bind, so it captures this position's item. The
        // tapped topic's resource value is passed to F_TopicDetail under the key "tId".
        holder.llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("tId", item.resource);
                context.intentDoActivity(context, F_TopicDetail.class, false,
                        bundle);
            }
        });
        return convertView;
    }

    /**
     * Null input is ignored and no refresh happens. Otherwise the new entities go after the
     * existing ones, so 10 rows plus a page of 10 gives a count of 20.
     */
    public void addData(List<ChoicenessTopicEntity> choicenessTopicEntities2) {

        if (choicenessTopicEntities2 != null) {
            choicenessTopicEntities.addAll(choicenessTopicEntities2);

            notifyDataSetChanged();
        }

    }

    private class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvContent;
        LinearLayout llRoot;
    }
}
