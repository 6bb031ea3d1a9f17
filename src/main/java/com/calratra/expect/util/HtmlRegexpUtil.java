package com.calratra.expect.util;

/**
 * HTML 文本处理.
 */
public class HtmlRegexpUtil {

	/**
	 * 去掉所有 HTML 标签, keeping the text between them.
	 */
	public static String filterHtml(String str) {
		return str.replaceAll("<[^>]*>", "");
	}
}
