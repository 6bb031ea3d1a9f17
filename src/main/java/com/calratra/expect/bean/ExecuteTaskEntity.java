/*
 * Models a response with an int code, a msg string, an int currtime and one nested data object.
 * ExecuteTaskDataEntity holds two int counters, exec_times and impl_times, and an exec_prompt
 * string.
 */
package com.calratra.expect.bean;

public class ExecuteTaskEntity {

	private int currtime;
	private int code;
	private String msg;
	private ExecuteTaskDataEntity data;

	public int getCurrtime() {
		return currtime;
	}

	public void setCurrtime(int currtime) {
		this.currtime = currtime;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ExecuteTaskDataEntity getData() {
		return data;
	}

	public void setData(ExecuteTaskDataEntity data) {
		this.data = data;
	}

	/**
	 * This is an inner (non-static) class, so creating an instance needs an enclosing
	 * ExecuteTaskEntity. Its unset int counters read as 0, and exec_prompt reads as null.
	 */
	public class ExecuteTaskDataEntity {

		private int exec_times;
		private int impl_times;
		private String exec_prompt;

		public int getExec_times() {
			return exec_times;
		}

		public void setExec_times(int exec_times) {
			this.exec_times = exec_times;
		}

		public int getImpl_times() {
			return impl_times;
		}

		public void setImpl_times(int impl_times) {
			this.impl_times = impl_times;
		}

		public String getExec_prompt() {
			return exec_prompt;
		}

		public void setExec_prompt(String exec_prompt) {
			this.exec_prompt = exec_prompt;
		}

	}

}
