/*
 * Draws a text view that lays out a row of inline icons followed by wrapped text, measuring and
 * painting each character itself instead of relying on the standard text layout. Icons are
 * supplied as BitmapDrawables and scaled to the text size; their total width (plus a gap after
 * each) shifts where the text begins. onMeasure and setDisplayImages estimate the line count from
 * total content width divided by the available width, capped at maxLines, and size the view to
 * that many font lines. onLayout caches the padding that onDraw then uses to place icons and
 * decide where lines break. Two static helpers normalise punctuation and full-width characters in
 * strings.
 */
package com.calratra.expect.appwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calratra.expect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DrawAllocation")
public class ImageTextView2 extends TextView {

	/**
	 * Raw android:ellipsize value read straight from the attribute set; when it equals
	 * ellipsize_end, the last character drawn on the final allowed line is replaced by an
	 * ellipsis.
	 */
	private int ellipsize ;
	private final int ellipsize_end = 3;
	private int marginRight;// icon距右边的距离
	private int paddingLeft;// 父view中字的paddingleft
	private int paddingRight;// 父view中字的paddingright
	private int marginLeft;// 文本距离左边的距离
	private Bitmap bitmap;
	private Paint mPaint;// 画笔
	private Paint.FontMetrics fm;
	private List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Pixel gap added after every icon; setDisplayImages, onDraw and onMeasure all add it the same
	 * way, so measured and drawn icon widths agree.
	 */
	private int divider = 5;
	/**
	 * Framework attribute namespace, used to read textColor, maxLines and ellipsize directly from
	 * the AttributeSet.
	 */
	private String namespace = "http://schemas.android.com/apk/res/android";

	private Context context;

	private String mText;
	private int iconsWidthLeft;// 图标占用的宽度
	/**
	 * Width available for content; set from the display width in init, then replaced by the
	 * measured width in onMeasure and by the view width in onSizeChanged.
	 */
	private int lineWidth;// 显示实际內容的宽度
	private int textColor;
	private Rect srcRect;
	private Rect targetRect;
	private int lineCount;
	/**
	 * Upper bound for lineCount in measurement, and the line on which onDraw stops and may
	 * ellipsize.
	 */
	private int maxLines = Integer.MAX_VALUE;
	/**
	 * Line height, used as the step between text baselines: line n is drawn at fFontHeight * n.
	 */
	private float fFontHeight;
	/**
	 * Horizontal drawing cursor in onDraw; it starts past the padding and icons, then resets to 0
	 * at each wrapped line.
	 */
	private int currentLength;

	public ImageTextView2(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ImageTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.imagetextview);
		textColor = attrs.getAttributeIntValue(namespace, "textColor",
				Color.BLACK);
		maxLines = attrs.getAttributeIntValue(namespace, "maxLines",Integer.MAX_VALUE);
		ellipsize = attrs.getAttributeIntValue(namespace, "ellipsize",0);
		// init runs after the attributes are read because it applies textColor to the paint.
		init();
		ta.recycle();
	}

	/**
	 * Reads only textColor here, defaulting to white, so maxLines and ellipsize keep their field
	 * defaults.
	 */
	public ImageTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		textColor = attrs.getAttributeIntValue(namespace, "textColor",
				Color.WHITE);
		init();
	}

	private void init() {
		mPaint = this.getPaint();
		mPaint.setColor(textColor);
		fm = mPaint.getFontMetrics();
		// Rounded up so baselines land on whole pixels; for example, ascent -30.5 and descent 8
		// give a height of 39.
		fFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
		srcRect = new Rect();
		targetRect = new Rect();
	
		// Works with any context. The padding and margin fields are still 0
		// here, so this is the full display width until onMeasure or onSizeChanged replaces it.
		lineWidth = context.getResources().getDisplayMetrics().widthPixels
				- paddingLeft
				- paddingRight
				- marginLeft
				- marginRight;
	}

	/**
	 * Stores the icon list and adds each icon's scaled width plus divider to iconsWidthLeft, then
	 * estimates lineCount; drawables must all be BitmapDrawables, because getBitmap casts them.
	 */
	public void setDisplayImages(List<Drawable> drawables) {
		this.drawables = drawables;
		if (drawables.size() != 0) {
			for (int i = 0; i < drawables.size(); i++) {
				bitmap = getBitmap(drawables.get(i));
				if (bitmap != null) {
					srcRect.left = 0;
					srcRect.top = 0;
					srcRect.right  = bitmap.getWidth();
					srcRect.bottom = bitmap.getHeight();

					targetRect.left = 0;
					// The icon is textSize tall and scaled by its aspect ratio; with textSize 40
					// and a 100x50 bitmap, it is 80 wide.
					targetRect.top = (int) (Math.abs(fm.top) + Math.abs(fm.bottom) - getTextSize());
					targetRect.bottom = (int) (targetRect.top + getTextSize());
					targetRect .right = (int)(getTextSize()*((float)bitmap.getWidth()/(float)bitmap.getHeight()));
					// Adds to the existing total and is not reset here. onMeasure recomputes it
					// from the icons.
					iconsWidthLeft += targetRect.right + divider;
				}
			}
		}
		// Total content width divided by line width, rounded up; 500 of text plus 20 of padding
		// plus 85 of icons over a width of 300 gives ceil(2.02) = 3 lines, then capped at
		// maxLines.
		lineCount = (int) (Math.ceil((mPaint.measureText(this.getText()
				.toString()) + getPaddingLeft() + getPaddingRight() + iconsWidthLeft)
				/ lineWidth));
		lineCount = lineCount < maxLines ? lineCount : maxLines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Starts at the left padding so that, after the icon loop, the cursor sits where the text
		// must begin.
		currentLength = paddingLeft;
		mText = this.getText().toString();
		
		if (drawables.size() != 0) {
			canvas.translate(paddingLeft, 0);
			for (int i = 0; i < drawables.size(); i++) {// 遍历拿到所有的icon
				bitmap = getBitmap(drawables.get(i));
				if (bitmap != null) {
					srcRect.left = 0;
					srcRect.top = 0;
					srcRect.right  = bitmap.getWidth();
					srcRect.bottom = bitmap.getHeight();

					targetRect.left = 0;
					targetRect.top = (int) (Math.abs(fm.top) + Math.abs(fm.bottom) - getTextSize());
					targetRect.bottom = (int) (targetRect.top + getTextSize());
					targetRect .right = (int)(getTextSize()*((float)bitmap.getWidth()/(float)bitmap.getHeight()));

					canvas.drawBitmap(bitmap, srcRect, targetRect, mPaint);
					canvas.translate(targetRect.right + divider, 0);// 在这里我让文字和icon直接距离有5的间隔

					currentLength += targetRect.right + divider;
				}
			}
			// Undoes the padding and all icon translations together, because currentLength has
			// accumulated exactly those amounts, leaving the canvas at its origin while the cursor
			// stays after the icons.
			canvas.translate(-currentLength, 0);// 回到画图的起点
			canvas.save();
		}

		lineCount = 1;
		// Characters are drawn one at a time so each width can be checked against the remaining
		// space before drawing.
		char[] cas = mText
				.toCharArray();// 将要绘制的数据转换为字符数组，这样可以通过截取数组来判断要绘制的字符个数
		for (int i = 0; i < cas.length;) {
			float twoCharWidth = 0;
			if(i < cas.length -1){
				twoCharWidth = mPaint.measureText(cas, i, 2);
			}
			float charWidth = mPaint.measureText(cas, i, 1);
			
			// On the last allowed line, it looks ahead two characters; with lineWidth 300,
			// paddingRight 10, cursor 280 and a pair width of 24, 304 > 290, so this character is
			// drawn (as an ellipsis if requested) and drawing stops.
			if(lineCount == maxLines && currentLength + twoCharWidth > lineWidth - paddingRight){
				if(ellipsize == ellipsize_end){
					cas[i] = (char)0x2026;
				}
				canvas.drawText(cas,i,1,currentLength,fFontHeight*lineCount,mPaint);
				currentLength += charWidth;
				break;
			}
			
			// Wraps before drawing a character that would cross the right padding edge; the new
			// line starts at x = 0.
			if (currentLength + charWidth > lineWidth - paddingRight) {
				lineCount++;
				currentLength = 0;
			}

			canvas.drawText(cas, i, 1, currentLength, fFontHeight * lineCount,
					mPaint);
			currentLength += charWidth;
			i++;
		}

		// Keeps lineCount within maxLines after drawing.
		lineCount =  lineCount < maxLines?lineCount:maxLines;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Caches padding for onDraw, which reads these fields rather than querying padding on
		// every frame.
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Splits content into lines that fit width, with the first line shifted right by startLength;
	 * it grows end one character at a time and cuts a line as soon as the measured span exceeds
	 * width, so the cut includes the overflowing character.
	 */
	private String[] autoSplit(String content, Paint p, int startLength,
			float width) {
		int length = content.length();
		float textWidth = p.measureText(content);
		if (startLength + textWidth <= width) {
			return new String[] { content };
		}

		int start = 0, end = 1, i = 0;
		int lines = (int) Math.ceil((startLength + textWidth) / width);

		float lineWidth;
		String[] lineTexts = new String[lines];
		while (start < length) {
			if (i == 0) {
				lineWidth = startLength
						+ p.measureText(content, start, end);
			} else {
				lineWidth = p.measureText(content, start, end);
			}
			if (lineWidth > width) {
				lineTexts[i] = (String) content.subSequence(start, end);
				i++;
				start = end;
			}
			if (end == length) {
				lineTexts[i] = (String) content.subSequence(start, end);
				break;
			}
			end++;
		}
		return lineTexts;
	}

	/**
	 * 过滤文本内容
	 * @param str
	 * @return
	 */
	public static String stringFilter(String str) {
		// These characters are literals with no regex meaning, so replaceAll acts as plain
		// replacement; the bracket pair in regEx is then removed and the result trimmed.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")
				.replaceAll("：", ":");// 替换部分中文符号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 字符全角转换半角
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		// The ideographic space (12288) becomes an ASCII space; characters 65281 to 65374 shift
		// down by 65248 to their ASCII forms, so '！' (65281) becomes '!' (33).
		for (int i = 0; i < c.length; i++) {
			/**
			 * 转化成半角
			 */
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			/**
			 * 转化成半角
			 */
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Casts without checking, so any Drawable that is not a BitmapDrawable throws
	 * ClassCastException here.
	 */
	private static final Bitmap getBitmap(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Uses the full view width; padding is subtracted at draw time through paddingRight.
		lineWidth = w;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		lineWidth = measureWidth(widthMeasureSpec);
		// Sums the width of each icon as it is drawn in onDraw.
		iconsWidthLeft = 0;
		for (int i = 0; i < drawables.size(); i++) {
			Bitmap icon = getBitmap(drawables.get(i));
			if (icon != null) {
				iconsWidthLeft += (int) (getTextSize() * ((float) icon.getWidth() / (float) icon.getHeight())) + divider;
			}
		}
		lineCount = (int) (Math.ceil((mPaint.measureText(this.getText()
				.toString()) + getPaddingLeft() + getPaddingRight() + iconsWidthLeft)
				/ lineWidth));
		lineCount = lineCount < maxLines ? lineCount : maxLines;
		// Height is lineCount font lines plus one descent below; with top -38, bottom 10 and 2
		// lines, 2*48 + 10 = 106.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				(int) (lineCount * Math.abs(fm.bottom - fm.top) + Math
						.abs(fm.bottom)));
	}

	/**
	 * Only replaces the list; icon width and line count are not recomputed until the next
	 * onMeasure.
	 */
	public void setDrawables(List<Drawable> drawables) {
		this.drawables = drawables;
	}

	/**
	 * EXACTLY uses the given size; otherwise the width is icons plus single-line text plus
	 * padding, capped by the spec size under AT_MOST.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			mText = this.getText().toString();
			result = iconsWidthLeft + (int) mPaint.measureText(mText)
					+ getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

}
