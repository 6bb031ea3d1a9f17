/*
 * A TextView that, in every constructor, switches to the shared Logo.typeface when that static
 * field has been set, and otherwise keeps the default font.
 */
package com.calratra.expect.util.view.fortextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calratra.expect.activity.Logo;

/**
 * 使用应用自带字体的 TextView：启动页转换出字体（Logo.typeface）后使用它，否则用系统字体。
 */
public class TextViewCustom extends TextView {

	public TextViewCustom(Context context) {
		super(context);
		applyTypeface();
	}

	public TextViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	private void applyTypeface() {
		// Checked once per view at creation, so views built before the typeface is set keep the
		// default font.
		if (Logo.typeface != null) {
			setTypeface(Logo.typeface);
		}
	}
}
