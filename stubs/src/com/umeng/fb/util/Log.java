/* Stand-in for the Umeng feedback log helper used by this app: passes debug lines to android.util.Log. Not the library's code. */
package com.umeng.fb.util;

public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
