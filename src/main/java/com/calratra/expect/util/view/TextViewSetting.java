/*
 * TextView subclass whose three constructors and setTypeface override all pass straight through to
 * TextView, so it behaves exactly like a plain TextView.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewSetting extends TextView {
    public TextViewSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewSetting(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }
}
