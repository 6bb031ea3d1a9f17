/* Stand-in for the Umeng social service factory used by this app: one local service per descriptor; sign-in
   answers with an error, share opens nothing. Not the library's code. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new LocalSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    /** No social platform is reachable here: nothing is shared and no sign-in succeeds. */
    private static class LocalSocialService implements UMSocialService {

        private static final String TAG = "UMSocialService";
        /** Status reported when the platform could not be asked. */
        private static final int STATUS_NO_SERVICE = -1;
        private static final int STATUS_OK = 200;

        private final String descriptor;
        private final SocializeConfig config = new SocializeConfig();

        LocalSocialService(String descriptor) {
            this.descriptor = descriptor;
        }

        private static void onMainThread(Runnable task) {
            new Handler(Looper.getMainLooper()).post(task);
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void openShare(Activity activity, boolean forceLogin) {
            Log.i(TAG, "share is not available here; nothing was shared");
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                final SocializeListeners.UMAuthListener listener) {
            if (listener == null) {
                return;
            }
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(platform);
                    listener.onError(new SocializeException(
                            "sign-in with " + platform + " is not available here"), platform);
                }
            });
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                final SocializeListeners.UMDataListener listener) {
            if (listener == null) {
                return;
            }
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                    // Unlike the Umeng SDK, which fetches the user's profile from the platform and
                    // reports status 200 with its fields, this stub always reports status -1 with
                    // a null map, so a caller that reads the map without checking the status will
                    // hit a NullPointerException.
                    listener.onComplete(STATUS_NO_SERVICE, null);
                }
            });
        }

        /** Nothing is ever signed in, so removing the sign-in always completes. */
        @Override
        public void deleteOauth(Context context, SHARE_MEDIA platform,
                final SocializeListeners.SocializeClientListener listener) {
            if (listener == null) {
                return;
            }
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                    listener.onComplete(STATUS_OK, new SocializeEntity(descriptor));
                }
            });
        }
    }
}
