/*
 * Writes a date label for the i-th entry of a list of dates formatted as yyyy年MM月dd日 into a
 * TextView. The label is an optional 今天 or 昨天 prefix, followed by the text after 年 and then the
 * Chinese weekday computed from the parsed date.
 */
package com.calratra.expect.util;

import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {
	/**
	 * 更换主界面上方的日期
	 * @param dayTV
	 * @param i
	 * @param keylist
	 * @throws ParseException 
	 */
	public static void setDateListForToday(TextView dayTV,int i,List<String> keylist) throws ParseException {
		// Index 0 leaves the TextView unchanged.
		if (i==0) {
		}else {
			Calendar calendar =Calendar.getInstance();
			calendar.add(Calendar.DATE, -i);
			StringBuilder formatStr = new StringBuilder();
			// Index 1 gets the 今天 (today) prefix and index 2 the 昨天 (yesterday) prefix. Higher
			// indexes get no prefix.
			if (i==1) {
				formatStr.append("今天"+" ");
			}else if (i==2) {
				formatStr.append("昨天"+" ");
			}
			// Splitting on 年 keeps the part after the year, in MM月dd日 form.
			formatStr.append(keylist.get(i).split("年")[1]);	
			Date date = DateUtil.stringToTimestamp(keylist.get(i), "yyyy年MM月dd日");
			calendar.setTime(date);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, mapped in that order to 周日
			// through 周六.
			if(calendar.get(Calendar.DAY_OF_WEEK)==1){
				formatStr.append("周日");
			}else if(calendar.get(Calendar.DAY_OF_WEEK)==2){
				formatStr.append("周一");
			}else if(calendar.get(Calendar.DAY_OF_WEEK)==3){
				formatStr.append("周二");
			}else if(calendar.get(Calendar.DAY_OF_WEEK)==4){
				formatStr.append("周三");
			}else if(calendar.get(Calendar.DAY_OF_WEEK)==5){
				formatStr.append("周四");
			}else if(calendar.get(Calendar.DAY_OF_WEEK)==6){
				formatStr.append("周五");
			}else if(calendar.get(Calendar.DAY_OF_WEEK)==7){
				formatStr.append("周六");
			}
			dayTV.setText(formatStr);
		}
	}
}
