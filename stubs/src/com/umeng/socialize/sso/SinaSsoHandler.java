/* Stand-in for the Umeng Sina Weibo SSO handler used by this app: carries a request code only. Not the library's code. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(5650);
    }
}
