/* Stand-in for the iFlytek recognition dialog used by this app: shows nothing; show() answers the listener
   with onError(SpeechError.NOT_AVAILABLE) on the main thread. Not the library's code. */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

    private RecognizerDialogListener listener;
    private boolean showing;

    /** The init listener is not called: there is no engine whose start could be reported. */
    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        showing = true;
        final RecognizerDialogListener target = listener;
        if (target == null) {
            showing = false;
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (showing) {
                    target.onError(new SpeechError(SpeechError.NOT_AVAILABLE));
                    showing = false;
                }
            }
        });
    }

    public void dismiss() {
        showing = false;
    }
}
