/* Stand-in for the Umeng social exception used by this app: the error a sign-in attempt reports. Not the library's code. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
