/* Stand-in for the PLDroid media player handed to this app's listeners: no media is decoded, so the
   duration is unknown (0). Not the library's code. */
package com.pili.pldroid.player;

import android.content.Context;

public class PLMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PLMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    public PLMediaPlayer(Context context, AVOptions options) {
    }

    /** Length of the media in ms; 0 because nothing is decoded here. */
    public long getDuration() {
        return 0;
    }
}
