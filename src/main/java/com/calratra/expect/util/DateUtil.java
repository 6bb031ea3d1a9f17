/*
 * Converts between dates and text and builds display strings for day offsets, ages and post times.
 * Parsing goes through one private helper that turns failures into null, and most date reading
 * uses the yyyy-M-d pattern, which accepts padded and unpadded months and days. Each call makes a
 * new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.calratra.expect.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：日期与文字互转、按天偏移、年龄和时间的显示文字。
 * 日期文字默认 "yyyy-MM-dd"，日期时间文字默认 "yyyy-MM-dd HH:mm:ss"。
 */
public class DateUtil {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String[] MONTH_FONTS = { "一", "二", "三", "四", "五", "六", "七", "八",
			"九", "十", "十一", "十二" };

	/**
	 * 日期转文字，pattern 为 null 时为 "yyyy-MM-dd"
	 */
	public static String timestampToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern == null ? DATE_PATTERN : pattern).format(date);
	}

	/**
	 * 秒数时间戳（如论坛的 dateline）转文字，pattern 为 null 时为 "yyyy-MM-dd"；不是数字时原样返回
	 */
	public static String timestampToString(String seconds, String pattern) {
		try {
			// Seconds are trimmed and multiplied by 1000 to get milliseconds, so " 60" becomes
			// 60000 ms.
			return timestampToString(new Date(Long.parseLong(seconds.trim()) * 1000), pattern);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/**
	 * 文字转日期，解析不了时抛出 ParseException
	 */
	public static Date stringToTimestamp(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern == null ? DATE_PATTERN : pattern).parse(date);
	}

	/**
	 * Null text is caught as NullPointerException and, like unparsable text, gives null.
	 */
	private static Date parseOrNull(String date, String pattern) {
		try {
			return stringToTimestamp(date, pattern);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * 日期时间转文字，pattern 为 null 时为 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String datetimeToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern == null ? DATETIME_PATTERN : pattern).format(date);
	}

	/**
	 * 把按 fromPattern（null 时为 "yyyy-MM-dd HH:mm:ss"）写的日期换成 toPattern 的写法；解析不了时原样返回
	 */
	public static String datetimeToString(String date, String fromPattern, String toPattern) {
		try {
			Date d = new SimpleDateFormat(fromPattern == null ? DATETIME_PATTERN : fromPattern)
					.parse(date);
			return new SimpleDateFormat(toPattern).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * "yyyy-MM-dd" 转日期，解析不了时为 null
	 */
	public static Date stringToDate(String date) {
		return parseOrNull(date, DATE_PATTERN);
	}

	/**
	 * "yyyy-MM-dd"（月、日可不补零）转日期，解析不了时为 null
	 */
	public static Date stringToDate01(String date) {
		// The single-letter pattern reads both 3 and 03 as the month or day.
		return parseOrNull(date, "yyyy-M-d");
	}

	/**
	 * 今天的日期 "yyyy-MM-dd"
	 */
	public static String getYyMmDd() {
		return timestampToString(new Date(), DATE_PATTERN);
	}

	/**
	 * 今天加上 days 天的日期 "yyyy-MM-dd"
	 */
	public static String getOffset(int days) {
		return getDeatailOffset(new Date(), days);
	}

	/**
	 * 今天加上 days 天的日期。type 3（各处所用）为 "yyyy-MM-dd"
	 */
	public static String getDateFromOffset(int type, int days) {
		// type is not read; every type gives the same result as getOffset.
		return getOffset(days);
	}

	/**
	 * 今天加上 days 天的日期，显示用的 "yyyy年MM月dd日"。type 同 getDateFromOffset
	 */
	public static String getDateFromOffset2(int type, int days) {
		return getDate01(getDateFromOffset(type, days));
	}

	/**
	 * date 加上 days 天的日期 "yyyy-MM-dd"
	 */
	public static String getDeatailOffset(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding days rolls over month and year ends, so three days after the 30th of January is
		// the 2nd of February.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return timestampToString(calendar.getTime(), DATE_PATTERN);
	}

	/**
	 * 宝宝生日可选的最早日期：6 周岁前 "yyyy-MM-dd"
	 */
	public static String getBabyBrithday() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -6);
		// Adding one day back after subtracting six years leaves a birthday exactly six years ago
		// out of range.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return timestampToString(calendar.getTime(), DATE_PATTERN);
	}

	/**
	 * date 加上 days 天后的 {年, 月(从 0 起), 日}
	 */
	public static int[] offsetCalendar(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH) };
	}

	/**
	 * "yyyy-MM-dd" 加上 days 天后的 {年, 月(从 0 起), 日}
	 */
	public static int[] offsetCalendar(String date, int days) {
		return offsetCalendar(stringToDate01(date), days);
	}

	/**
	 * "2015年03月07日"（后面可带时间）转 "2015-03-07"
	 */
	public static String getDate(String date) {
		// Only the text before the first space is parsed; if it does not match, that part is
		// returned unchanged.
		String day = date.split(" ")[0];
		Date d = parseOrNull(day, "yyyy年M月d日");
		return d == null ? day : timestampToString(d, DATE_PATTERN);
	}

	/**
	 * "2015-03-07" 转显示用的 "2015年03月07日"；日期为空或不对时原样返回
	 */
	public static String getDate01(String date) {
		// Null stays null instead of throwing.
		Date d = date == null ? null : stringToDate01(date);
		return d == null ? date : timestampToString(d, "yyyy年MM月dd日");
	}

	/**
	 * 取文字中的数字，如 "28天" 为 "28"
	 */
	public static String getNum(String text) {
		return text.replaceAll("[^0-9]", "");
	}

	/**
	 * 预产期或生日 "yyyy-MM-dd" 的推送标签，如 "date_20150307"
	 */
	public static String getformat(String date) {
		Date d = stringToDate01(date);
		// Unparsable text only has its dashes removed, so a tag is still made.
		return "date_" + (d == null ? date.replace("-", "") : timestampToString(d, "yyyyMMdd"));
	}

	/**
	 * 月份 "03" 的中文写法 "三"
	 */
	public static String turnMonthFont(String month) {
		int m = Integer.parseInt(month.trim());
		// Values outside 1 to 12 come back unchanged; text that is not a number makes parseInt
		// throw.
		return m >= 1 && m <= 12 ? MONTH_FONTS[m - 1] : month;
	}

	/**
	 * 从 start 到 end（均为 "yyyy-MM-dd"）的年龄文字，如 "11个月+17天"、"3岁+6个月"
	 */
	public static String remainDateToString(String start, String end) {
		return PregnanceDateFormatUtil.remainDateToString(start, end);
	}

	/**
	 * 从 start 到 end（均为 "yyyy-MM-dd"）相差的 {年, 月, 日}；日期不对或 end 早于 start 时为 null
	 */
	public static int[] remainDateToIntArray(String start, String end) {
		Date s = stringToDate01(start);
		Date e = stringToDate01(end);
		// An end before the start gives null; equal dates give {0, 0, 0}.
		if (s == null || e == null || e.before(s)) {
			return null;
		}
		Calendar from = Calendar.getInstance();
		from.setTime(s);
		Calendar to = Calendar.getInstance();
		to.setTime(e);
		// Counts whole calendar months first: from the 31st of March to the 15th of May gives 2
		// months and -16 days before borrowing.
		int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
				+ to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
		int days = to.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH);
		if (days < 0) {
			// 借一个月：按 end 前一个月的天数补足
			months--;
			Calendar prev = (Calendar) to.clone();
			prev.add(Calendar.MONTH, -1);
			int max = prev.getActualMaximum(Calendar.DAY_OF_MONTH);
			// In that case the previous month, April, has 30 days and the start day is capped at
			// 30, so days become 15 + 30 - 30 = 15 and the result is {0, 1, 15}.
			days = to.get(Calendar.DAY_OF_MONTH) + max - Math.min(from.get(Calendar.DAY_OF_MONTH), max);
		}
		return new int[] { months / 12, months % 12, days };
	}

	/**
	 * date 是否正好是 birthday 之后的整月（满月、满 n 个月）。日子在该月中不存在时按月末算
	 */
	public static boolean isFullMouth(String birthday, String date) {
		Date b = stringToDate01(birthday);
		Date d = stringToDate01(date);
		// The date must be strictly after the birthday, so the birthday itself never counts.
		if (b == null || d == null || !d.after(b)) {
			return false;
		}
		Calendar bc = Calendar.getInstance();
		bc.setTime(b);
		Calendar dc = Calendar.getInstance();
		dc.setTime(d);
		// Compares only the day of month, capped at the end of the date's month: a birthday on the
		// 31st matches the 30th of April.
		int day = Math.min(bc.get(Calendar.DAY_OF_MONTH), dc.getActualMaximum(Calendar.DAY_OF_MONTH));
		return dc.get(Calendar.DAY_OF_MONTH) == day;
	}

	/**
	 * 帖子列表的时间：刚刚、n分钟前、n小时前、昨天，再早为 "MM-dd"，不是今年为 "yyyy-MM-dd"
	 */
	public static String formatTopicListPostTime(long time) {
		long diff = System.currentTimeMillis() - time;
		// A time in the future also has a difference below one minute and shows as just now.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Integer division floors, so 90 minutes ago gives 1小时前; since this test comes first, a
		// post from yesterday that is under 24 hours old shows hours, not 昨天.
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Compares year and day of year, so the check also holds across a year boundary.
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天";
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return timestampToString(new Date(time), "MM-dd");
		}
		return timestampToString(new Date(time), DATE_PATTERN);
	}

	/**
	 * 帖子的最新回帖时间 "yyyy-MM-dd HH:mm"
	 */
	public static String formatExpertInfoTimeNew(long time) {
		return timestampToString(new Date(time), "yyyy-MM-dd HH:mm");
	}
}
