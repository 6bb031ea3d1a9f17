/*
 * Draws its text by hand, one character at a time, wrapping when the next character would pass the
 * line width. That width is the full display width minus the configured paddings and margins.
 * Size, colour and spacing come from custom attributes read as integers, and the view's height is
 * reset after each draw to fit the lines drawn.
 */
package com.calratra.expect.appwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView2 extends TextView {
	private String text;// 显示的文字
	private final String namespace = "http://www.angellecho.com/";// 命名空间，用于自定义属性
	private float textSize;// 字体大小
	private int textColor;// 字体颜色
	private Paint paint1;
	private float paddingLeft;
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
	private float textShowWidth;

	public MyTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint1 = new Paint();
		text = attrs
				.getAttributeValue(
						"http://schemas.android.com/apk/res/android", "text");
		textSize = attrs.getAttributeIntValue(namespace, "textSize", 15);
		textColor = attrs.getAttributeIntValue(namespace, "textColor", 0xffffffff);
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
		paint1.setTextSize(textSize);
		paint1.setColor(textColor);
		paint1.setAntiAlias(true); // 去除锯齿
		textShowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - paddingLeft - paddingRight - marginLeft - marginRight;
	}

	/**
	 * super.onDraw is not called, so only this character drawing appears. Each line's baseline is
	 * textSize * (lineNum + 1), and a newline only advances the line without drawing anything.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int lineNum = 0;
		text = this.getText().toString();
		if (text != null) {
			char[] ch = text.toCharArray();
			float width = 0;
			for (int i = 0; i < ch.length; i++) {
				float size = paint1.measureText(ch, i, 1);// 计算位置
				if (ch[i] == '\n') {// 判断换行符，换行
					lineNum++;
					width = 0;
					continue;
				}
				// 判断是否要换行
				if (textShowWidth - width < size) {
					// With textShowWidth 300 and 290 already used, a 20-wide character does not
					// fit (10 < 20), so it starts a new line at x = paddingLeft.
					lineNum++;
					width = 0;
				}
				canvas.drawText(ch, i, 1, width + paddingLeft, textSize * (lineNum + 1), paint1);
				width += size;
			}
			this.setHeight((lineNum + 1) * (int) textSize + 5);
		}
	}
}
