/*
 * Shows at most the first three images from a list of URLs, each in a SmartImageView that loads
 * its picture from the URL. Cells are inflated once and reused through a HolderView kept in the
 * view tag.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;

import java.util.ArrayList;

public class HotPostsImageAdapater extends BaseAdapter {

    private ArrayList<String> imgUrl;
    private Context context;

    public HotPostsImageAdapater(Context context, ArrayList<String> imgUrl) {
        this.imgUrl = imgUrl;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is capped at three: five URLs give 3, two URLs give 2, an empty list gives 0.
        int count;
        if (imgUrl.size() == 0) {
            count = 0;
        } else if (imgUrl.size() <= 3) {
            count = imgUrl.size();
        } else {
            count = 3;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int object;
        if (imgUrl.size() == 0) {
            object = 0;
        } else if (imgUrl.size() <= 3) {
            object = imgUrl.size();
        } else {
            object = 3;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView viewHolder;
        if (convertView == null) {
            viewHolder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.hot_posts_image_item, null);
            viewHolder.hotPostsPic = (SmartImageView) convertView
                    .findViewById(R.id.hot_posts_pic);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HolderView) convertView.getTag();
        }
        // Because getCount caps the rows at the list size and at three, the position here is
        // always a valid index into imgUrl.
        if (imgUrl.size() != 0) {
            viewHolder.hotPostsPic.setImageUrl(imgUrl.get(position));
        }
        return convertView;
    }

    private class HolderView {
        private SmartImageView hotPostsPic;

    }

}
