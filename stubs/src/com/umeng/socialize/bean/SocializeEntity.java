/* Stand-in for the Umeng social entity used by this app: only names the service it belongs to. Not the library's code. */
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
