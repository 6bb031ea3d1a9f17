/*
 * Shows a swipeable, full-screen pager of pictures handed over in the launching bundle, with a
 * header holding the title, a 1-based "n/total" index and optional delete and more (share) buttons
 * that a serializable Config can hide. getBundle fills the fields, then init turns each image URL
 * into a loadable URI, picks the current entity, fills the header, builds the pager and the share
 * popup, and always applies the Config and wires listeners afterwards. Deleting removes the
 * current entity from the shared list, records it in hasModifiedEntities and rebuilds the pager at
 * the same index. Leaving through onTouchBack, which a tap on a picture also triggers, returns the
 * remaining and removed entities only when something was removed. Loaded local images are rotated
 * by their EXIF orientation.
 */
package com.calratra.expect.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ortiz.touch.ExtendedViewPager;
import com.ortiz.touch.TouchImageView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calratra.expect.R;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.bean.ShortcutPictureEntity;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.MessageBoxDialog;
import com.calratra.expect.util.view.MessageBoxDialog.MessageBoxDialogItemClickListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * 
 * 快捷图片浏览界面
 * 
 * 使用序列化配置类config
 * 
 */
public class ShortcutPictureViewerActivity extends MyActivity{

	/**
	 * 
	 * 快捷图片浏览配置
	 * 
	 */
	public static class Config implements Serializable{
		
		/**
		 * 单击事件：消失
		 */
		public final static int SINGLE_CLICK_EVENT_DISAPPEAR = 1;
		
		/**
		 * 是否需要内容
		 */
		public boolean isNeedContent = true;
		
		/**
		 * 是否需要标题
		 */
		public boolean isNeedTitle = true;
		
		/**
		 * 是否需要索引
		 */
		public boolean isNeedIndex = true;
		
		/**
		 * 是否需要删除(右上角)
		 */
		public boolean isNeedDelete = true;
		
		/**
		 * 是否需要更多(右上角)
		 */
		public boolean isNeedMore = true;
		
		/**
		 * 是否需要最上端的头
		 */
		public boolean isNeedHead = true;
		
		/**
		 * 是否需要下载
		 */
		public boolean isNeedDownload = false;
		
		/**
		 * 单击事件：消失
		 */
		public int singleClickEvent = SINGLE_CLICK_EVENT_DISAPPEAR;
	}
	
	
	/**
	 * 请求码
	 */
	public static final int CODE_SHORTCUT_PICTURE_VIEWER_REQUEST = 2015030901;

	
	/**
	 * 结果码
	 */
	public static final int CODE_SHORTCUT_PICTURE_VIEWER_RESULT_OK = 2015030903;
	
	/**
	 * 结果码
	 */
	public static final int CODE_SHORTCUT_PICTURE_VIEWER_RESULT_CANCEL = 2015030904;

	/**
	 * result 数据名
	 */
	private static final String CODE_RESULT_NAME = "hasModifiedEntities";
	
	/**
	 * 配置
	 */
	private Config config;
	
	/**
	 * 当前的位置
	 */
	private int position;

	/**
	 * 相关的实例
	 */
	private ArrayList<ShortcutPictureEntity> entities;
	
	
	/**
	 * 当前的实例
	 */
	private ShortcutPictureEntity entity;
	
	
	/**
	 * 有过修改了的实例
	 */
	private ArrayList<ShortcutPictureEntity> hasModifiedEntities = new ArrayList<ShortcutPictureEntity>();
	
	@BindView(id = R.id.shortcut_picture_viewer_evp_images)
	private ExtendedViewPager evpImages;
	
	
	/**
	 * 是否显示删除
	 */
	private boolean isShowDeleteIcon = true;
	
	/**
	 * 结果值
	 */
	private int CODE_RESULT = CODE_SHORTCUT_PICTURE_VIEWER_RESULT_OK;
	
	/**
	 * Reads "position" (0 when absent), "entities", "config" and "isShowDeleteIcon"; a missing
	 * "isShowDeleteIcon" key reads as false, so setData then hides the delete icon.
	 */
	@Override
	public void getBundle(Bundle bundle) {
		position = bundle.getInt("position", 0);
		entities = (ArrayList<ShortcutPictureEntity>) bundle.getSerializable("entities");
		config = (Config) bundle.getSerializable("config");
		isShowDeleteIcon = bundle.getBoolean("isShowDeleteIcon");
	}
	
	@Override
	public void init() {
		// Order matters: URLs must be tidied before the adapter reads them, and entity must be set
		// before setData and initShare use it. An exception here, such as a null list or an index
		// past its end, is only printed, and the finally block still applies the Config and
		// listeners.
		try {
			if(config == null){
				// The default Config shows every header part and turns download off.
				config = new Config();//避免空指针
			}
			tidyEntities();
			entity  = entities.get(position);
			setData();
			updateAdapter(position);
			initShare();
		} catch (Exception e) {
			ToastUtil.printErr(e);
		} finally{
			initConfigLayout();
			setListener();
		}
	}
	
	
	@BindView(id = R.id.shortcut_picture_viewer_tv_title)
	private TextView tvTitle;
	
	@BindView(id = R.id.shortcut_picture_viewer_tv_index)
	private TextView tvIndex;
	
	@BindView(id = R.id.shortcut_picture_viewer_iv_delete)
	private ImageView ivDelete;
	
	@BindView(id = R.id.shortcut_picture_viewer_iv_more)
	private ImageView ivMore;
	
	@BindView(id = R.id.shortcut_picture_viewer_ll_head)
	private LinearLayout llHead;
	
	private C_MoreAlert moreAlert;
	
	/**
	 * 整理图片地址
	 */
	private void tidyEntities() {
		if(entities != null){
			for (ShortcutPictureEntity item : entities) {
				String[] ss = item.getImageUrl().split("=");
				if (ss.length > 1) {
					item.setImageUrl(ss[1]);
				}
				String url = item.getImageUrl();
				if (!url.contains("http://") && !url.contains("https://")) {
					if (url.startsWith("/") || url.contains("/storage/")) {
						url = "file://"+url;
	
					} else {
						url = "drawable://"+url;
					}
				}
				item.setTidyImageUrl(url);
			}
		}
	}
	
	/**
	 * 初始化配置布局
	 * 其中包括显示隐藏等
	 */
	private void initConfigLayout(){
		// Only hides parts, with GONE so they free their space; nothing here shows a part again.
		if(config != null){
			boolean isNeedContent = config.isNeedContent;
			
			if(!config.isNeedDelete){
				ivDelete.setVisibility(View.GONE);
			}
			if(!config.isNeedIndex){
				tvIndex.setVisibility(View.GONE);
			}
			if(!config.isNeedMore){
				ivMore.setVisibility(View.GONE);
			}
			if(!config.isNeedTitle){
				tvTitle.setVisibility(View.GONE);
			}
			if(!config.isNeedHead){
				llHead.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 初始化分享
	 */
	private void initShare(){
		// Needs entity set first; the popup is built once and later page changes hand it a new
		// share entity through setData.
		setShareEntity();
		moreAlert = new C_MoreAlert(this, shareEntity, mController);
	}
	
	/**
	 * Builds a fresh share entity from the current picture each time; its URL is the stripped
	 * imageUrl, not the prefixed URI the pager loads.
	 */
	private void setShareEntity(){
		shareEntity = new ShareEntity();
		shareEntity.setTitle(entity.getTitle());
		shareEntity.setUrl(entity.getImageUrl());
		shareEntity.setContent(entity.getContent());
		shareEntity.setDownLoad(config.isNeedDownload);
		shareEntity.setCatid("c_picture");
		shareEntity.setCollect(false);	
	}
	
	/**
	 * The same social service instance feeds the share popup and the SSO callback in
	 * onActivityResult.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private ShareEntity shareEntity = new ShareEntity();
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		 // Lets a login flow started from sharing finish; the handler is null for request codes no
		 // SSO handler registered.
		 UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	
	
	
	
	/**
	 * 设置数据
	 * 
	 * 此方法必须是初始化了数据才能使用
	 * 
	 */
	private void setData(){
		// INVISIBLE keeps the icon's space in the header, unlike the GONE used by the Config.
		if(!isShowDeleteIcon){
			ivDelete.setVisibility(View.INVISIBLE);
		}
		tvTitle.setText(entity.getTitle());
		// The index is 1-based: position 2 in a list of 5 shows "3/5".
		tvIndex.setText(String.valueOf(position+1)+"/"+entities.size());
	}
	
	private void setListener(){
		// The confirm dialog is built on the first click and reused; its callback reads the entity
		// and position fields when pressed, so it always acts on the picture shown at that moment.
		ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (alertDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ShortcutPictureViewerActivity.this);
					builder.setMessage("确定要删除吗？")
							.setCancelable(false)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											hasModifiedEntities.add(entity);
											// Removes by index; when the list becomes empty the
											// screen exits through onTouchBack so the removal is
											// reported, otherwise the pager is rebuilt at the same
											// index so the following picture takes the slot.
											entities.remove(position);
											if(entities.size() == 0){
												onTouchBack();
											}else{
												updateAdapter(position);
												setData();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					alertDialog = builder.create();
				}
				alertDialog.show();
			}
		});
		ivMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreAlert.show();
			}
		});
		
		// The header, share data and current entity follow the pager here rather than in
		// onPageSelected.
		evpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				ToastUtil.log("onPageSelected", ShortcutPictureViewerActivity.this.position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				try {
					ToastUtil.log("onPageScrolled", position);
					// The reported position is the page at the left edge of the visible area, so
					// while dragging from page 2 toward page 3 the header keeps page 2 until the
					// scroll settles on 3.
					ShortcutPictureViewerActivity.this.position = position;
					entity  = entities.get(ShortcutPictureViewerActivity.this.position);
					setShareEntity();
					moreAlert.setData(shareEntity);
					setData();
				} catch (Exception e) {
					ToastUtil.printErr(e);
				}
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private final int SHOW_HEAD = 1;
	
	private final int HIDE_HEAD = 2;
	
	/**
	 * Y values are multiples of the head's own height: showing slides it from one height above
	 * down to its place, hiding slides it back up, each over 300 ms; any other argument returns
	 * null.
	 */
	private TranslateAnimation getHeadVisibilityAnimation(int showAndHide){
		TranslateAnimation transAnim = null;
		switch (showAndHide) {
		case SHOW_HEAD:
			transAnim = new TranslateAnimation(
	                Animation.RELATIVE_TO_SELF, 0,      //fromXType,  fromXValue
	                Animation.RELATIVE_TO_SELF, 0,      //toXType,    toXValue
	                Animation.RELATIVE_TO_SELF, -1,  //fromYType,  fromYValue
	                Animation.RELATIVE_TO_SELF, 0);     //toYType,    toYValue
			transAnim.setDuration(300);//动画持续时间
			break;
		case HIDE_HEAD:
			transAnim = new TranslateAnimation(
			                Animation.RELATIVE_TO_SELF, 0,      //fromXType,  fromXValue
			                Animation.RELATIVE_TO_SELF, 0,      //toXType,    toXValue
			                Animation.RELATIVE_TO_SELF, 0,  //fromYType,  fromYValue
			                Animation.RELATIVE_TO_SELF, -1);     //toYType,    toYValue
			transAnim.setDuration(300);//动画持续时间
			break;
		default:
			break;
		}
		return transAnim;
	}
	/**
	 * 切换头的显示(隐藏、显示动画)
	 */
	protected void toggleHeadVisibility(){
		// INVISIBLE and GONE both count as hidden, so either state leads to the show animation.
		int visibility = llHead.getVisibility();
		if(visibility == View.VISIBLE){
			offHeadVisiVisibility();
		}else{
			onHeadVisiVisibility();
		}
	}
	
	/**
	 * 隐藏Head
	 */
	private void offHeadVisiVisibility() {
		
		int visibility = llHead.getVisibility();
		if (visibility == View.VISIBLE) {
			TranslateAnimation transAnim = getHeadVisibilityAnimation(HIDE_HEAD);// 向上
			llHead.startAnimation(transAnim);
			
			// A view still draws while its animation runs, so the slide-out stays visible and the
			// head ends INVISIBLE, keeping its space.
			llHead.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 显示Head
	 */
	private void onHeadVisiVisibility() {
		
		int visibility = llHead.getVisibility();
		if (visibility != View.VISIBLE) {
			TranslateAnimation transAnim = getHeadVisibilityAnimation(SHOW_HEAD);
			llHead.startAnimation(transAnim);
			
			llHead.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Holds the delete confirmation dialog so its builder runs only once.
	 */
	AlertDialog alertDialog = null;
	
	protected void showShareDialog() {
		
	}
	
	
	/**
	 * 显示编辑对话框
	 */
	protected void showEditDialog() {
		// The three lists are parallel: entry i of texts, colors and listeners describes one row,
		// so they must keep the same length and order.
		List<String> itemTexts = new ArrayList<String>();
		List<Integer> itemTextColors = new ArrayList<Integer>();
		List<MessageBoxDialogItemClickListener> MessageBoxDialogItemClickListener = new ArrayList<MessageBoxDialog.MessageBoxDialogItemClickListener>();
		itemTexts.add("删除");
		itemTextColors.add(Color.parseColor("#fd3d2e"));
		MessageBoxDialogItemClickListener
				.add(new MessageBoxDialogItemClickListener() {

					@Override
					public void doSomeThing(MessageBoxDialog dialog,
							View itemView) {
						dialog.dismiss();
						// Same removal steps as the confirm button of the delete dialog.
						hasModifiedEntities.add(entity);
						entities.remove(position);
						if(entities.size() == 0){
							onTouchBack();
						}else{
							updateAdapter(position);
							setData();
						}
					}
				});
		itemTexts.add("取消");
		itemTextColors.add(Color.parseColor("#137ef9"));
		MessageBoxDialogItemClickListener
				.add(new MessageBoxDialogItemClickListener() {
					@Override
					public void doSomeThing(MessageBoxDialog dialog,
							View itemView) {
						dialog.dismiss();
					}
				});
		MessageBoxDialog dialog = new MessageBoxDialog(this,
				R.style.message_box_dialog, itemTexts, itemTextColors,
				MessageBoxDialogItemClickListener);
		Window window = dialog.getWindow();
		// Places the dialog at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	
	
	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param imageView
	 */
	private void setImage(String url, SmartImageView imageView) {
		// Loads the tidied URI into the view; only when loading completes is the EXIF orientation
		// checked and, for 90, 180 or 270 degrees, a rotated copy set in place of the loaded
		// bitmap.
		MyImageLoader.getInstance(this).displayImage(url, imageView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String url, View view,
							Bitmap loadedImage) {
						Matrix matrix = new Matrix();
						// Rotation is about the origin; createBitmap with this matrix fits the
						// output to the rotated bounds, so a 4000x3000 picture at 90 degrees
						// becomes 3000x4000.
						matrix.setRotate(readPictureDegree(url));
						if (loadedImage != null
								&& loadedImage.toString().length() > 0) {
							// Each comparison reads the EXIF tag again; for an http URL no local
							// file matches, so the degree is 0 and the bitmap stays as loaded.
							if ((readPictureDegree(url) == 90)
									|| (readPictureDegree(url) == 180)
									|| (readPictureDegree(url) == 270)) {
								Bitmap bm2 = android.graphics.Bitmap
										.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(),
													loadedImage.getHeight(), matrix, true);
								if (bm2 != null) {
									try {
										if (!bm2.isRecycled()
												&& bm2.toString().length() > 0) {
											((ImageView) view).setImageBitmap(bm2);
										}
									} catch (Exception e) {
									}

								}
							}
						}
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
	
	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			path = path.replaceAll("file://", "");
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 更新适配器
	 * 
	 * 更新数据
	 * 
	 * @param position
	 */
	private void updateAdapter(int position) {
		
		// A new adapter makes the pager create every page again from the current list;
		// notifyDataSetChanged alone would keep existing pages, since the default getItemPosition
		// reports them unchanged.
		adapter = new PictureViewerAdapter();
		evpImages.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		evpImages.setCurrentItem(position);
	}

	/**
	 * Reads the activity's entities list live, so getCount reflects deletions as soon as the
	 * adapter is rebuilt.
	 */
	class PictureViewerAdapter extends PagerAdapter{

		public PictureViewerAdapter() {
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		/**
		 * 添加对应的View
		 */
		@Override
		public View instantiateItem(ViewGroup container,
				int position) {
			// This local entity is the page's own item and leaves the activity's current entity
			// untouched.
			ShortcutPictureEntity entity = entities.get(position);
			
			// Inflated without a parent, then added to the pager filling it in both directions.
			View view = getLayoutInflater().inflate(R.layout.shortcut_picture_viewer_adapter, null);
			SmartImageView tiv = (SmartImageView) view.findViewById(R.id.shortcut_picture_viewer_adapter_tiv_image);
			
			tiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on a picture leaves just as back does, so removals are still returned.
					onTouchBack();
				}
			});

			setImage(entity.getTidyImageUrl(), tiv);
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			return view;
		}
		
		/**
		 * 设置点击事件
		 * 
		 * @param tiv
		 */
		private void setClickEvent(TouchImageView tiv){
			// Gives a TouchImageView the same leave-on-tap behavior as the pages built above.
			tiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTouchBack();
				}
			});
		}

		/**
		 * 移出相关的View
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself serves as the key object returned by instantiateItem.
			return view == object;
		}
		
	}

	private PictureViewerAdapter adapter;
	
	
	@Override
	public void setRootView() {
		setContentView(R.layout.shortcut_picture_picture_viewer);
	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String data) {

	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		
		// A result is set only after at least one removal; otherwise none is set and the caller
		// receives the platform's default cancelled result. The extras carry the remaining list
		// under "entities" and the removed ones under "hasModifiedEntities".
		if(hasModifiedEntities.size() != 0){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();// 创建Bundle对象
			bundle.putSerializable("entities", entities);
			bundle.putSerializable(CODE_RESULT_NAME, hasModifiedEntities);
			intent.putExtras(bundle);
			
			CODE_RESULT = CODE_SHORTCUT_PICTURE_VIEWER_RESULT_OK;// 默认是确认
			setResult(CODE_RESULT, intent);
		}
		
		finish();
	}
	
}
