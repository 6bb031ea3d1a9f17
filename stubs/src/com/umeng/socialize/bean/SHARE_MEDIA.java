/* Stand-in for the Umeng social platform enum used by this app: the platforms it names. Not the library's code. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    QQ,
    WEIXIN
}
