/*
 * Formats playback positions given in milliseconds as clock text.
 */
package com.calratra.expect.activity.qiniu;

import java.util.Locale;

/**
 * 播放器的进度文字。
 */
public class MediaController {

	/**
	 * 毫秒转为播放时间文字：不足一小时为 "mm:ss"，否则 "hh:mm:ss"。例：125400 得 "02:05"。
	 */
	public static String generateTime(long position) {
		// The value is truncated to whole seconds: for example 3725999 ms gives 3725 s, which is 1
		// h, 2 min and 5 s, or "01:02:05".
		int totalSeconds = (int) (position / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			// Locale.US keeps ASCII digits whatever the device locale is.
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
