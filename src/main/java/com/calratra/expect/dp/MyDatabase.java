/*
 * Opens the bundled province and city database read-only, copying it out of the assets on first
 * use, and answers lookups as cursors already on their first row, which the caller is left to
 * close.
 */
package com.calratra.expect.dp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 省市数据，来自随应用带的数据库 assets/china_city.db（第一次用时复制到数据库目录）。
 * 表 province(id, name)，city(id, pid, name)，id 为行政区划代码，例如浙江省 330000、杭州市 330100。
 * 直辖市和港澳台没有城市。
 * 返回的 Cursor：第 0 列 id，第 1 列名称，已经移到第一行。
 */
public class MyDatabase {

	private static final String DB_NAME = "china_city.db";

	private SQLiteDatabase db;

	public MyDatabase(Context context) {
		File file = context.getDatabasePath(DB_NAME);
		if (!file.exists()) {
			copyFromAssets(context, file);
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * Static and synchronized, and it checks for the file again, so two instances built at once in
	 * this process copy the asset only once.
	 */
	private static synchronized void copyFromAssets(Context context, File file) {
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		// Copying into a temporary file and renaming it afterwards keeps a half-written copy from
		// being opened as the database; on failure the temporary file is removed and the
		// constructor fails with IllegalStateException.
		File temp = new File(file.getPath() + ".tmp");
		try {
			InputStream in = context.getAssets().open(DB_NAME);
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
			temp.renameTo(file);
		} catch (IOException e) {
			temp.delete();
			throw new IllegalStateException("cannot copy " + DB_NAME, e);
		}
	}

	/** 所有省份 */
	public Cursor getProvinces() {
		Cursor cursor = db.rawQuery("SELECT id, name FROM province ORDER BY id", null);
		cursor.moveToFirst();
		return cursor;
	}

	/** 这个省份的城市，没有时为空 */
	public Cursor getCities(String provinceId) {
		// String.valueOf of a null id gives the text null, which matches no row, so the cursor is
		// empty.
		Cursor cursor = db.rawQuery("SELECT id, name FROM city WHERE pid = ? ORDER BY id",
				new String[] { String.valueOf(provinceId) });
		cursor.moveToFirst();
		return cursor;
	}

	/** 用完后关闭数据库 */
	public void close() {
		db.close();
	}
}
