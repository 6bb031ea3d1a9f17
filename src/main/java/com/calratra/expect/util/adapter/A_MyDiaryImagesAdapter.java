/*
 * Shows a diary entry's images, optionally followed by an add cell, and keeps the list of entries
 * in step with the entity's '&'-joined imageUrls string. The constructor registers a result
 * listener on the host activity. Tapping the add cell opens the picture picker, and picked
 * pictures are appended by jointImage. Tapping an image opens the picture viewer, and its returned
 * list replaces all entries through setData. setImage turns each stored entry into an image-loader
 * URI or a resource, and getUpLoadImages strips the "file=" prefix for upload.
 */
package com.calratra.expect.util.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calratra.expect.R;
import com.calratra.expect.activity.PictureListLoaderDeviceActivity;
import com.calratra.expect.activity.ShortcutPictureViewerActivity;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.bean.ShortcutPictureEntity;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

public class A_MyDiaryImagesAdapter extends BaseAdapter {
	public static final int CODE_REQUEST =2015031709;
	public static final int SHOW_PICTURE = 2015031710;
	
	private LayoutInflater mLayoutInflater;
	private MyActivity context;
	private List<MyDiaryEntity> diaryEntities;
	private MyDiaryEntity diaryEntity;
	/**
	 * Entries in display order, each a string such as "file=/path". They mirror diaryEntity's
	 * imageUrls, which holds the same entries joined by '&'.
	 */
	private List<String> images;
	/**
	 * 上传到服务器的图片
	 */
	private ArrayList<String> upLoadImages = new ArrayList<String>();

	private boolean isNeedAddButton;

	// 最前边添加的按钮的 url
	private String defaultAddIcon = "drawable=2130838271";

	private ImageLoader imageLoader = null;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private ProgressDialog dialog;
	
	/**
	 * 最多可以selet的图片数
	 */
	private int size = Integer.MAX_VALUE;
	
	public A_MyDiaryImagesAdapter(final MyActivity context, final MyDiaryEntity diaryEntity, boolean isNeedAddButton,
			List<MyDiaryEntity> diaryEntities) {
		this.diaryEntities = diaryEntities;
		this.isNeedAddButton = isNeedAddButton;
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.diaryEntity = diaryEntity;
		setData(diaryEntity);
		imageLoader = MyImageLoader.getInstance(context);
		// Results from the picker, the viewer and PhotoUtil requests all come back through this
		// one listener, told apart by request and result codes.
		context.setOnActivityResultListener(new MyActivity.OnActivityResultListener() {

			@Override
			public void OnActivityResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == SHOW_PICTURE && resultCode == ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_RESULT_OK) {
					context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					ArrayList<ShortcutPictureEntity> entities = (ArrayList<ShortcutPictureEntity>) data.getSerializableExtra("entities");
					ArrayList<ShortcutPictureEntity> serializableExtra = (ArrayList<ShortcutPictureEntity>) data
							.getSerializableExtra("hasModifiedEntities");
					// Rebuilds the joined string from the viewer's entities, putting "file="
					// before each url and deleting the trailing '&'. For example, "/a.jpg" and
					// "/b.jpg" give "file=/a.jpg&file=/b.jpg". setData then rebuilds images from
					// that string.
					StringBuffer imageUrls = new StringBuffer();
					if (entities.size() > 0) {
						for (int i = 0; i < entities.size(); i++) {
							imageUrls.append("file=" + entities.get(i).getImageUrl() + "&");
						}
						imageUrls.deleteCharAt(imageUrls.length() - 1);
					}
					diaryEntity.setImageUrls(imageUrls.toString());
					setData(diaryEntity);
				}
				if (requestCode == CODE_REQUEST && resultCode == PictureListLoaderDeviceActivity.RESULT_CODE) {
					ArrayList<ShortcutPictureEntity> hasSelectedPictures = (ArrayList<ShortcutPictureEntity>) data
							.getSerializableExtra("hasSelectedPictures");
					jointImage(hasSelectedPictures);
				} else if (requestCode == 20
						|| requestCode == 21) {
					PhotoUtil.PhotoEntity photoEntity = PhotoUtil.OnPhotoResult(requestCode, resultCode, data,
							A_MyDiaryImagesAdapter.this.context);
					if (!StringUtils.isEmpty(photoEntity.getUrl())) {
						String imageUrl = "file=" + photoEntity.getUrl();
						addImageUrl(imageUrl);
					}
				}
			}

		});
	}
	
	/**
	 * Appends each picked picture as a "file=" entry to both images and imageUrls, with a progress
	 * dialog shown around the loop. Null or empty input returns before the dialog appears.
	 */
	protected void jointImage(ArrayList<ShortcutPictureEntity> hasSelectedPictures) {
		if(hasSelectedPictures== null||hasSelectedPictures.size()==0){
			return;
		}
		showProcessDialog();
		for (int i = 0; i < hasSelectedPictures.size(); i++) {
			ShortcutPictureEntity entity = hasSelectedPictures.get(i);
			String imageUrl = "file=" + entity.getImageUrl();
			// The first entry replaces imageUrls outright, so the string gets no leading '&'.
			// Later entries follow an '&': "file=/a" plus "/b" gives "file=/a&file=/b".
			if (images.size() == 0) {
				diaryEntity.setImageUrls(imageUrl);
			} else {
				diaryEntity.setImageUrls(diaryEntity.getImageUrls() + "&" + imageUrl);
			}
			images.add(imageUrl);
		}
		notifyDataSetChanged();
		DismissProcessDialog();
	}
	
	private void showProcessDialog(){
		dialog = ProgressDialog.show(context, null, "Please wait...", true, false);
	}
	private void DismissProcessDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 获取所有图片路径集合。
	 * @return 图片集合
	 */
	public ArrayList<String> getUpLoadImages(){
		// The same field is cleared and refilled on each call, so a list returned earlier changes
		// too. Every "file=" is removed, so "file=/a.jpg" becomes "/a.jpg".
		upLoadImages.clear();
		for (int i = 0; i < images.size(); i++) {
			String replaceAll = images.get(i).replaceAll("file=", "");
			upLoadImages.add(replaceAll);
		}
		return upLoadImages;
	}
	
	private void addImageUrl(String imageUrl) {
		if (images.size() == 0) {
			diaryEntity.setImageUrls(imageUrl);
		} else {
			diaryEntity.setImageUrls(diaryEntity.getImageUrls() + "&" + imageUrl);
		}
		images.add(imageUrl);
		notifyDataSetChanged();
	}

	public void setData(MyDiaryEntity diaryEntity) {
		this.diaryEntity = diaryEntity;
		// A null entity or an empty imageUrls gives an empty list. The split result is copied into
		// a new ArrayList because Arrays.asList alone is fixed-size, and the later add calls would
		// fail on it.
		if (diaryEntity != null && !StringUtils.isEmpty(diaryEntity.getImageUrls())) {
			images = new ArrayList<String>(Arrays.asList(diaryEntity.getImageUrls().split("&")));
		} else {
			images = new ArrayList<String>();
		}
		notifyDataSetChanged();
	}
	
	public void addData(List<String> images){
		if(images!=null){
			// The list is extended and the entity's imageUrls is rebuilt to match getImageUrls.
			this.images.addAll(images);
			if (diaryEntity != null) {
				diaryEntity.setImageUrls(getImageUrls());
			}
			notifyDataSetChanged();
		} 
	}

	@Override
	public int getCount() {
		int ret = 0;
		// With the add button on, there is one cell more than there are images, unless images has
		// reached size. For example, size 9 with 9 images gives 9 cells and no add cell.
		if (isNeedAddButton) {
			if (images.size() >= size) {
				ret = images.size();
			} else {
				ret = images.size() + 1;
			}

		} else {
			ret = images.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		String item;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.a_my_diary_images_adapter, parent, false);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.a_my_diary_images_adapter_iv_image);
			holder.rlRoot = (RelativeLayout) convertView.findViewById(R.id.a_my_diary_images_adapter_rl_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isNeedAddButton && position == this.images.size()) {
			item = defaultAddIcon;
			setImage(item, holder);
		} else {
			item = images.get(position);
			setImage(item, holder);
		}
		ToastUtil.log("setImage",position+"   "+convertView.getTag().hashCode()+"   "+item);
		// setListeners reads the tag that setImage has just put on ivImage, so these two calls
		// must stay in this order.
		setListeners(holder, item, position);
		return convertView;
	}

	private void setImage(String url, final ViewHolder holder) {
		String[] us = url.split("=");
		// The placeholder is loaded first so a recycled view never keeps an older picture. The add
		// cell matches no branch below, so it keeps this placeholder.
		imageLoader.displayImage("drawable://2130838269", holder.ivImage);
		if (us.length > 1) {
			if (us[0].equals("drawable") && !url.equals(defaultAddIcon)) {
				holder.ivImage.setImageResource(Integer.valueOf(us[1]));
			} else if (us[0].equals("file")) {
				imageLoader.displayImage(url.replace("=", "://"), holder.ivImage);
			}
		} else {
			if (url.contains("http://") || url.contains("https://")) {
				imageLoader.displayImage(url, holder.ivImage);
			} else if (url.startsWith("/") || url.contains("/storage/")) {
				imageLoader.displayImage("file://" + url, holder.ivImage);
			} else {
				imageLoader.displayImage("drawable://" + url, holder.ivImage);
			}
		}
		holder.ivImage.setTag(url);
	}

	private void setListeners(ViewHolder holder, final String item, final int position) {
		String tag = (String) holder.ivImage.getTag();
		if (tag.equals(defaultAddIcon)) {
			holder.ivImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (images.size() >= size) {
						Toast.makeText(context, "不能选更多照片了哦！", 1000).show();
					} else {
						Intent intent = new Intent(A_MyDiaryImagesAdapter.this.context,
								PictureListLoaderDeviceActivity.class);
						Bundle bundle = new Bundle();
						PictureListLoaderDeviceActivity.Config config = new PictureListLoaderDeviceActivity.Config();
						// Only the remaining slots may be picked: size 9 with 6 images allows 3.
						// The pictures come back under CODE_REQUEST.
						config.maxSelectNum = size - images.size();
						bundle.putSerializable("config", config);
						intent.putExtras(bundle);
						context.startActivityForResult(intent, CODE_REQUEST);
					}
				}
			});
		} else {
			holder.ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The viewer gets every entry as stored, "file=" prefix included. It opens at
					// the tapped position with deletion turned on and answers under SHOW_PICTURE.
					ArrayList<ShortcutPictureEntity> shortcutPictureEntities = new ArrayList<ShortcutPictureEntity>();
					for (int i = 0; i < images.size(); i++) {
						String url = images.get(i);
						ShortcutPictureEntity shortcutPictureEntity = new ShortcutPictureEntity();
						shortcutPictureEntity.setImageUrl(url);
						shortcutPictureEntities.add(shortcutPictureEntity);
					}
					Intent intent = new Intent(A_MyDiaryImagesAdapter.this.context, ShortcutPictureViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isShowDeleteIcon", true);
					bundle.putInt("position", position);
					bundle.putSerializable("entities", shortcutPictureEntities);
					ShortcutPictureViewerActivity.Config config = new ShortcutPictureViewerActivity.Config();
					config.isNeedDownload = false;
					config.isNeedMore = false;
					config.isNeedTitle = false;
					config.isNeedContent = false;
					config.isNeedDelete = true;
					bundle.putSerializable("config", config);
					intent.putExtras(bundle);
					context.startActivityForResult(intent, SHOW_PICTURE);
				}
			});
		}

	}

	/**
	 * Joins images with '&' and drops the trailing '&', so an empty list gives an empty string.
	 * This is the same format that setData splits.
	 */
	public String getImageUrls() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < images.size(); i++) {
			result.append(images.get(i) + "&");
		}
		if (result.length() > 0) {
			result.deleteCharAt(result.length() - 1);
		}
		return result.toString();
	}
	
	/**
	 * 设置最多可选择的数量
	 * @param size
	 */
	public void setSize(int size){
		this.size = size;
	}

	private class ViewHolder {
		public ImageView ivImage;
		public RelativeLayout rlRoot;
	}
	
}
