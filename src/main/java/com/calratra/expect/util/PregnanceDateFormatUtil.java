/*
 * Converts between yyyy-MM-dd date strings, day offsets from a due date, week-and-day pregnancy
 * counts and short status labels. Most methods go through computeDaysBetweenTwoDate, which
 * subtracts the due date from a reference date, so negative values mean before the due date and
 * 280 plus that gap gives the pregnancy day. The status methods map that signed gap to baby age,
 * pregnancy weeks, pre-pregnancy or birth, and the Context overloads first read the due date from
 * the stored user record. remainDateToString works through the shared static calS calendar, and
 * the day arithmetic elsewhere relies on Calendar normalising out-of-range day values.
 */
package com.calratra.expect.util;

import android.content.Context;

import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 
 * 时间转化
 * 
 */
public class PregnanceDateFormatUtil {

	/**
	 * Shared calendar used only by remainDateToString; each call overwrites its time.
	 */
	private static Calendar calS = Calendar.getInstance();
	private static Pattern datePattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

	/**
	 * 将生产日字符串转换为相对多少号（自今天起）
	 * @param confinementDate
	 * @return
	 * @throws ParseException
	 */
	public static int turnDateToPoint(String confinementDate) throws ParseException {
		// Today minus the due date in whole days, truncated toward zero: ten days before the due
		// date gives -10.
		double between = computeDaysBetweenTwoDate(dateToString(new Date(), null), confinementDate, "yyyy-MM-dd");
		return (int) between;
	}
	
	public static int turnDateToPoint(String date,String confinementDate) throws ParseException {
		double between = computeDaysBetweenTwoDate(date, confinementDate, "yyyy-MM-dd");
		return (int) between;
	}


	/**
	 * 将相对预产期的天数转化为日期
	 * @param point
	 * @param confinementDate
	 * @return
	 * @throws ParseException
	 */
	public static String turnPointToDate(int point,String confinementDate) throws ParseException {
		Date confinementD = stringToDate(confinementDate, null);
		// The 60L makes the product a long, so large day offsets do not overflow int; point -280
		// lands 280 days before the due date.
		long num = confinementD.getTime() + point * 60L * 60 * 24 * 1000;
		return dateToString(new Date(num), null);
	}

	/**
	 * 预产期
	 * 
	 * 返回day点为准 参数为confinementDate 格式为 yyyy－mm-dd
	 * 
	 * @return 返回类型int[], int[0]表示距离预产期 周，int[1] 表示距离预产期 天
	 */
	public static int[] computeConfinementWeekAndDay(String confinementDate) throws ParseException {
		String pattern = "yyyy-MM-dd";
		double betweenDays = computeDaysBetweenTwoDate(dateToString(new Date(),
				null), confinementDate, pattern);
		// Days before and after the due date give the same result, since formatWeeksAndDays drops
		// the sign.
		return formatWeeksAndDays((long) betweenDays);
	}

	/**
	 * 孕字符串转化为数字
	 * 
	 * @return 返回类型int[], int[0]将转化为孕字符串的周数字，int[1] 将转化为孕字符串的天数字
	 */
	public static int[] computePregnantWeekAndDay(String confinementDate) throws ParseException {
		return formatWeeksAndDays(computePregnantDays(confinementDate));
	}

	/**
	 * 返回的是距离280天的天数
	 * 
	 * @return 返回类型long, 表示 距离 280天的天数
	 */
	public static long computePregnantDays(String confinementDate) throws ParseException {
		String pattern = "yyyy-MM-dd";
		double between = computeDaysBetweenTwoDate(dateToString(new Date(),
				null), confinementDate, pattern);
		// The gap is negative before the due date, so 100 days before gives 280 - 100 = 180,
		// pregnancy day 180.
		return (long) (280 + between);
	}

	/**
	 * 分段时段
	 * 
	 * @param confinementDate
	 *            以产期的形式 yyyy－mm－dd
	 * @return 返回类型Stirng
	 */
	public static String segmentPeriod(String fromDate,String confinementDate) {
		String pregnantState = "";
		// This fixed due date value skips the calculation and returns the other label.
		if("1900-01-01".equals(confinementDate)){//状态返回其他
			pregnantState="其他";
		}else{
			
		double between = computeDaysBetweenTwoDate(fromDate, confinementDate,
				"yyyy-MM-dd");
		// Positive means fromDate is after the due date (baby's age), negative means before it.
		int between1 = (int) between;
		if (between1 > 0) {
			if (between1 < 30) {
				pregnantState = between1 + "天";
			} else if (30 <= between1 && between1 < 365) {
				// Months count as 30 days: 45 gives 1个月15天.
				pregnantState = between1 / 30 + "个月" + (between1 % 30) + "天";
			} else if (365 <= between1) {
				String year = between1 / 365 + "岁";
				// Years count as 365 days and leftover months appear only when non-zero: 400 gives
				// 1岁1个月, 370 gives 1岁.
				String month = (between1 % 365) / 30 == 0 ? "" : (between1 % 365) / 30 + "个月";
						pregnantState = year + month;
			}
		} else if (between1 < (-280)) {
			// More than 280 days before the due date counts as before pregnancy.
			pregnantState = "备孕中";
		} else if (between1 < 0 && between1 >= (-280)) {
			// The pregnancy day is 280 plus the negative gap: 100 days before gives 180, i.e. 25
			// weeks and 5 days.
			int week = (280 + between1) / 7;
			int day = (280 + between1) % 7;
			pregnantState = "孕" + week + "周+" + day + "天";
		} else if (between1 == 0) {
			pregnantState = "宝宝出生";
		}
	}
		return pregnantState;
	}

	/**
	 * 分段时段
	 * 
	 * @param confinementDate
	 *            以产期的形式 yyyy－mm－dd
	 * @return 返回类型Stirng
	 */
	public static String segmentPeriodHead(String fromDate,String confinementDate) {
		String pregnantState = "";
		if("1900-01-01".equals(confinementDate)){//状态返回其他
			pregnantState="其他";
		}else{
			
				double between = computeDaysBetweenTwoDate(fromDate, confinementDate,
						"yyyy-MM-dd");
				int between1 = (int) between;
				if (between1 >= 0) {
					// From the due date on, the label comes from DateUtil.remainDateToString with
					// the due date as start, not from this class's own method of the same name.
					pregnantState=DateUtil.remainDateToString(confinementDate,fromDate);
				} else if (between1 < (-280)) {
					pregnantState = "备孕中";
				} else if (between1 < 0 && between1 >= (-280)) {
					int week = (280 + between1) / 7;
					int day = (280 + between1) % 7;
					pregnantState = "孕" + week + "周+" + day + "天";
				}
		}
		return pregnantState;
	}


	//获取与相对日期的状态
	public static String PregnancyStatus(String fromDate,String confinementDate) {
		String pregnantState = "";
		if("1900-01-01".equals(confinementDate)){//状态返回其他
			pregnantState="其他";
		}else{
			
		double between = computeDaysBetweenTwoDate(fromDate, confinementDate,
				"yyyy-MM-dd");
		int between1 = (int) between;
		// Same ranges as segmentPeriod but coarser: whole months or years only, and pregnancy
		// weeks without days.
		if (between1 > 0) {
			if (between1 < 30) {
				pregnantState = "宝宝" + between1 + "天";
			} else if (30 <= between1 && between1 < 365) {
				pregnantState = "宝宝" + between1 / 30 + "个月";
			} else if (365 <= between1) {
				pregnantState = "宝宝" + between1 / 365 + "岁";
			}
		} else if (between1 < (-280)) {
			pregnantState = "备孕中";
		} else if (between1 < 0 && between1 >= (-280)) {
			int week = (280 + between1) / 7;
			pregnantState = "孕" + week + "周";
		} else if (between1 == 0) {
			pregnantState = "宝宝出生";
		}
	}
		return pregnantState;
	}

	/**
	 * 分段时段
	 * 
	 * @param confinementDate
	 *            以产期的形式 yyyy－mm－dd
	 * @return 返回类型Stirng
	 */
	public static String segmentPeriod(String confinementDate) throws ParseException {
		// Uses today, formatted as yyyy-MM-dd, as the reference date.
		return segmentPeriod(dateToString(new Date(), null), confinementDate);
	}

	/**
	 * 今天距离预产期的天数（绝对值）
	 * 
	 * @param confinementDate
	 *            预产期 格式如 yyyy-MM-dd
	 * @return 返回类型double
	 */
	public static double computeConfinementDays(String confinementDate) throws ParseException {
		double between = computeDaysBetweenTwoDate(dateToString(new Date(), null), confinementDate, "yyyy-MM-dd");
		return Math.abs(between);
	}

	/**
	 * 取得当前时间
	 * 
	 * @return 返回类型Stirng
	 */
	public static String getNewTime() {
		// 获取系统时间
		Calendar c = Calendar.getInstance();
		// 获取现在的年月日
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// Month and day are not zero-padded, so this string differs from the yyyy-MM-dd output of
		// dateToString.
		String date = mYear + "-" + mMonth + "-" + mDay;
		return date;

	}

	/**
	 * 计算两个日期之间的天数 begin 开始日期 end 结束日期 pattern 时间格式 （null，则按yyyy-MM-dd
	 * hh:mm:ss）
	 */
	public static double computeDaysBetweenTwoDate(String begin, String end,
			String pattern) {
		double betwseen = 0;
		try {
			if (pattern == null) {
				pattern = "yyyy-MM-dd hh:mm:ss";
			}
			Date beginDate = stringToDate(begin, pattern);
			Date endDate = stringToDate(end, pattern);
			// begin minus end in fractional days; the callers' (int) or (long) casts truncate
			// toward zero.
			betwseen = (beginDate.getTime() - endDate.getTime()) / 1000.0 / 60.0 / 60.0 / 24.0;
		} catch (Exception e) {
			// Any parse failure is passed to ToastUtil.printErr and yields 0, which segmentPeriod
			// and PregnancyStatus read as the due date itself.
			ToastUtil.printErr(e);
		}
		return betwseen;
	}

	/**
	 * 将时间转换成 yyyy年MM月dd日
	 * 
	 * @param time
	 * @param pattern
	 * @return
	 */
	public static String sdf(String time, String pattern) {
		// Expects year, month and day separated by hyphens; the time of day is whatever
		// Calendar.getInstance holds.
		String[] sp = time.split("-");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.parseInt(sp[0]));
		c.set(Calendar.MONTH, Integer.parseInt(sp[1]) - 1);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(c.getTime());
	}

	/**
	 * 负数转化为正数。 计算差值的天数 返回类型int[], int[0]将转化为周数字，int[1] 将转化为天数字
	 * 
	 * @return
	 */
	public static int[] formatWeeksAndDays(long between) {
		int[] result = new int[2];
		// The sign is dropped first, so -17 and 17 both give {2, 3}.
		between = Math.abs(between);
		result[0] = (int) (between / 7);
		result[1] = (int) (between % 7);
		return result;
	}

	/**
	 * 最慢的转化<br>
	 * 将Date 转化成 String 类型
	 * 
	 * @param pattern
	 *            为null 即转化为"yyyy-MM-dd"
	 */
	public static String dateToString(Date date, String pattern) {
		String pat = pattern;
		if (pattern == null) {
			pat = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pat);
		return sdf.format(date);
	}

	/**
	 * 将String 型时间转化成 目标类型
	 * 
	 * @return 返回类型String
	 */
	public static String stringTimeFormat(String dateStr, String pattern) {
		String pat = pattern;
		if (pattern == null) {
			pat = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pat);
		try {
			// Parses and re-formats with the same pattern, so the result is normalised to it; on a
			// parse failure the input is returned unchanged.
			Date date = sdf.parse(dateStr);
			dateStr = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * 最慢的转化<br>
	 * 将String 转化成 Date 类型
	 * 
	 * @param pattern
	 *            为null 即"yyyy-MM-dd"
	 */
	public static Date stringToDate(String strDate, String pattern)
			throws ParseException {
		String pat = pattern;
		if (pattern == null) {
			pat = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pat);
		// A new SimpleDateFormat is built per call; parsing is lenient by default, so out-of-range
		// fields roll over instead of failing.
		return sdf.parse(strDate);
	}

	/**
	 * 孕字符串<int[0]表示周数,int[1]表示天数>
	 * 
	 * @return 返回类型int[], int[0]将转化为周数字，int[1] 将转化为天数字
	 */
	public static int[] getPregnancyTime(String number) {
		int pregnantNumber[] = new int[2];
		int tempNumber = Integer.parseInt(number);
		// The input is the signed day gap to the due date: "-100" gives 180, i.e. {25, 5}. The int
		// overload takes the pregnancy day directly.
		tempNumber += 280;
		pregnantNumber[0] = tempNumber / 7;
		pregnantNumber[1] = tempNumber % 7;
		return pregnantNumber;
	}

	/**
	 * 孕字符串<int[0]表示周数,int[1]表示天数>
	 * 
	 * @return 返回类型int[], int[0]将转化为周数字，int[1] 将转化为天数字
	 */
	public static int[] getPregnancyTime(int number) {
		int pregnantNumber[] = new int[2];
		int tempNumber = number;
		pregnantNumber[0] = tempNumber / 7;
		pregnantNumber[1] = tempNumber % 7;
		return pregnantNumber;
	}

	/**
	 * 孕第几天 转化成 日期
	 */
	public static int[] getTimeFromTimeLine(int timeLine, String brithday) {
		int[] date = new int[3];
		Calendar c = Calendar.getInstance();
		String[] sp = brithday.split("-");
		c.set(Calendar.YEAR, Integer.parseInt(sp[0]));
		c.set(Calendar.MONTH, Integer.parseInt(sp[1]) - 1);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));
		int day = c.get(Calendar.DAY_OF_MONTH) + timeLine;
		// Lenient Calendar carries an overflowing day into later months, e.g. day 30 of a 31-day
		// month plus 5 gives day 4 of the next month.
		c.set(Calendar.DAY_OF_MONTH, day);
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		date[0] = mYear;
		date[1] = mMonth + 1;
		date[2] = mDay;
		return date;
	}

	/**
	 * 新增前一天计算日期
	 */
	public static int[] getTimeFromTimeLine(int timeLine, String brithday,
			int app_period) {
		int[] date = new int[3];
		Calendar c = Calendar.getInstance();
		String[] sp = brithday.split("-");
		c.set(Calendar.YEAR, Integer.parseInt(sp[0]));
		c.set(Calendar.MONTH, Integer.parseInt(sp[1]) - 1);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));
		int day = 0;
		if (app_period == -1) {
			// Treats timeLine as the pregnancy day counted back from the due date: day 280 is the
			// given date itself, day 1 is 279 days before it.
			day = c.get(Calendar.DAY_OF_MONTH) - (280 - timeLine);
		} else if (app_period == 0) {
			// timeLine 1 is the given date itself.
			day = c.get(Calendar.DAY_OF_MONTH) + (timeLine - 1);
		}
		// Any other app_period leaves day at 0, which Calendar turns into the last day of the
		// previous month.
		c.set(Calendar.DAY_OF_MONTH, day);
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		date[0] = mYear;
		date[1] = mMonth + 1;
		date[2] = mDay;
		return date;

	}

	/**
	 * 得到相应的孕期状态
	 */
	public static String getPregnantState(Context context, String fromDate) {
		String pregnantState = "";
		String confinementDate = getConfinementDate(context);
		// Reads the due date from the stored record on every call.
		pregnantState = segmentPeriod(fromDate, confinementDate);
		return pregnantState;
	}

	/**
	 * 获取相对日期的状态
	 */
	public static String getPregnantStates(Context context, String fromDate) {
		String pregnantState = "";
		String confinementDate = getConfinementDate(context);
		pregnantState = PregnancyStatus(fromDate, confinementDate);
		return pregnantState;
	}

	/**
	 * 得到相应的孕期状态
	 * 
	 * @param fromDate
	 *            相对的日期
	 */
	public static String getPregnantState(Context context, Date fromDate) {
		String dateString = DateUtil.datetimeToString(fromDate, null);
		String pregnantState = getPregnantState(context, dateString);
		return pregnantState;
	}

	/**
	 * 获取相对日期的状态
	 * 
	 * @param fromDate
	 *            相对的日期
	 */
	public static String getPregnancyStatus(Context context, Date fromDate) {
		String dateString = DateUtil.datetimeToString(fromDate, null);
		String pregnantState = getPregnantStates(context, dateString);
		return pregnantState;
	}

	/**
	 * 获取预产期yyyy-mm-dd
	 */
	public static String getConfinementDate(Context context) {
		UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
		UserMsgEntity me = userMsgEntityDAO.select();
		// Returns null when no user record is stored.
		return me == null ? null : me.getSelectUseDate();
	}

	/**
	 * 来计算两个Date相差时
	 * 
	 * @param startDateStr
	 * @param endDateStr
	 * @return 例如 11个月+17天 或 6个月 或 33天 或 3岁+6个月 或 3岁
	 */
	public static String remainDateToString(String startDateStr,
			String endDateStr) {

		Date startDate;
		Date endDate;

		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			startDate = format.parse(startDateStr);
			endDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDateStr);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// The start fields are read before calS is reset to the end date, since both use the same
		// calendar.
		calS.setTime(startDate);
		int startY = calS.get(Calendar.YEAR);
		int startM = calS.get(Calendar.MONTH);
		int startD = calS.get(Calendar.DATE);
		int startDayOfMonth = calS.getActualMaximum(Calendar.DAY_OF_MONTH);

		// End date
		calS.setTime(endDate);
		int endY = calS.get(Calendar.YEAR);
		int endM = calS.get(Calendar.MONTH);
		int endD = calS.get(Calendar.DATE);
		int endDayOfMonth = calS.getActualMaximum(Calendar.DAY_OF_MONTH);

		StringBuilder sBuilder = new StringBuilder();
		int lday = 0, lmonth = 0, lyear = 0;

		// An end before the start gives the expired label; equal dates fall through to an empty
		// string.
		if (endDate.compareTo(startDate) < 0) {
			return sBuilder.append("过期").toString();
		}

		lday = endD - startD;
		// Borrows a month when the end day is earlier, adding the length of the start month:
		// starting on the 20th of a 31-day month and ending on the 5th two months later gives one
		// month and 16 days.
		if (lday < 0) { // 不到一个月
			endM--;
			lday += startDayOfMonth;
		}

		// 下面处理整月过整年
		if (lday == endDayOfMonth) { // 正好满一个月
			endM++;
			lday = 0;
		}
		int mos = (((endY - startY) * 12) + (endM - startM));

		lyear = mos / 12; // 两时间相差的年
		lmonth = mos % 12; // 除年外剩余月

		if (lyear == 0) { // 不满一年
			if (lmonth > 0 && lday > 0) {
				sBuilder.append(lmonth + "个月+");
				sBuilder.append(lday + "天");
			} else if (lmonth == 0 && lday > 0) {
				sBuilder.append(lday + "天");
			} else if (lmonth > 0 && lday == 0) {
				sBuilder.append(lmonth + "个月");
			}
		} else {
			// Once a year is reached, the leftover days are dropped.
			sBuilder.append(lyear + "岁");
			if (lmonth != 0) {
				sBuilder.append("+" + lmonth + "个月");
			}
		}
		return sBuilder.toString();
	}

	//获取宝宝在6周岁前最后一天的时间轴
	public static int getBabyLastDayTimelineByBrithday(String brihday){
		int timeLine = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			java.util.Date date = dateFormat.parse(brihday);
			Long startMillis = date.getTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.YEAR, 6); 
			calendar.add(Calendar.DAY_OF_MONTH, -1); 
			long endMillis = calendar.getTimeInMillis();
			// Days from the birthday to the day before the sixth birthday, plus one to count both
			// ends: 2190 plus the leap days in between.
			long days = Math.abs((endMillis - startMillis) / (1000 * 60 * 60 * 24));
			timeLine = (int)days + 1;
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparsable birthday falls back to a fixed timeline of 3600.
			timeLine = 3600;
		}
		return timeLine;
		
	}
}
