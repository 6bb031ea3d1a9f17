/*
 * Converts between calendar dates and a pregnancy or baby timeline anchored on a due date, taking
 * 280 days as the full term. Low-level helpers turn date strings or Date objects into signed day
 * differences, and the sign convention differs between them. Higher-level methods map those
 * differences to Chinese labels: weeks plus days of pregnancy, baby age in days, months or years,
 * or a not-pregnant status, and some overloads write the label straight into a TextView.
 * Formatters are created per call rather than shared, and many methods read the current time, so
 * results follow the device clock and default time zone.
 */
package com.calratra.expect.util;

import android.content.Context;
import android.widget.TextView;

import com.calratra.expect.bean.U_ProgestationWeightEntity;
import com.calratra.expect.bean.U_ProgestationWeightEntityDAO;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * PregnanceFormatUtil The statistics Util for pregnance
 */
public class PregnanceFormatUtil {

    /**
     * 转为与待产日的天数偏差
     * 
     * @param turnDate
     * @param confinement
     * @return
     * @throws ParseException
     */
    public static int turnDateToPoint(Date turnDate, Date confinement) throws ParseException {

        int days = 0;
        // Signed fractional days from the due date to turnDate, positive once turnDate is after
        // the due date.
        double flag = (turnDate.getTime() - confinement.getTime()) / 1000.0 / 60.0 / 60.0
                / 24.0;

        // Rounds away from zero, so -0.2 days gives -1 and 0.2 gives 1, while whole-day
        // differences stay unchanged.
        if (flag < 0) {
            days = (int) Math.floor(flag);
        } else {
            days = (int) Math.ceil(flag);
        }
        return days;
    }

    /**
     * 根据差值算日期
     * 
     * @param turnPoint
     * @param confinement
     * @return
     * @throws ParseException
     */
    public static String turnPointToDate(long turnPoint, Date confinement)
            throws ParseException {

        // turnPoint is a long, so the whole product is computed in long arithmetic; for example,
        // -7 lands one week before the due date.
        long date = confinement.getTime() + turnPoint * 60 * 60 * 24 * 1000;

        return DateUtil.timestampToString(new Date(date), "yyyy年MM月dd日");
    }

    /**
     * @param txt
     * @param strDate 当前日期
     * @param confinement Date 待产日期
     * @throws ParseException
     */
    public static void segmentPeriod(TextView txt, String strDate, Date confinement)
            throws ParseException {
        String str = "";
        String dateStr = strDate.replace("年", "-").replace("月", "-").replace("日", "");// 适用于2012年12月29日，2012-12-29两种格式
        // 算出孕周的差值
        String confinementDateStr = DateUtil.timestampToString(confinement, null)
                + " 00:00";
        // Fractional days from the current date to the due date, negative once the due date has
        // passed.
        double flag = computeBetweenTwoDate(dateStr, confinementDateStr);
        if (flag < 0) {
            str = "产后";
            // The int cast happens before the integer division; for example, flag -10.5 rounds up
            // to 11, giving 产后1周4天.
            int nWeek = (int) Math.ceil(Math.abs(flag)) / 7;
            int days = (int) Math.ceil(Math.abs(flag)) % 7;
            str += nWeek + "周" + days + "天";
        } else if (Math.ceil(flag) > 280) {
            str = "未怀孕";
        } else {
            str = strDate.split(" ")[0];
        }

        txt.setText(str);
    }

    /**
     * 分割计算的时间，月数，天数
     * 
     * @param confinementDate
     * @throws ParseException
     */
    public static String segmentPeriod(String confinementDate) throws ParseException {
        // 今天的时间
        String strDate = DateUtil.timestampToString(new Date(), null);
        String statusString = null;
        // 未填写时间
        if ("1900-01-01".equalsIgnoreCase(confinementDate)) {
            statusString = "其他";
            // 备孕中
        } else if ("2999-12-31".equalsIgnoreCase(confinementDate)) {
            statusString = "备孕中";
        } else {
            double flagDouble = computeBetweenTwoDate(strDate + " 00:00",
                    confinementDate + " 00:00");
            // Rounded to whole days, so a difference of 0.4 becomes 0 and yields 宝宝出生.
            int flag = (int) Math.round(flagDouble);
            // 已出生
            if (flag < 0) {
                if (flag > -30) {

                    statusString = "宝宝" + Math.abs(flag) + "天";

                } else if (flag <= -30 && flag > -365) {

                    // flag / 30 is negative before abs; for example, -45 gives 宝宝1个月.
                    statusString = "宝宝" + Math.abs(flag / 30) + "个月";

                } else if (flag <= -365) {
                    // For example, -400 gives 1岁, and the remainder of 35 days adds 1个月; a
                    // remainder under 30 days adds nothing.
                    statusString = "宝宝" + Math.abs(flag) / 365 + "岁";
                    int mothDays = Math.abs(flag) % 365 / 30;
                    statusString += mothDays == 0 ? "" : Math.abs(flag) % 365 / 30 + "个月";
                }
            } else if (flag > 280) {
                statusString = "备孕中";
            } else if (flag > 0 && flag <= 280) {
                // 妊娠
                int weeks = (280 - flag) / 7;
                // Weeks already elapsed; flag 100 gives 180 / 7 = 25, shown as 孕25周.
                statusString = "孕" + weeks + "周";
            } else if (flag == 0) {
                statusString = "宝宝出生";
            }
        }
        return statusString;
    }

    /**
     * @param txt
     * @param date Date 当前日期
     * @param confinement Date 待产日期
     */
    public static void segmentPeriod(TextView txt, Date date, Date confinement) {
        try {
            String str = "";
            // Includes the time so that computeBetweenTwoDate can parse it with yyyy-MM-dd HH:mm.
            String strDate = DateUtil.timestampToString(date, "yyyy-MM-dd HH:mm");
            // 算出孕周的差值
            String confinementDateStr = DateUtil
                    .timestampToString(confinement, null) + " 00:00";
            double flag = computeBetweenTwoDate(strDate, confinementDateStr);
            if (flag < 0) {
                str = "产后";
                int nWeek = (int) Math.ceil(Math.abs(flag)) / 7;
                // After the due date only whole weeks are shown; any leftover days are dropped.
                str += nWeek + "周";
            } else if (Math.ceil(flag) > 280) {
                str = "未怀孕";
            } else {
                // flag is non-negative here, so this is 280 minus the days left, truncated; flag
                // 100.5 gives 179, shown as 25周+4.
                int days = (int) (280 - Math.abs(flag));
                int nWeek = days / 7;
                int sunDay = days % 7;
                // A whole number of weeks is shown without a "+0" suffix.
                if (sunDay == 0) {
                    str = nWeek + "周";
                } else {
                    str += nWeek + "周" + "+" + sunDay;
                }
            }
            if (null != txt) {
                txt.setText(str);
            }
        } catch (ParseException e) {
            // On a parse failure the error is logged and the TextView keeps its previous text.
            ToastUtil.printErr(e);
        }
    }

    /**
     * 计算体重差值 增长
     * 
     * @param txt
     * @param pregWeight
     */
    public static float computeWeightChange(TextView txt, float pregWeight,
            Context context) {
        U_ProgestationWeightEntityDAO weightDao = new U_ProgestationWeightEntityDAO(
                context);
        // The reference weight is the last record in the order select() returns them.
        List<U_ProgestationWeightEntity> lis = weightDao.select();
        String sw = lis.get(lis.size() - 1).getWeight();
        // Positive means a gain over the reference; for example, 60.0 against "58.5" gives 1.5,
        // shown as "+1.5", and zero shows as "+0.0".
        float cdw = pregWeight - Float.valueOf(sw);
        DecimalFormat fnum = new DecimalFormat("##0.0");

        if (null != txt) {
            if (cdw >= 0) {
                txt.setText("+" + fnum.format(cdw));
            } else {
                txt.setText(fnum.format(cdw));
            }
        }
        return cdw;
    }

    /**
     * 计算待产周+天
     * 
     * @param endDate
     * @return 8周+5日 如完成8周整则直接显示8周
     */
    public static String computeConfinementWeeks(String endDate) {
        // Uses the default yyyy-MM-dd pattern.
        return computeConfinementWeeks(endDate, null);
    }

    /**
     * 计算待产周+天
     * 
     * @param confinementDate
     * @param ptn
     * @return 8周+5日 如完成8周整则直接显示8周
     */

    public static String computeConfinementWeeks(String confinementDate, String ptn) {
        String resultFormat = null;
        ptn = ptn == null ? "yyyy-MM-dd" : ptn;
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        try {
            Date confinement = sdf.parse(confinementDate);
            Date today = new Date();
            // 两个时间相减得到的是毫秒数（13位数）
            long betweenTime = confinement.getTime() - today.getTime();
            long sharpTime = betweenTime;
            // The quotient is zero only when both instants are equal to the millisecond; otherwise
            // the truncated day count is raised by one.
            if (sharpTime / 1000.0f / 60.0f / 60.0f / 24.0f == 0) {// 差值恰好为0时不加天数
                sharpTime = sharpTime / 1000 / 60 / 60 / 24;
            } else {
                sharpTime = sharpTime / 1000 / 60 / 60 / 24 + 1;// 多一天
            }
            // For example, a due date 10.3 days ahead gives 10 + 1 = 11 days, shown as 1周+4日, and
            // exactly 14 days shows as 2周.
            long weeks = sharpTime / 7;
            long days = sharpTime % 7;
            if (days != 0) {
                resultFormat = weeks + "周+" + days + "日";
            } else {
                resultFormat = weeks + "周";
            }
        } catch (Exception e) {
            // A date that fails to parse is logged and the method returns null.
            ToastUtil.log("UregnanceFormatUtil", e.getMessage());
        }
        return resultFormat;
    }

    /**
     * 计算待产周+天
     * 
     * @param txt
     * @param confinementDate
     * @param ptn
     */
    public static void computeConfinementWeeks(TextView txt, String confinementDate,
            String ptn) {
        if (null != txt) {
            // Shares its result and the null-on-failure behaviour with the String overload.
            txt.setText(computeConfinementWeeks(confinementDate, ptn));
        }
    }

    /**
     * 计算怀孕周+天
     * 
     * @param confinement
     *            预产期
     * @return 8周+5 如完成8周整则直接显示8周
     */
    public static String computeProgestationalWeeks(TextView txt, Date date,
            Date confinement, String ptn) {
        String resultFormat = null;
        ptn = ptn == null ? "yyyy-MM-dd" : ptn;
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        try {

            // 预产期与当前日期的天数差
            int days = (int) (280 - Math.ceil((confinement.getTime() - date.getTime()) / 1000.0
                    / 60.0 / 60.0 / 24.0));

            // days is 280 minus the days from date to the due date, rounded up, e.g. 100.2 days
            // gives 101, then 179, shown as 25周+4.
            int weeks = days / 7;
            days = days % 7;
            if (days != 0) {
                // Unlike computeConfinementWeeks, the days carry no 日 suffix here.
                resultFormat = weeks + "周+" + days;
            } else {
                resultFormat = weeks + "周";
            }

            // A null TextView only skips the display; the label is still returned.
            if (null != txt) {
                txt.setText(resultFormat);
            }
        } catch (Exception e) {
            ToastUtil.log("UregnanceFormatUtil", e.getMessage());
        }
        return resultFormat;
    }

    /**
     * 取当日日期
     * 
     * @return 2013-3-1
     */
    public static String getNewTime() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; fields are not zero-padded, so the output looks like
        // 2013-3-1, which the yyyy-MM-dd parsers in this class still accept.
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        String date = new StringBuilder().append(mYear).append("-").append(mMonth)
                .append("-").append(mDay).toString();
        return date;
    }

    /**
     * 计算怀孕周+天
     * 
     * @param endDate
     *            ：2013-01-16
     * @return [周, 天]
     */
    public static String[] computeProgestationalWeeks(String endDate) {
        String[] state = new String[2];
        String ptn = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        try {
            Date confinement = sdf.parse(endDate);
            String newDate = getNewTime();
            Date today = sdf.parse(newDate);
            // 算距离预产期又多少天，先算，再计算求出多少周+多少天

            float timeLine = daysBetween(newDate, endDate);

            // For example, 100 days before the due date gives -100, which becomes pregnancy day
            // 180, so the result is ["25", "5"].
            int[] temString = getBabyStateFormTimeLine((int) (timeLine), endDate);
            state[0] = "" + temString[0];
            state[1] = "" + temString[1];
        } catch (Exception e) {
            // On any failure both array entries stay null.
            ToastUtil.log("UregnanceFormatUtil", e.getMessage());
        }
        return state;
    }

    /** 获得两个日期之间的天数 **/
    public static int getTimeLine(String time, String birthday) {
        int timeLine = 0;
        try {
            // Absolute whole days, or 0 if either date fails to parse.
            timeLine = daysBetween2(time, birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeLine;
    }

    public static int getTimeLine(String time, String birthday, int app_period) {
        int timeLine = 0;
        try {
            // The result depends on app_period as described in daysBetween2, and is 0 on a parse
            // failure.
            timeLine = daysBetween2(time, birthday, app_period);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeLine;
    }

    /**
     * 返回时间差（天）
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Signed smdate minus bdate; the long division truncates toward zero.
        long between_days = (time1 - time2) / (1000 * 3600 * 24);
        return (int) between_days;
    }

    public static int daysBetween2(String smdate, String bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        long between_days = (time1 - time2) / (1000 * 3600 * 24);
        // Same difference with the sign dropped, so argument order does not matter.
        return (int) Math.abs(between_days);
    }

    public static int daysBetween2(String smdate, String bdate, int app_period)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        long between_days = 0;

        // -1 means pregnancy: 280 minus the days from smdate to bdate, so a due date 100 days
        // ahead gives day 180.
        if (app_period == -1) {
            between_days = 280 - ((time2 - time1) / (1000 * 3600 * 24));
        } else if (app_period == 0) {
            // 0 means after birth: ten days after bdate gives 11; any other app_period leaves 0.
            between_days = (time1 - time2) / (1000 * 3600 * 24) + 1;// 宝宝出生时天数加1
        }
        // The sign is dropped, so 300 days before the due date gives -20 and returns 20.
        return (int) Math.abs(between_days);
    }

    /** 取当天的时间线 **/
    public static int getTodayTimeLine(String birthday) {
        int todayTimeLine = 0;
        String time = getNewTime();
        // A null or empty birthday returns 0 without parsing.
        if (birthday != null && !birthday.equals("")) {
            todayTimeLine = getTimeLine(time, birthday);
        }
        return todayTimeLine;
    }

    public static int getTodayTimeLine(String birthday, int app_period) {
        int todayTimeLine = 0;
        String time = getNewTime();
        if (birthday != null && !birthday.equals("")) {
            todayTimeLine = getTimeLine(time, birthday, app_period);
        }
        return todayTimeLine;
    }

    /**
     * 根据时间线获得宝宝的周和天
     * 
     * @param timeLine
     *            时间线
     * @return 数组[周，天，状态]
     */
    public static int[] getBabyStateFormTimeLine(int timeLine, String brithday) {
        int[] date = new int[3];
        int week;
        int day;
        // timeLine is measured from the due date and is negative before it; 0 takes this branch
        // and gives 40 weeks 0 days.
        if (timeLine <= 0) {

            // For example, -30 gives 250, which is 35 weeks and 5 days of pregnancy.
            int pregTimeLine = 280 + timeLine; // 怀孕时间线
            week = pregTimeLine / 7;
            day = pregTimeLine % 7;
        } else {

            // After the due date, the weeks and days are counted from it.
            week = timeLine / 7;
            day = timeLine % 7;
        }
        // 属性：周 天 状态，宝宝已出生为：1，怀孕为：0

        date[0] = week;
        date[1] = day;

        // Index 2 is 1 from the due date on, including day 0, and 0 before it.
        if (timeLine >= 0) {
            date[2] = 1;
        } else if (timeLine < 0) {
            date[2] = 0;
        }

        return date;
    }

    /**
     * 计算怀孕周+天
     * 
     * @param endDate
     *            ：2013-01-16
     * @return [周, 天]
     */
    public static String[] computeProgestationalWeeks(String endDate, String ptn) {
        String[] state = new String[2];
        ptn = ptn == null ? "yyyy-MM-dd" : ptn;
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        try {

            // 算距离预产期又多少天，先算，再计算求出多少周+多少天

            float timeLine = daysBetween(dateToString(sdf.parse(endDate), null), getNewTime());

            Date confinement = sdf.parse(endDate);
            // 预产期与今天的天数差
            int days = (int) (280 - Math.ceil(timeLine));

            int weeks = days / 7;
            days = days % 7;

            state[0] = "" + weeks;
            state[1] = "" + days;

        } catch (Exception e) {
            ToastUtil.log("UregnanceFormatUtil", e.getMessage());
        }
        return state;
    }

    /** 利用生日计算今天的节点 */
    public static int[] getBabyStateFormToday(String birthday) {
        int[] state = null;
        // A null or empty birthday returns null instead of an array.
        if (birthday != null && !birthday.equals("")) {
            state = new int[3];
            // 第i周第j天
            if (state != null) {
                // birthday must parse as yyyy-MM-dd, otherwise the entries are null and
                // Integer.parseInt throws NumberFormatException.
                state[0] = Integer.parseInt(computeProgestationalWeeks(birthday)[0]);
                state[1] = Integer.parseInt(computeProgestationalWeeks(birthday)[1]);
            }

            int timeLine = 0;
            try {
                timeLine = daysBetween(getNewTime(), birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Index 2 is 1 from the birthday on, and 0 before it.
            if (timeLine >= 0) {
                state[2] = 1;
            } else if (timeLine < 0) {
                state[2] = 0;
            }
        }
        return state;
    }

    public static int[] getBabyStateFormToday(String birthday, int app_period) {
        int[] state = null;
        if (birthday != null && !birthday.equals("")) {
            state = new int[3];
            // 第i周第j天
            if (state != null) {
                state[0] = Integer.parseInt(computeProgestationalWeeks(birthday)[0]);
                state[1] = Integer.parseInt(computeProgestationalWeeks(birthday)[1]);
            }

            int timeLine = getTodayTimeLine(birthday);

            // Here index 2 follows app_period alone; any value other than 0 or -1 leaves the
            // default 0.
            if (app_period == 0) {
                state[2] = 1;
            } else if (app_period == -1) {
                state[2] = 0;
            }
        }
        return state;
    }

    /**
     * 计算怀孕周+天 剩余多少天
     * 
     * @param endDate
     *            ：2013-01-16
     * @return 共多少天
     */
    public static int computeProgestationalDays(String endDate, String ptn) {
        ptn = ptn == null ? "yyyy-MM-dd" : ptn;
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        int days = 0;
        try {
            Date confinement = sdf.parse(endDate);

            // 预产期与今天的天数差
            days = (int) (280 - Math.ceil((confinement.getTime() - new Date().getTime())
                    / 1000.0 / 60.0 / 60.0 / 24.0));

        } catch (Exception e) {
            ToastUtil.log("UregnanceFormatUtil", e.getMessage());
        }
        return days;
    }

    public static double computeBetweenTwoDate(String fromDate, String toDate)
            throws ParseException {
        String ptn = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        Date from = sdf.parse(fromDate);
        Date to = sdf.parse(toDate);
        // toDate minus fromDate in fractional days, positive when toDate is later; both strings
        // must match yyyy-MM-dd HH:mm.
        double betweenTime = (to.getTime() - from.getTime()) / 1000.0 / 60.0 / 60.0 / 24.0;
        return betweenTime;
    }

    public static String format(Float number, String partten) {
        if (null == partten) {
            // By default one decimal with at least one integer digit, so 0.5 formats as "0.5".
            partten = "##0.0";
        }
        DecimalFormat df = new DecimalFormat(partten);
        return df.format(number);
    }

    public static int computeConfinementDays(String dueDay, String ptn) {
        int nDaysProgestational = computeProgestationalDays(dueDay, ptn);
        // This equals the days left rounded up; a parse failure makes the inner call return 0, so
        // this returns 280.
        return 280 - nDaysProgestational;
    }

    // 根据待产期分割计算的时间，月数，天数
    public static String segmentPeriod1(String confinementDate) throws ParseException {
        // 今天的时间
        String strDate = dateToString(new Date(), null);
        String statusString = "";
        // 未填写时间
        if ("1900-01-01".equals(confinementDate)) {
            statusString = "其他";
        } else {
            // computeDaysBetweenTwoDate returns start minus end, so flag is today minus the due
            // date, positive after birth, the opposite sign to segmentPeriod.
            double flagDouble = computeDaysBetweenTwoDate(strDate + " 00:00:00",
                    confinementDate + " 00:00:00", null);
            // The cast truncates toward zero, so -0.9 becomes 0 and yields 宝宝出生.
            int flag = (int) flagDouble;
            // 已出生
            if (flag > 0) {
                if (flag < 30) {
                    statusString = "宝宝" + flag + "天";
                } else if (30 <= flag && flag < 365) {
                    // Uses 月 rather than 个月; 45 days gives 宝宝1月.
                    statusString = "宝宝" + flag / 30 + "月";
                } else if (365 <= flag) {
                    statusString = "宝宝" + flag / 365 + "岁";
                    int mothDays = flag % 365 / 30;
                    statusString += mothDays == 0 ? "" : (flag % 365 / 30 + "个月");
                }
            } else if (flag < -280) {// 未怀孕
                statusString = "备孕中";
            } else if (flag < 0 && flag >= -280) {
                // 妊娠
                int weeks = (flag + 280) / 7;
                statusString = "孕" + weeks + "周";
            } else if (flag == 0) {
                statusString = "宝宝出生";
            }
        }
        return statusString;
    }

    /**
     * 计算两个时间差，返回的是的天数
     * 
     * @param startDate
     * @param endDate
     * @param ptn
     *            默认yyyy-MM-dd hh:mm:ss格式
     */
    public static double computeDaysBetweenTwoDate(String startDate, String endDate,
            String ptn) throws ParseException {

        // start minus end, the opposite sign to computeBetweenTwoDate.
        ptn = ptn == null ? "yyyy-MM-dd hh:mm:ss" : ptn;

        Date startDateNew = stringToDate(startDate, ptn);
        Date endDateNew = stringToDate(endDate, ptn);
        // 把天数的差
        double betweenday = (startDateNew.getTime() - endDateNew.getTime()) / 1000.0 / 60.0
                / 60.0 / 24.0;
        return betweenday;

    }

    /**
     * 转换为时间字符串
     * 
     * @param date
     *            时间
     * @param ptn
     *            默认宜格式2012-12-12
     * @return “2012-12-12”
     */
    public static String dateToString(Date date, String ptn) {
        ptn = ptn == null ? "yyyy-MM-dd" : ptn;
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        // Returns yyyy-MM-dd text unless another pattern is given.
        return sdf.format(date);
    }

    /**
     * 将字符串转换为时间
     * 
     * @param strDate
     *            2013-01-23
     * @param ptn
     *            默认yyyy-MM-dd
     * @return 时间
     * @throws ParseException
     */
    public static Date stringToDate(String strDate, String ptn) throws ParseException {
        ptn = ptn == null ? "yyyy-MM-dd" : ptn;
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        // Throws ParseException if strDate does not match the pattern.
        return sdf.parse(strDate);
    }

    public static String getBabyState(int age, int month) {

        String babyState = null;

        // age -1 marks pregnancy and -2 preparing for pregnancy; other values are a baby's age in
        // years.
        switch (age) {
        case -1:
            if (month == 0) {
                // Pregnancy with month 0 returns null, while a baby with both values 0 returns an
                // empty string.
                babyState = null;
            } else {
                babyState = "怀孕 " + month + "月";
            }
            break;
        case -2:
            babyState = "备孕";
            break;

        default:
            if (age == 0 && month != 0) {

                babyState = "宝宝 " + month + "月";
            } else if (age != 0 && month == 0) {

                babyState = "宝宝 " + age + "岁";
            } else if (age != 0 && month != 0) {

                // For example, age 1 and month 3 gives 宝宝 1岁3月.
                babyState = "宝宝 " + age + "岁" + month + "月";
            } else if (age == 0 && month == 0) {
                babyState = "";
            }
            break;

        }

        return babyState;

    }

    /**
     * 取当天的孕周和天数
     **/
    public static String getTodayState(String brithday) {
        // Pregnancy day computed with app_period -1, then capped at 280.
        int todayTimeLine = getTodayTimeLine(brithday, -1);
        if (todayTimeLine > 280) {
            todayTimeLine = 280;
        }

        int week = todayTimeLine / 7;
        int day = todayTimeLine % 7;
        StringBuffer sb = new StringBuffer();
        // Zero parts are omitted, so 180 gives 25周5天, 14 gives 2周, and 0 gives an empty string.
        if (week != 0) {
            sb.append(week + "周");
        }
        if (day != 0) {
            sb.append(day + "天");
        }

        return sb.toString();
    }
}
