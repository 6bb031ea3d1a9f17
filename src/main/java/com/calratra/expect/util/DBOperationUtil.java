/*
 * Unpacks the bundled edm.zip asset into the app's databases directory and opens edm.db through
 * KJDB, storing the handle in the static kjdb. decompressDB does the unzip in an AsyncTask, then
 * opens the database on the main thread and runs the optional callback. decompressDB2 does both
 * steps synchronously on the calling thread.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.os.AsyncTask;

import org.kymjs.aframe.database.KJDB;

public class DBOperationUtil {

	/**
	 * The %s is filled with the package name to give the app's private databases directory.
	 */
	public static final String databasepath = "/data/data/%s/databases";
	public static KJDB kjdb=null;

	public void decompressDB(final Activity context, final MyCallback myCallback) {

		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String dirPath;
				try {
					dirPath = getDatabaseFilepath(context);
					ToastUtil.log("dirPath", dirPath);
					UnZipAssets.unZip(context, "edm.zip", dirPath, true);
					return "success";
				} catch (Exception e) {            							
					e.printStackTrace(); 
					return "failed";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				//更新UI
				if (!"success".equals(result)) {
					ToastUtil.log("decompressDB", result);
				}
				try {
					kjdb = KJDB.create(context, "edm.db",true);	
					if (myCallback!=null) {
						myCallback.doSomething();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}
		}.execute("");
	}

	public interface MyCallback{
		void doSomething();
	}
	public static void decompressDB2(final Activity context){
		String dirPath;
		try {
			dirPath = getDatabaseFilepath(context);
			ToastUtil.log("dirPath", dirPath);
			UnZipAssets.unZip(context, "edm.zip", dirPath, true);
		} catch (Exception e) {            							
			System.out.println(e.getMessage());
			e.printStackTrace();        
		}
		// Runs even when the unzip threw, because the exception is caught and printed above.
		kjdb = KJDB.create(context, "edm.db",true);
	}
	private static String getDatabaseFilepath(Activity context) {
		return String.format(databasepath, context.getApplicationInfo().packageName);
	}

}
