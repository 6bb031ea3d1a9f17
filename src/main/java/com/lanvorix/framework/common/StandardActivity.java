package com.lanvorix.framework.common;

import android.os.Bundle;

/**
 * Activity的标准框架
 */

public interface StandardActivity {
	/** 初始化命令 一般初始化 主要是必须的结构（控件findviewbyid setListener等）**/
	public void init();
	/** 服务器请求 **/
	public void requestService();
	/** 上一个Activity传过来的数据**/
	public void getBundle(Bundle bundle);
	/** 执行指令 **/
	public void doCommand(String command);
}
