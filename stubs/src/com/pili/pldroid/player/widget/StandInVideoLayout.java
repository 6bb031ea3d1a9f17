/* Shared body of the PLDroid video view stand-ins (not part of the library's API): decodes nothing and
   keeps a simple play state. start() after setVideoPath reports onPrepared, then onInfo(702, buffering
   end), on the main thread; the cover view stays shown. Not the library's code. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

abstract class StandInVideoLayout extends FrameLayout {

    /** onInfo code sent after preparing: buffering has ended. */
    private static final int INFO_BUFFERING_END = 702;
    /** onError code for a missing or empty video path. */
    private static final int ERROR_INVALID_URL = -2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PLMediaPlayer player;
    private AVOptions options;
    private View coverView;
    private View bufferingIndicator;
    private String videoPath;
    private int displayAspectRatio;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private long position;
    /** Raised whenever the source is changed or stopped, so callbacks queued before are dropped. */
    private int generation;

    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnInfoListener onInfoListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private PLMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    StandInVideoLayout(Context context) {
        super(context);
    }

    StandInVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverView(View view) {
        this.coverView = view;
        showCover();
    }

    public void setBufferingIndicator(View view) {
        this.bufferingIndicator = view;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setVideoPath(String path) {
        reset();
        this.videoPath = path;
    }

    public void setDisplayAspectRatio(int ratio) {
        this.displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    /**
     * Prepares on the first call after setVideoPath (reporting onPrepared and onInfo), then plays.
     * A missing or empty path reports onError(-2) instead.
     */
    public void start() {
        showCover();
        if (prepared) {
            playing = true;
            return;
        }
        if (preparing) {
            return;
        }
        preparing = true;
        final int ticket = generation;
        final boolean validPath = videoPath != null && videoPath.length() > 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ticket != generation) {
                    return;
                }
                preparing = false;
                if (!validPath) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(getPlayer(), ERROR_INVALID_URL);
                    }
                    return;
                }
                prepared = true;
                playing = true;
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(getPlayer());
                }
                if (ticket == generation && onInfoListener != null) {
                    onInfoListener.onInfo(getPlayer(), INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Moves the play position (ms, not below 0); onSeekComplete follows on the main thread. */
    public void seekTo(long msec) {
        position = Math.max(0, msec);
        final int ticket = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ticket == generation && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(getPlayer());
                }
            }
        });
    }

    /** The last position set by seekTo, in ms; it does not advance since nothing plays. */
    public long getCurrentPosition() {
        return position;
    }

    public void stopPlayback() {
        reset();
    }

    private void reset() {
        generation++;
        preparing = false;
        prepared = false;
        playing = false;
        position = 0;
    }

    private void showCover() {
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    private PLMediaPlayer getPlayer() {
        if (player == null) {
            player = new PLMediaPlayer(getContext(), options);
        }
        return player;
    }
}
