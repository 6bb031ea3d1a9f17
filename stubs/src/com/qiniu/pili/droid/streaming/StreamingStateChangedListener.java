/* Stand-in for the Qiniu streaming state listener used by this app. Not the library's code. */
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {

    void onStateChanged(StreamingState state, Object extra);
}
