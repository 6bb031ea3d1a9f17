/*
 * Builds styled text for TextViews. One method makes HTML with drawable images placed before the
 * content, resolving image names to resource ids by reflection; another makes a two-part "name:
 * content" label with separate sizes and colours.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.calratra.expect.R;

import java.lang.reflect.Field;

public class StringImage {
	public final static String PICTURE = "group_icon_picture";
	public final static String RECOMMEND = "group_icon_recommend";
	/**
	 * Looks up the public static field of R.drawable with this name and reads its int id; an
	 * unknown name or any other exception gives 0.
	 */
	public static int gerResouceIdByName(String name) {
		int i = 0;
		try {
			Field field = R.drawable.class.getField(name);
			i = Integer.parseInt(field.get(null).toString());
		} catch (Exception e) {
			System.out.println("parse fialed  return 0 is here");
		}
		return i;
	}
	/**
	 * 在文本开头添加图片
	 * @param content
	 * @param showImages
	 * @param activity
	 * @return
	 */
	public static CharSequence getText(String content,String[] showImages,final Activity activity){
		// Each pass prepends, so the array order is reversed in the result. For [A, B] the text
		// becomes B's tag, then A's tag, then content, and the last array entry, which carries the
		// margin style, ends up leftmost.
		for(int i=0;i<showImages.length;i++){
			if(i == showImages.length - 1){
				//最后一张图片
				content = "<img src='"+showImages[i]+"' style=\" margin-right:10px;\" /> " + content;
			}else{
				content = "<img src='"+showImages[i]+"' />  " + content;
			}
		}
		CharSequence charSequence  = null;
		if(content != null){
			charSequence = Html.fromHtml(content, new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					// The src of each img tag is taken as a drawable name. The image is drawn at
					// 70% of its intrinsic size, with int casts truncating; e.g. 40x30 px becomes
					// 28x21.
					int currentDrawableId = gerResouceIdByName(source);
					Drawable drawable = activity.getResources().getDrawable(currentDrawableId);
					drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*0.7), (int)(drawable.getIntrinsicHeight()*0.7)); 
					return drawable;
				}
			}, null);
		}
		return charSequence;
	}
	
	/**
	 * 拼接 "name: strContent"，名称与内容分别设置字号和颜色；textView 不为空时追加显示
	 */
	public static Spannable setDifferentFontTextView(TextView textView,String name,int colorName,String strContent,int colorContent,Activity activity){
		Spannable spanString = null;
		if(name == null || strContent == null){
			return spanString;
		}
		 String sp = name + ": ";
		 String content = sp + strContent;
		
		 spanString = new SpannableString(content);
		 // name.length()+1 ends the first span just after the colon. For name "Tom" and content
		 // "hi", the text "Tom: hi" gets 17dip and colorName on "Tom:" (0 to 4) and 16dip and
		 // colorContent on " hi" (4 to 7).
		 spanString.setSpan(new AbsoluteSizeSpan(17, true), 0, name.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 spanString.setSpan(new AbsoluteSizeSpan(16, true), name.length()+1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 spanString.setSpan(new ForegroundColorSpan(colorName), 0, name.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 spanString.setSpan(new ForegroundColorSpan(colorContent), name.length()+1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 
		 // append adds to the text the view already shows rather than replacing it.
		 if(textView != null){
			 textView.append(spanString);
		 }
		 
		 return spanString;
	}
	

}
