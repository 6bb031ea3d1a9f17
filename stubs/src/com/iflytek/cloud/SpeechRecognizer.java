/* Stand-in for the iFlytek speech recognizer used by this app: no recognition service here; listening
   answers onError with SpeechError.NOT_AVAILABLE on the main thread. Not the library's code. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    /** The init listener is not called: there is no engine whose start could be reported. */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    /** Stores the value; the "params" key with a null value clears all of them. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Returns 0 (the session was accepted); the listener then gets onError, never a result. */
    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(SpeechError.NOT_AVAILABLE));
                }
            });
        }
        return 0;
    }

    public void stopListening() {
        // nothing is recording
    }
}
