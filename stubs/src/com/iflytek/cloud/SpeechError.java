/* Stand-in for the iFlytek speech error used by this app: carries the text shown to the user. Not the library's code. */
package com.iflytek.cloud;

public class SpeechError {

    /** The description every recognition attempt reports here. */
    public static final String NOT_AVAILABLE = "语音输入在此不可用（没有语音识别服务）";

    private final String description;

    public SpeechError(String description) {
        this.description = description;
    }

    public String getErrorDescription() {
        return description;
    }
}
