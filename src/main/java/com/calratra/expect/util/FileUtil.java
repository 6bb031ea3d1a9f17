/*
 * Resolves names against the app's private files directory, tests whether files exist, and removes
 * a file or a folder tree, with DeleteFolder checking that the path exists before the recursive
 * delete runs.
 */
package com.calratra.expect.util;

import android.content.Context;

import java.io.File;

/**
 * 文件工具：应用私有目录下的文件（例如启动页广告图 coverBaby.jpg）和本地图片路径。
 */
public class FileUtil {

	/** 应用私有文件目录，以 "/" 结尾 */
	public static String getFilepath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator;
	}

	/** 私有文件目录下是否有这个文件 */
	public static boolean isExistsFile(String fileName, Context context) {
		return new File(getFilepath(context) + fileName).exists();
	}

	/** 这个路径的文件是否存在，路径为空时为 false */
	public static boolean isExist(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** 删除文件，或连同内容删除文件夹；不存在时返回 false */
	public boolean DeleteFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return delete(file);
	}

	private boolean delete(File file) {
		// listFiles is null for a plain file, which ends the recursion; children are removed first
		// because a folder that still has contents cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
