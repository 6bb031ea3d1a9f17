/* Stand-in for the Qiniu streaming states: the ones this app handles and the ones the stand-in manager reports. Not the library's code. */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    READY,
    STREAMING,
    SHUTDOWN,
    IOERROR
}
