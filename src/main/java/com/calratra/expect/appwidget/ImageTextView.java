/*
 * TextView that draws a row of bitmap icons, each scaled to the text-size height, before its text.
 * It lays the text out one character at a time, wrapping at lineWidth and stopping at maxLines
 * with an optional trailing ellipsis. onMeasure takes lineWidth from the width spec, then
 * setDisplayImages totals the icon widths and estimates lineCount, which sets the measured height.
 * onDraw repeats the icon layout and counts lines again as it draws. Icons must be BitmapDrawable
 * instances because getBitmap casts them.
 */
package com.calratra.expect.appwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calratra.expect.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageTextView extends TextView {
	
	private Paint.FontMetrics fm; 
	private float fFontHeight;
	private Paint mPaint;
	private int textColor;
	private int maxLines;
	private int ellipsize;
	/**
	 * Horizontal gap in pixels added after each icon.
	 */
	private int divider=5;
	private int lineCount;
	private int lineWidth;
	private int currentLength;
	private int iconsWidthLeft;
	private String text;
	private int paddingLeft =5;
	private int paddingRight;
	private int marginLeft;
	private int marginRight;
	private int totalHeight;
	private List<Drawable> drawables=new ArrayList<Drawable>();
	
	private Bitmap bitmap;
	private Context context;
	private Rect srcRect;
	private Rect targetRect;
	
	/**
	 * The android namespace, used to read framework attributes as raw ints from the AttributeSet.
	 */
	private final String namespace = "http://schemas.android.com/apk/res/android";
	/**
	 * The ellipsize attribute is compared with this value; only a match replaces the final
	 * character on the last line.
	 */
	private final int ellipsize_end = 3;

	public ImageTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		// Each attribute falls back to the given default when absent: black text, no line limit,
		// ellipsize 0 and zero paddings and margins.
		textColor = attrs.getAttributeIntValue(namespace,"textColor", Color.BLACK);
		maxLines = attrs.getAttributeIntValue(namespace,"maxLines",Integer.MAX_VALUE);
		ellipsize = attrs.getAttributeIntValue(namespace,"ellipsize",0);
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);

		init();
	}
	
	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.WHITE);
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
		init();
	}
	
	private void init(){

		mPaint = getPaint(); 
		mPaint.setColor(textColor); 
		fm = mPaint.getFontMetrics(); 
		// Line height is the ascent-to-descent span rounded up; line n's baseline is drawn at n
		// times this value.
		fFontHeight = (float) Math.ceil(fm.descent - fm.ascent); 
		srcRect=new Rect();
		targetRect = new Rect();
		// Starting width is the display width minus the horizontal paddings and margins; the cast
		// needs an Activity context, and onMeasure replaces the value later.
		lineWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()-paddingLeft-paddingRight-marginLeft-marginRight;
	}

	public void setDrawables(List<Drawable> drawables) {
		this.drawables = drawables;
	}
	
	public void setDisplayImages(List<Drawable> drawables) {
		// Icon widths are summed on top of paddingLeft.
		iconsWidthLeft = paddingLeft;
		this.drawables = drawables;
		if (drawables.size()!=0) {
			for (int i = 0; i < drawables.size(); i++) {
				bitmap = getBitmap(drawables.get(i));
				if (bitmap!=null) {
					srcRect.left=0;
					srcRect.top=0;
					srcRect.right=bitmap.getWidth();
					srcRect.bottom=bitmap.getHeight();
					
					targetRect.left=0;
					// Icons are as tall as the text size, with their bottom at the full
					// top-to-bottom metric height. Width keeps the aspect ratio, so a 40x20 bitmap
					// at text size 30 is 60 wide, adding 65 with the divider.
					targetRect.top = (int) (Math.abs(fm.top)+Math.abs(fm.bottom) - getTextSize());
					targetRect.bottom=(int) (targetRect.top+getTextSize());
					targetRect.right=(int) (getTextSize()*(((float)bitmap.getWidth())/bitmap.getHeight()));
					iconsWidthLeft = iconsWidthLeft+targetRect.right+divider;
					
				}
			}
		}
		// Estimated lines: (text width + view padding + icon total) / lineWidth, rounded up and
		// capped at maxLines; 500 px of text plus 100 px of icons at width 300 gives 2.
		lineCount = (int) Math.ceil((mPaint.measureText(getText().toString())+getPaddingLeft()+getPaddingRight()+iconsWidthLeft)/lineWidth);
		lineCount = (lineCount < maxLines) ? lineCount : maxLines;
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		// currentLength is the x of the next glyph on the current line; it starts after
		// paddingLeft and grows past each icon.
		currentLength=paddingLeft;
		
		text = getText().toString(); 
		if (drawables.size()!=0) {
			for (int i = 0; i < drawables.size(); i++) {
				bitmap = getBitmap(drawables.get(i));
				if (bitmap!=null) {
					
					srcRect.left=0;
					srcRect.top=0;
					srcRect.right=bitmap.getWidth();
					srcRect.bottom=bitmap.getHeight();
					
					targetRect.left=0;
					targetRect.top = (int) (Math.abs(fm.top)+Math.abs(fm.bottom) - getTextSize());
					
					targetRect.bottom=(int) (targetRect.top+getTextSize());
					targetRect.right=(int) (getTextSize()*(((float)bitmap.getWidth())/bitmap.getHeight()));
					
					canvas.drawBitmap(bitmap, srcRect, targetRect, mPaint);
					// Every icon is drawn at left 0, so the origin shifts right past each one.
					canvas.translate(targetRect.right+divider, 0);
					currentLength=currentLength+targetRect.right+divider;
				}
			}
			// currentLength minus paddingLeft equals the summed icon shifts, so this returns the
			// origin to where it started; the text is then placed by currentLength, which already
			// lies past the icons.
			canvas.translate(paddingLeft-currentLength, 0);
			canvas.save();
		}
		lineCount=1;
        char[] cas = text.toCharArray();
        for (int i = 0; i < cas.length; i++) {
            float twoCharWidth = 0f;
            if (i < cas.length - 1) {
            	// Width of this character plus the next; for the last character it stays 0. On the
            	// last allowed line, the loop ends once this pair would pass lineWidth, leaving
            	// room for one final glyph.
            	twoCharWidth = mPaint.measureText(cas, i, 2);
            }
            float charWidth = mPaint.measureText(cas, i, 1);
            // 最后一行放不下时在此结束，需要时以省略号收尾
            if (lineCount == maxLines && currentLength + twoCharWidth > lineWidth) {
                if (ellipsize == ellipsize_end) {
                    // Only when ellipsize matches ellipsize_end is the character replaced;
                    // otherwise it is drawn unchanged and the text ends there.
                    cas[i] = 0x2026;
                }
                canvas.drawText(cas, i, 1, currentLength, (fFontHeight*lineCount), mPaint);
                currentLength += charWidth;
                break;
            }
            // Wrapping restarts at x 0, so continuation lines begin at the left edge without the
            // padding or the icon offset.
            if (currentLength + charWidth > lineWidth) {
            	lineCount++;
                currentLength = 0;
            }
            canvas.drawText(cas, i, 1, currentLength, (fFontHeight*lineCount), mPaint);
            currentLength += charWidth;
        }
        // After drawing, lineCount holds the number of lines actually used, capped at maxLines.
        lineCount = (lineCount < maxLines) ? lineCount : maxLines;
	}
	private static final Bitmap getBitmap(Drawable drawable) {
		// Any drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
		BitmapDrawable bd = (BitmapDrawable)drawable;  
		return bd.getBitmap();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is set first because setDisplayImages divides by lineWidth; the icon widths
		// are recomputed on every measure pass.
		lineWidth=measureWidth(widthMeasureSpec);
		ToastUtil.log("lineWidth",""+lineWidth);
		setDisplayImages(drawables);
		// Height is lines × (bottom − top) + |bottom|; 2 lines with top −30 and bottom 8 give
		// 2×38+8 = 84.
		totalHeight = (int) ((lineCount*Math.abs(fm.bottom-fm.top))+Math.abs(fm.bottom));
		setMeasuredDimension(lineWidth, totalHeight);
	}
	
	/**
	 * EXACTLY returns the given size. Otherwise the result is icons plus text width plus padding,
	 * capped at the spec size under AT_MOST. iconsWidthLeft here still holds the value from the
	 * previous setDisplayImages call, which runs after this.
	 */
	private int measureWidth(int measureSpec){
		int result = 0;
		  
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			text = getText().toString(); 
			result =iconsWidthLeft+ (int)(mPaint.measureText(text))+getPaddingLeft()+getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST)
			{
			    result = Math.min(result, specSize);
			}
		}
		return result;
	}

}
