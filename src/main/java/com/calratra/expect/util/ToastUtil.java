/*
 * Gates short toasts, stack-trace printing and info logging behind one static isDebug switch.
 */
package com.calratra.expect.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志和提示输出工具类，可以动态关闭输出
 */
public class ToastUtil {
	
    //是否开启提示和日志输出
    public static boolean isDebug = true;
    
    /**
     * 输出提示
     * @param context
     * @param text
     */
    public static void toast(Context context, String text){
        if(isDebug){
            try {
                // Any exception from building or showing the toast is swallowed, so this call
                // never throws.
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
    
    public static void printErr(Exception e) {
		if(isDebug){
			e.printStackTrace();
		}
	}
    
    public static void log(String tag,Object text){
    	if(isDebug){
    		// Appending an empty string turns a null text into "null" instead of passing null to
    		// Log.i.
    		Log.i(tag, text + "");
    	}
    }
    
}
