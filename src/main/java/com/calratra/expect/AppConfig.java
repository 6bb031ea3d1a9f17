package com.calratra.expect;

/**
 * 应用的公共配置。
 */
public class AppConfig {

	/** 帖子表情配置文件，放在 assets/smilies/ 下 */
	public static final String[] SMILIES_FILE = { "default.xml" };

	/** 帖子正文可选的字号（sp）：小、中、大 */
	public static final int[] FONT_SIZE = { 14, 16, 19 };

	/** 旧版首页文章分页总数，由 CopyOfT_Main 按预产期计算后写入 */
	public static int T_ARTICLE_PAGE_COUNT = 0;
}
