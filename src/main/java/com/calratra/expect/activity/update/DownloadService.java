/*
 * Background service that downloads each DownModel.Data passed in a start intent on its own
 * thread, while counting the active downloads. Each thread streams the URL into a file in a folder
 * on external storage. finishOne then broadcasts any success and lowers the count. When the count
 * reaches zero, it clears the application's download flag and stops the service.
 */
package com.calratra.expect.activity.update;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.calratra.expect.MyApplication;
import com.calratra.expect.activity.DownModel;
import com.calratra.expect.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载 DownloadActivity 列表中的一项（extra "model"），文件存到 calratra/download 目录。
 * 下载完成后发送广播 "tongzhi"（extra "id"），列表据此把该项标为已下载。
 */
public class DownloadService extends Service {

	/** 正在进行的下载数，全部结束后停止服务 */
	private int running = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final DownModel.Data model = (DownModel.Data) intent.getSerializableExtra("model");
			if (model != null) {
				// The increment takes the same lock as the synchronized finishOne, so concurrent
				// starts and finishing threads never lose an update.
				synchronized (this) { running++; }
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean ok = download(model);
						finishOne(model, ok);
					}
				}).start();
			}
		}
		// START_NOT_STICKY means downloads that were pending when the process was killed are not
		// restarted.
		return START_NOT_STICKY;
	}

	private boolean download(DownModel.Data model) {
		if (model.getUrl() == null || model.getUrl().length() == 0) {
			return false;
		}
		HttpURLConnection conn = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "calratra/download");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name is the text after the last '/': ".../a/b.apk" gives "b.apk", and a URL
			// ending in '/' gives an empty name, so the id is used instead.
			String name = model.getUrl().substring(model.getUrl().lastIndexOf('/') + 1);
			if (name.length() == 0) {
				name = model.getId();
			}
			conn = (HttpURLConnection) new URL(model.getUrl()).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			// An existing file with the same name is overwritten.
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Both streams are closed even when the copy fails; the exception then reaches the
				// outer catch, false is returned and the partly written file stays.
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			ToastUtil.printErr(e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The counter drops whether or not the download succeeded, so failed downloads still let the
	 * service stop; only successes are broadcast.
	 */
	private synchronized void finishOne(DownModel.Data model, boolean ok) {
		if (ok) {
			Intent intent = new Intent("tongzhi");
			intent.putExtra("id", model.getId());
			sendBroadcast(intent);
		}
		running--;
		if (running <= 0) {
			MyApplication.getInstance().setDownload(false);
			stopSelf();
		}
	}
}
