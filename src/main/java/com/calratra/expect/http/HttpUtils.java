/*
 * Downloads the launch-page ad image into a fixed file and then records its address and tap
 * action, so the next launch can show it.
 */
package com.calratra.expect.http;

import android.content.Context;

import com.calratra.expect.bean.CoverBabyDAO;
import com.calratra.expect.bean.CoverBabyEntity;
import com.calratra.expect.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片。
 */
public class HttpUtils {

	/** 启动页广告图保存的文件名，LogoView 从这里读取 */
	private static final String COVER_BABY = "coverBaby.jpg";

	/**
	 * 下载启动页广告图，保存为 coverBaby.jpg，并记下图片地址和点击后打开的功能（下次启动时显示）。
	 * 在后台线程调用。成功返回 true。
	 */
	public static boolean getNetWorkBitmap(String url, String functionName,
			String functionValue, Context context) {
		File file = new File(FileUtil.getFilepath(context) + COVER_BABY);
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 seconds to connect and 20 seconds between reads.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			// Any status other than 200 returns false and leaves the previous image in place.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			// 下载完整后才替换旧图
			if (!temp.renameTo(file)) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partly written temporary file so no broken download is left behind.
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The record is saved only after the new image has replaced the old one, so a failed
		// download leaves the record as it was.
		CoverBabyEntity entity = new CoverBabyEntity();
		entity.setUrl(url);
		entity.setFunctionName(functionName);
		entity.setFunctionValue(functionValue);
		new CoverBabyDAO(context).saveItem(entity);
		return true;
	}
}
