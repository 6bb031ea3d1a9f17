/* Stand-in for the QQ sign-in class used by this app: no sign-in service exists here, so login answers the listener with an error. Not the library's code. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** No session can ever be opened here. */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * Starts nothing. The listener gets onError on the main thread, never onComplete.
     * Returns 0 like a request that was accepted.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1,
                            "QQ sign-in is not available here (no sign-in service)", null));
                }
            });
        }
        return 0;
    }

    public void logout(Context context) {
        // nothing to close
    }
}
