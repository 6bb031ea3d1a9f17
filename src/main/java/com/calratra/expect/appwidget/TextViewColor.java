/*
 * Adds a method to a plain TextView that shows a string with one character range drawn in a
 * foreground color.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支持对文字中的部分内容进行颜色改变
 *
 */
public class TextViewColor extends TextView {

    public TextViewColor(Context context) {
        super(context);
    }

    public TextViewColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * poisi is the inclusive start index and poisiend is the exclusive end. For example, "price
     * 99" with 6 and 8 colors "99". setSpan rejects a range that falls outside the string.
     */
    public void setText(String str, int poisi, int poisiend, int color) {// 特殊字符改颜色，poisi起始位置，poisiend结束位置
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(color), poisi, poisiend,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
        setText(style);
    }

}
