/* Stand-in for the QQ sign-in listener used by this app: the callbacks a login attempt answers through. Not the library's code. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
