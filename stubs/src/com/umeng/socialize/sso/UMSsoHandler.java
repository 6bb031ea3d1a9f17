/* Stand-in for the Umeng SSO handler base used by this app: no sign-in is ever pending, so a result is ignored. Not the library's code. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    /** The activity request code this handler answers to. */
    public int getRequestCode() {
        return requestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // no sign-in was started, so there is nothing to complete
    }
}
