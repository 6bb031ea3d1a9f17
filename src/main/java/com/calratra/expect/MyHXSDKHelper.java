package com.calratra.expect;

import com.easemob.chatuidemo.DemoHXSDKHelper;

/**
 * 环信帮助类: the app's chat SDK helper, made once in MyApplication.onCreate
 * ({@code new MyHXSDKHelper().onInit(this);}).
 */
public class MyHXSDKHelper extends DemoHXSDKHelper {
}
