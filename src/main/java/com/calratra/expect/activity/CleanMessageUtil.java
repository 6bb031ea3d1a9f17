/*
 * Empties the internal cache directory and, when external storage is mounted, the external cache
 * directory, keeping both directories.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存：内部缓存目录和外部存储上的缓存目录里的所有文件（目录本身保留）。
 */
public class CleanMessageUtil {

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * Works depth-first, emptying each child before deleting it, since a directory must be empty
	 * to delete. A null directory or an unreadable listing returns quietly, and failed deletes are
	 * ignored.
	 */
	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}
}
