/*
 * Launches the camera or the gallery and turns the result back into a local image path. photo
 * stores its target file in the static cameraPath before starting the camera, and OnPhotoResult
 * reads it back, falling back to the returned Uri when that path is unset or has no file.
 * OnPhotoResult also resolves content Uris, drops paths with no file behind them, and can save a
 * smaller JPEG copy. uploadCompressBitmap does the same scaling and encoding in memory.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照（请求码 20）和从相册选图（请求码 21），在 onActivityResult 中用 OnPhotoResult 取得图片的本地路径；
 * 上传前用 uploadCompressBitmap 压缩。图片存放在 SD 卡的 calratra 目录。
 */
public class PhotoUtil {
	public static final int REQUESTCODE_CAMERA = 20;
	public static final int REQUESTCODE_PIC = 21;

	/**
	 * Built once when the class loads, from the external storage root.
	 */
	private static final String DEFAULT_IMAGE_PATH = Environment
			.getExternalStorageDirectory() + "/calratra";
	/** 压缩后图片的最大边长 */
	private static final int MAX_SIDE = 1280;

	/** 拍照时照片的保存路径 */
	private static String cameraPath;

	/**
	 * 图片结果：url 为图片的本地路径，没有图片时为 null
	 */
	public static class PhotoEntity {
		private String url;

		public PhotoEntity(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * 拍照
	 */
	public static void photo(Activity activity) {
		File dir = new File(DEFAULT_IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The timestamp gives each photo its own file.
		File file = new File(dir, "calratra" + System.currentTimeMillis() + ".jpg");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file, which is why the result
		// is looked up by cameraPath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	/**
	 * 从相册选择照片
	 */
	public static void callPic(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUESTCODE_PIC);
	}

	public static PhotoEntity OnPhotoResult(int requestCode, int resultCode, Intent data,
			Activity activity) {
		return OnPhotoResult(requestCode, resultCode, data, activity, false);
	}

	/**
	 * 拍照或选图的结果。请求码不是 20、21 时为 null；取消或没有图片时 url 为 null。
	 * compress 为 true 时返回压缩后的副本的路径。
	 */
	public static PhotoEntity OnPhotoResult(int requestCode, int resultCode, Intent data,
			Activity activity, boolean compress) {
		// Other request codes give null, which differs from a cancelled or failed pick: that case
		// gives a PhotoEntity with a null url.
		if (requestCode != REQUESTCODE_CAMERA && requestCode != REQUESTCODE_PIC) {
			return null;
		}
		String path = null;
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUESTCODE_CAMERA) {
				if (cameraPath != null && new File(cameraPath).exists()) {
					path = cameraPath;
				} else if (data != null && data.getData() != null) {
					path = getPath(activity, data.getData());
				}
			} else if (data != null && data.getData() != null) {
				path = getPath(activity, data.getData());
			}
		}
		// A path from the media store may name a file that is not there; such a path becomes null.
		if (path != null && !new File(path).exists()) {
			path = null;
		}
		if (path != null && compress) {
			path = saveCompressed(path);
		}
		return new PhotoEntity(path);
	}

	/**
	 * 相册返回的 Uri 对应的文件路径
	 */
	private static String getPath(Activity activity, Uri uri) {
		// file Uris already carry the path. Others are looked up in the media store's DATA column,
		// giving null when there is no row or the query fails.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			ToastUtil.printErr(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 按最大边长缩小图片
	 */
	private static Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved side would still be at least MAX_SIDE: 4000×3000
		// gives sample 2, since 2000 ≥ 1280 but 1000 and 750 are not, and decodes at 2000×1500.
		while (options.outWidth / (sample * 2) >= MAX_SIDE
				|| options.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩后存为 calratra 目录中的新文件；压缩不了时返回原路径
	 */
	private static String saveCompressed(String path) {
		Bitmap bitmap = decodeScaled(path);
		if (bitmap == null) {
			return path;
		}
		try {
			File dir = new File(DEFAULT_IMAGE_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Written as a new file, so the source image is left unchanged.
			File file = new File(dir, "calratra_c" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			ToastUtil.printErr(e);
			return path;
		} finally {
			// Recycled on every path once the write is over, failures included.
			bitmap.recycle();
		}
	}

	/**
	 * 上传用的压缩图片（JPEG）；读不出图片时为空的数据
	 */
	public static InputStream uploadCompressBitmap(String path) {
		Bitmap bitmap = decodeScaled(path);
		if (bitmap == null) {
			return new ByteArrayInputStream(new byte[0]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// Recycled once encoded; the returned stream reads from the copied bytes.
		bitmap.recycle();
		return new ByteArrayInputStream(out.toByteArray());
	}
}
