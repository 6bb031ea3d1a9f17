/*
 * Shows a date-only picker seeded from a formatted string and bounded by optional min and max
 * strings. When a date is chosen, its year, month and day are written into the parsed Calendar and
 * the reformatted text goes to the callback, so hour and minute come from the initial value. All
 * strings are parsed before the dialog is built, so a bad string throws before anything appears.
 */
package com.calratra.expect.appwidget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选日期的对话框。日期时间的文本格式为 "yyyy年MM月dd日 HH:mm"（月日可不补零），
 * 初始值、最早和最晚（可为 null 表示不限）都用这个格式；选好后回调同一格式的文本，时间部分沿用初始值。
 */
public class DateTimePickDialog {

	private static final String PATTERN = "yyyy年MM月dd日 HH:mm";

	private Activity activity;
	private String initDateTime;
	private String minDateTime;
	private String maxDateTime;
	private CallBack callBack;

	public DateTimePickDialog(Activity activity, String initDateTime, String minDateTime,
			String maxDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.minDateTime = minDateTime;
		this.maxDateTime = maxDateTime;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/** 显示对话框；文本不是上面的格式时抛出 ParseException */
	public void dateTimePicKDialog() throws ParseException {
		// One format instance serves both the parsing here and the formatting inside the listener,
		// which captures it.
		final SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		final Calendar init = Calendar.getInstance();
		// With a null initial value the Calendar keeps the current time, so the result carries the
		// current hour and minute.
		if (initDateTime != null) {
			init.setTime(format.parse(initDateTime));
		}
		Date min = minDateTime == null ? null : format.parse(minDateTime);
		Date max = maxDateTime == null ? null : format.parse(maxDateTime);

		DatePickerDialog dialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker's month is 0-based like Calendar.MONTH, so it passes straight
						// through, and hour and minute are untouched.
						init.set(year, month, day);
						if (callBack != null) {
							callBack.doSomething(format.format(init.getTime()));
						}
					}
				}, init.get(Calendar.YEAR), init.get(Calendar.MONTH),
				init.get(Calendar.DAY_OF_MONTH));
		if (min != null) {
			// The bounds are exact instants, including the time part of the parsed strings.
			dialog.getDatePicker().setMinDate(min.getTime());
		}
		if (max != null) {
			dialog.getDatePicker().setMaxDate(max.getTime());
		}
		dialog.setTitle("选择日期");
		dialog.show();
	}

	public interface CallBack {
		/** dateTime 为 "yyyy年MM月dd日 HH:mm" */
		void doSomething(String dateTime);
	}
}
