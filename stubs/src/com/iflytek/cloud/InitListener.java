/* Stand-in for the iFlytek init listener used by this app. Not the library's code. */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
