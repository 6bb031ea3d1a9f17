package com.lanvorix.framework.common;

import android.view.View;

/**
 * ViewPage的标准框架
 */
public interface ViewPage {
	/** 初始化控件 **/
	public void init();
	/** 请求服务 **/
	public void requestService();
	/** 绑定数据 **/
	public void setMessage(Object obj);
	/** 执行指令 **/
	public void doCommand(String command);
	/** 获取view **/
	public View getView();
}
