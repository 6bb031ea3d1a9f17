/* Stand-in for the Qiniu streaming manager used by this app: opens no camera and sends nothing; it only
   reports states on the main thread (READY once prepared and resumed, STREAMING on start, SHUTDOWN on stop). Not the library's code. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {

    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamingProfile profile;
    private CameraStreamingSetting setting;
    private boolean prepared;
    private boolean resumed;
    private boolean streaming;
    private boolean destroyed;

    public MediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview,
            AVCodecType codecType) {
    }

    /** Keeps the settings; READY follows if the manager is already resumed. */
    public synchronized boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        if (destroyed) {
            return false;
        }
        this.setting = setting;
        this.profile = profile;
        prepared = true;
        if (resumed) {
            report(StreamingState.READY);
        }
        return true;
    }

    public synchronized void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.stateListener = listener;
    }

    public synchronized void setStreamingSessionListener(StreamingSessionListener listener) {
        this.sessionListener = listener;
    }

    public synchronized void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    /** READY follows once the manager is prepared. */
    public synchronized boolean resume() {
        if (destroyed) {
            return false;
        }
        resumed = true;
        if (prepared) {
            report(StreamingState.READY);
        }
        return true;
    }

    public synchronized void pause() {
        resumed = false;
        if (streaming) {
            streaming = false;
            report(StreamingState.SHUTDOWN);
        }
    }

    public synchronized void destroy() {
        destroyed = true;
        resumed = false;
        streaming = false;
    }

    /** May be called from any thread. Works only when prepared and resumed; STREAMING follows. */
    public synchronized boolean startStreaming() {
        if (destroyed || !prepared || !resumed) {
            return false;
        }
        if (!streaming) {
            streaming = true;
            report(StreamingState.STREAMING);
        }
        return true;
    }

    /** SHUTDOWN follows when a stream was running. */
    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    /** There is no camera to switch. */
    public synchronized boolean switchCamera() {
        return !destroyed && prepared;
    }

    private void report(final StreamingState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StreamingStateChangedListener listener;
                synchronized (MediaStreamingManager.this) {
                    if (destroyed) {
                        return;
                    }
                    listener = stateListener;
                }
                if (listener != null) {
                    listener.onStateChanged(state, null);
                }
            }
        });
    }
}
