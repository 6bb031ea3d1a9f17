/*
 * Renders one outgoing message as a list. The first row shows the sender's avatar and the text.
 * Each further row shows the avatar and one image, and a tap on an image opens a full-screen
 * viewer over all the images. Two view types keep text rows and image rows from being recycled
 * into each other, and getView uses the same type to choose how to inflate, reuse and bind. Rows
 * map to images with an offset of one, so row 1 shows images.get(0).
 */
package com.calratra.expect.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.activity.ShortcutPictureViewerActivity;
import com.calratra.expect.bean.ShortcutPictureEntity;

import java.util.ArrayList;

import org.kymjs.aframe.ui.widget.RoundImageView;

@SuppressLint("SimpleDateFormat")
public class ImMessageAdapter extends BaseAdapter {

    /**
     * View type ids; the list view uses them as indexes, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private static final int MINE_TXT = 0;
    private static final int MINE_IMAGE = 1;
    private Context context;
    private ImageLoader imageLoader;
    private String headUrl, txt;
    private ArrayList<String> images;
    private String showTime;

    public ImMessageAdapter(Context context, ImageLoader imageLoader,
            String headUrl, String txt, ArrayList<String> images,
            String showTime) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.txt = txt;
        this.images = images;
        this.headUrl = headUrl;
        this.showTime = showTime;
    }


    @Override
    public int getViewTypeCount() {
        // Two types, matching MINE_TXT and MINE_IMAGE.
        return 2;
    }

    /**
     * 第一个条目显示文本,其余条目显示图片
     */
    @Override
    public int getItemViewType(int position) {
        int styles = position == 0 ? MINE_TXT : MINE_IMAGE;
        return styles;
    }



    @Override
    public int getCount() {
        // The rows are the text row plus one per image, so text with three images gives 4 rows and
        // text with no images gives 1. When txt is empty the count is 0 whether or not there are
        // images.
        int count = 0;
        if (images == null || images.size() <= 0) {
            count = !TextUtils.isEmpty(txt) ? 1 : 0;
        } else {
            count = !TextUtils.isEmpty(txt) ? images.size() + 1 : 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; getView reads the txt and images fields directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolderTxt viewHolderTxt=null;
    	ViewHolderImage viewHolderImage=null;
//首次加载convertView 为null 为其赋新类型布局,
        if (convertView == null) {
        	//创建标签,不同的布局创建不同的标签
            switch (getItemViewType(position)) {
                case MINE_TXT:
                	viewHolderTxt=new ViewHolderTxt();
                	//依据条目类型创建不同条目
                    convertView = LayoutInflater.from(context).inflate(R.layout.text_message, parent,false);
                    viewHolderTxt.headView = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
                    viewHolderTxt.textView= (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    viewHolderTxt.time= (TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(viewHolderTxt);
                    break;
                case MINE_IMAGE:
                	viewHolderImage=new ViewHolderImage();
                	//依据条目类型创建不同条目
                    convertView = LayoutInflater.from(context).inflate(R.layout.row_sent_picture, parent, false);
                    viewHolderImage.headView = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
                    viewHolderImage.imageView= (SmartImageView) convertView.findViewById(R.id.iv_sendPicture);
                    convertView.setTag(viewHolderImage);
                    break;
            }
        }else{
        	 // The list view only hands back a recycled view of the same type, so the tag cast
        	 // matches the holder class created for that type.
        	 switch (getItemViewType(position)) {
         	case MINE_TXT:
         		viewHolderTxt=(ViewHolderTxt) convertView.getTag();
         		break;
         	case MINE_IMAGE:
         		viewHolderImage=(ViewHolderImage) convertView.getTag();
         		break;
         }
        }
        switch(getItemViewType(position)){
        case MINE_TXT:
            // 显示消息文本
        	imageLoader.displayImage(headUrl, viewHolderTxt.headView);
        	viewHolderTxt.textView.setText(txt);
        	viewHolderTxt.time.setText("");
        	break;
        case MINE_IMAGE:
             // Every image row loads the avatar again from the same headUrl.
             imageLoader.displayImage(headUrl, viewHolderImage.headView);
          //网络获取图片,SmartImageView显示
             viewHolderImage.imageView.setImageUrl(images.get(position - 1));
//           大图显示(点击,跳转到ShortcutPictureViewerActivity)
             viewHolderImage.imageView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // 跳转到图片详情页面
                     ArrayList<ShortcutPictureEntity> shortcutPictureEntities = new ArrayList<ShortcutPictureEntity>();
                     ShortcutPictureEntity shortcutPictureEntity;
                     // The viewer gets every image, not only the tapped one, so it can page
                     // between them; position - 1 in the bundle makes it open on the tapped image.
                     for (int i = 0; i < images.size(); i++) {
                         String url = images.get(i);
                         shortcutPictureEntity = new ShortcutPictureEntity();
                         shortcutPictureEntity.setImageUrl(url);
                         shortcutPictureEntities.add(shortcutPictureEntity);
                     }
                     Intent intent = new Intent(context, ShortcutPictureViewerActivity.class);
                     // An activity started from a plain Context that is not an activity needs
                     // FLAG_ACTIVITY_NEW_TASK, and the adapter only holds a Context.
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     Bundle bundle = new Bundle();
                     bundle.putInt("position", position - 1);
                     bundle.putBoolean("isShowDeleteIcon", false);
                     bundle.putSerializable("entities", shortcutPictureEntities);
                     ShortcutPictureViewerActivity.Config config = new ShortcutPictureViewerActivity.Config();
                     // For this preview the config turns off the viewer's download, more, title
                     // and content options.
                     config.isNeedDownload = false;
                     config.isNeedMore = false;
                     config.isNeedTitle = false;
                     config.isNeedContent = false;
                     bundle.putSerializable("config", config);
                     intent.putExtras(bundle);
                     context.startActivity(intent);
                 }
             });
        break;
        }
        return convertView;
    }
    /**
     * Holder for the single text row: avatar, message text and time label.
     */
    public	class ViewHolderTxt{
    	 RoundImageView headView;
     	 TextView textView;
     	 TextView time;
    }
    /**
     * Holder for image rows: avatar and the network-loaded picture.
     */
    public	class ViewHolderImage{
   	 RoundImageView headView;
   	 SmartImageView imageView;
   }
}
