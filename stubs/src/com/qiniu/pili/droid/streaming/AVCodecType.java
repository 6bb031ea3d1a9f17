/* Stand-in for the Qiniu streaming codec choice used by this app. Not the library's code. */
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
