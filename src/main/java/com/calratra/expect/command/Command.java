/*
 * Base class for commands that act on a host activity's string content.
 */
package com.calratra.expect.command;

import com.lanvorix.framework.app.MyActivity;

/**
 * 命令的抽象类，用于执行抽象的命令
 */
public abstract class Command {
	public MyActivity activity;

	/**
	 * 命令执行函数
	 * @param content
	 */
	abstract Object doCommand(String content);

}
