/*
 * Parses "year-month-day" strings into integer parts, compares two such dates and shifts a date by
 * a number of days. getMyUtil() lazily creates one shared instance. divisionDate() feeds the other
 * methods and keeps its last result in a field shared by every caller.
 */
package com.lanvorix.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil 
{	
	private static DateUtil myUtil=null;
	private int[] divisionInt=null;
	private DateUtil()
	{
		
	}
	
	public static DateUtil getMyUtil()
	{
		if(myUtil==null)
		{
			myUtil=new DateUtil();
		}
		return myUtil;
	}
	
	
	/** 
	 * 函数说明：用来将日期字符串根据"-"分割
	 * 参数1：用来分割的字符串 
	 * 返回值：输出分割后的数组(元素均是数字)
	 * */
	public int[] divisionDate(String date)
	{
		// Leading zeros are stripped before parsing, so "2021-03-07" yields {2021, 3, 7}. The
		// array has three slots: a fourth part throws ArrayIndexOutOfBoundsException, and fewer
		// parts leave the missing slots at 0.
		String[] divisionStr=date.split("-");
		this.divisionInt=new int[3];
		for(int i=0;i<divisionStr.length;i++)
		{
			this.divisionInt[i]=Integer.parseInt(divisionStr[i].replaceFirst("^0*", ""));
		}
		return this.divisionInt;
	}
	
	
	/**
	 * 参数1：开始时期
	 * 参数2：结束时期
	 * 返回值：是否正确 */
	public boolean standardDate(String startDate,String endDate)
	{
		String[] startDivision=startDate.split("-");
		String[] endDivision=endDate.split("-");
		// Compares part by part from the year down, and the first unequal part decides; equal
		// dates count as valid. For start "2020-03-05" and end "2020-03-01", year and month match,
		// then 1 < 5 returns false.
		for(int i=0;i<endDivision.length;i++)
		{
			String startDay=startDivision[i].replaceFirst("^0*", "");
			String endDay=endDivision[i].replaceFirst("^0*", "");
			
			if(Integer.parseInt(endDay)>Integer.parseInt(startDay))
			{
				
				return true;
			}
			else if(Integer.parseInt(endDay)==Integer.parseInt(startDay))	
			{
				if(i==endDivision.length-1)	
				{
					
					return true;
				}
			}
			else		
			{
				
				return false;
			}
		}
		return false;
	}

	
	
	/**
	 * 参数2：开始时期
	 * 参数3：结束时期
	 * 返回值：目前始终为true（计算出的相差天数未被使用） */
	public boolean maxDateLong(int max,String startDate,String endDate)
	{
		int[] start = this.divisionDate(startDate);
		int[] end = this.divisionDate(endDate);
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarEnd = Calendar.getInstance();
		calendarStart.set(start[0],start[1],start[2]);
		calendarEnd.set(end[0],end[1],end[2]);
		long milliseconds1 = calendarStart.getTimeInMillis();
		long milliseconds2 = calendarEnd.getTimeInMillis();
		long diff = milliseconds2 - milliseconds1;
		long diffDays = diff / (24 * 60 * 60 * 1000);
		
		return true;
	}
	
	
	
	
	/**
	 * 函数说起：用来将开始日期经过指定天数以后的日期输出
	 * 参数1：指定间隔天数
	 * 参数2：开始时间
	 * 返回值：输出结束日期点	 * */	
	public String behindDateDay(int numberDay,String startDate)
	{
		int[] start=this.divisionDate(startDate);
		Calendar calendarStart = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus one; only the date fields are replaced,
		// and the time of day stays at the current time.
		calendarStart.set(start[0],start[1]-1,start[2]);
		long milliseconds1=calendarStart.getTimeInMillis();
		// Days are added as calendar days, so a daylight saving change inside the span does not
		// shift the resulting date.
		calendarStart.add(Calendar.DAY_OF_MONTH, numberDay);
		long milliseconds2 = calendarStart.getTimeInMillis();
		Date dat=new Date(milliseconds2);	
		GregorianCalendar gc=new GregorianCalendar(); 
		gc.setTime(dat); 
		// Adding 3 days to "2020-02-27" rolls past the leap day to 2020-03-01; the pattern pads
		// month and day to two digits.
		SimpleDateFormat format =   new SimpleDateFormat("yyyy-MM-dd");   
        return format.format(gc.getTime());
	}
	
	
}
