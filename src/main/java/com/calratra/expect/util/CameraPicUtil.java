/*
 * Opens the camera or the gallery for a result and turns the returned image into a downscaled
 * Bitmap. Each camera launch makes a timestamped JPEG path under external storage, stores it in
 * the static pathName and passes it as EXTRA_OUTPUT. receiveBitmapFromCameraOrPic, called with
 * onActivityResult's arguments, can then decode the photo from that path when the intent has no
 * data. The static item is attached to camera intents when set.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.ui.up_image.ZoomBitmap;
import com.calratra.expect.bean.T_TodayEntity;

import java.io.File;

public class CameraPicUtil {
	 private static final String DEFAULT_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/calratra";
	/**
	 * The receiver compares against these, so the caller must forward onActivityResult's
	 * requestCode unchanged.
	 */
	public static final int REQUESTCODE_CAMERA = 20;
	public static final int REQUESTCODE_PIC = 21;

	/**
	 * Each camera launch overwrites this, so only the latest capture's path is kept.
	 */
	public static String pathName;
	/**
	 * Once set by the MyActivity overload, it stays attached to every later camera launch until
	 * reassigned.
	 */
	public static T_TodayEntity.T_TodayItem item=null;
	/**
	 * 拍照
	 * @param mActivity
	 */
	public static void callCamera(Activity mActivity){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filename = "calratra"+ System.currentTimeMillis() + ".jpg";
		File dir = new File(DEFAULT_IMAGE_PATH);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(dir, filename);

		ToastUtil.log("Environment", file.getAbsolutePath());

		//传递路径
		pathName = file.getAbsolutePath();

		if (item!=null) {
			intent.putExtra("item", item);
		}
		intent.putExtra("pathName", pathName);
		Uri imageUri = Uri.fromFile(file); 
		// EXTRA_OUTPUT asks the camera app to write the full image to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		mActivity.startActivityForResult(intent, REQUESTCODE_CAMERA);
	}
	public static void callCamera(MyActivity mActivity,T_TodayEntity.T_TodayItem todayItem){
		item = todayItem;
		callCamera(mActivity);
	}
	/**
	 * 拍照
	 * @param mActivity
	 * @param flag
	 */
	public static void callCamera(Activity mActivity,int flag){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filename = "calratra"+ System.currentTimeMillis() + ".jpg";
		File dir = new File(DEFAULT_IMAGE_PATH);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(dir, filename);

		ToastUtil.log("Environment", file.getAbsolutePath());

		//传递路径
		pathName = file.getAbsolutePath();

		if (item!=null) {
			intent.putExtra("item", item);
		}
		intent.putExtra("pathName", pathName);
		// Carries the caller's flag along with the path, under the key "position".
		intent.putExtra("position", flag);

		Uri imageUri = Uri.fromFile(file); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		mActivity.startActivityForResult(intent, REQUESTCODE_CAMERA);
	}


	/**
	 * 从相册选择照片
	 * @param mActivity
	 */
	public static void callPic(Activity mActivity){
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		// ACTION_PICK on the external images URI lets the user choose a photo from the media
		// store.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		mActivity.startActivityForResult(intent, REQUESTCODE_PIC);
	}


	/**
	 * 这个写法会自动处理，不用把招拍的照片显示下来，因为本质就是为了获取bitmap...
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public static Bitmap receiveBitmapFromCameraOrPic(Activity activity,int requestCode, int resultCode,Intent data){
		return receiveBitmapFromCameraOrPic(activity, null, null, requestCode, resultCode, data);
	}
	/**
	 * 接收拍照或相册返回的bitmap，并按需显示到对应的ImageView
	 * @param activity
	 * @param ivCamera
	 * @param ivPic
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public static Bitmap receiveBitmapFromCameraOrPic(Activity activity,ImageView ivCamera,ImageView ivPic,int requestCode, int resultCode,Intent data){
		Bitmap upbitmap = null;
		// With a data Uri, the file path is resolved through the media store. Without one, the
		// "data" extra bitmap is used when extras exist. If there are no extras or no intent at
		// all, pathName is decoded.
		if (requestCode==CameraPicUtil.REQUESTCODE_CAMERA &&resultCode==Activity.RESULT_OK) {
			if (data!=null) {
				if (data.getData()!=null) {
					upbitmap = BitmapFactory.decodeFile(getAbsoluteImagePath(activity,data.getData()));
				}else {
					Bundle bundle = data.getExtras();
					upbitmap = bundle != null ? (Bitmap) bundle.get("data") : BitmapFactory.decodeFile(pathName);//get bitmap
				}
			}else {
				upbitmap = BitmapFactory.decodeFile(pathName);
			}
			if (upbitmap == null) {
				return null;
			}
			float width = upbitmap.getWidth();
			float height = upbitmap.getHeight();
			// Passes one eighth of each side as floats, for example 500 and 375 for a 4000 by 3000
			// source.
			upbitmap=ZoomBitmap.zoomImage(upbitmap,width/8.0F, height/8.0F);

			if (ivCamera!=null) {
				ivCamera.setImageBitmap(upbitmap);
			}
		}else if (requestCode==CameraPicUtil.REQUESTCODE_PIC && resultCode ==Activity.RESULT_OK) {
			if (data!=null) {
				upbitmap = BitmapFactory.decodeFile(getAbsoluteImagePath(activity,data.getData()));
				if (upbitmap == null) {
					return null;
				}
				// This division is on ints, so 4001/8 passes 500, while the camera branch keeps
				// the fraction.
				upbitmap=ZoomBitmap.zoomImage(upbitmap,upbitmap.getWidth()/8, upbitmap.getHeight()/8);
				if (ivPic!=null) {
					ivPic.setImageBitmap(upbitmap);
				}
			}else {
				// With no intent, this branch shows a toast and returns null.
				ToastUtil.toast(activity, "data为空");
			}
		}
		// Returns null for any other request code or a non-OK result code.
		return upbitmap;
	}
	/** 单图的时候用到这个获取图片路径 */
	public static String getAbsoluteImagePath(Activity activity,Uri uri) {
		// Queries the DATA column for the Uri and returns the file path in the first row.
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
