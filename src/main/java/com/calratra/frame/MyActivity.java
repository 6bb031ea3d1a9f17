package com.calratra.frame;

/**
 * The framework's base screen under its older package name.
 */
public abstract class MyActivity extends com.lanvorix.framework.app.MyActivity {
}
