/*
 * Backs a list of downloadable items; each row shows a title, a description, an image and a button
 * whose label follows the item's code: 1 means free download, 2 means downloading, and any other
 * value means finished. Tapping the button on an item whose code is neither 2 nor 3 marks it 2,
 * starts DownloadService with the item attached, and sets the application's download flag. Rows
 * are cached per position in mViewMap rather than recycled through convertView.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.MyApplication;
import com.calratra.expect.R;
import com.calratra.expect.activity.update.DownloadService;
import com.calratra.expect.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class downloadAdapter extends BaseAdapter{

	Context mCon;
	List<DownModel.Data> mData;
	int qubie=0;
	PullToRefreshListView listView;
	/**
	 * Holds one inflated row per position and never removes any; a convertView passed in is
	 * replaced by the cached or newly inflated row.
	 */
	private HashMap<Integer, View> mViewMap;
	MyApplication application;
	public downloadAdapter(Context mCon, List<DownModel.Data> mData, PullToRefreshListView listView) {
		super();
		this.mCon = mCon;
		this.mData = mData;
		this.listView = listView;
		mViewMap = new HashMap<Integer, View>(); 
		application=(MyApplication)mCon.getApplicationContext();
	}

	public void addData(List<DownModel.Data> mData){
		this.mData.addAll(mData);
		this.notifyDataSetChanged();
	}
	public int getCount() {
		// A null list and an empty list both give a count of 0.
		return (mData!=null&&mData.size()>0)?mData.size():0;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the data item.
		return position;
	}

	public long getItemId(int position) {
			return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolderNewNewNew vhnnn;
		if(mViewMap.containsKey(position) && mViewMap.get(position) != null){
			convertView = mViewMap.get(position); 
			vhnnn = (ViewHolderNewNewNew) convertView.getTag();
		}else{
			 convertView = LayoutInflater.from(mCon).inflate(R.layout.download_item, null);
				vhnnn = new ViewHolderNewNewNew();
				vhnnn.mTitle = (TextView) convertView.findViewById(R.id.title);
				vhnnn.mTxtIntrusCode = (TextView) convertView.findViewById(R.id.des);
				vhnnn.logo = (SmartImageView) convertView.findViewById(R.id.mImgdown);
				vhnnn.start = (Button) convertView.findViewById(R.id.down);
				mViewMap.put(position, convertView); 
				convertView.setTag(vhnnn);
		}

			vhnnn.mTitle.setText(mData.get(position).getTitle());
			vhnnn.mTxtIntrusCode.setText(mData.get(position).getDesc());
			if (mData.get(position).code==1) {
				vhnnn.start.setText("免费下载");
			}else if (mData.get(position).code==2) {
				vhnnn.start.setText("下载中...");
			}else {
				vhnnn.start.setText("下载完成");
			}
			// A final copy lets the click listener update this row's button label.
			final ViewHolderNewNewNew vh=vhnnn;
			vhnnn.start.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if (mData.get(position).code==2) {
						ToastUtil.toast(mCon, "正在下载,请稍后");
					}else if (mData.get(position).code==3) {
						ToastUtil.toast(mCon, "已经下载过了");
					}else {
						// Reached for code 1 or any code other than 2 and 3; setting the code to 2
						// first makes a second tap show the "downloading" toast instead of
						// starting the service again.
						vh.start.setText("下载中...");
						mData.get(position).setCode(2);
						Intent it=new Intent(mCon, DownloadService.class);
						
						it.putExtra("model", mData.get(position));
						mCon.startService(it);
						application.setDownload(true);
					}
				}
			});
			vhnnn.logo.setImageUrl(mData.get(position).getImg_url());
		return convertView;
	}
	
	class ViewHolderNewNewNew{
		TextView mTitle;
		SmartImageView logo;
		TextView mTxtIntrusCode;
		Button start;
	}

}
