/*
 * Plain data holder for one ask-the-expert entry, with a getter and setter pair for each field and
 * no logic of its own.
 */
package com.calratra.expect.bean;

public class AskExpertEnitiy {

	/**
	 * Every field stays null until its setter is called, since the class declares no constructor
	 * that fills them.
	 */
	private String expertextid;
	private String id;
	private String expertid;

	private String expert_name;

	/**
	 * Start and end times are kept as raw strings; nothing here parses them or checks their format
	 * or order.
	 */
	private String start_time;
	private String end_time;
	private String theme_content;

	/**
	 * These four fields start with a capital letter, so each setter assigns the field directly,
	 * for example setPic writes Pic.
	 */
	private String Pic;
	private String Field;
	private String Introduce;
	private String Title;

	public String getExpertextid() {
		return expertextid;
	}

	public void setExpertextid(String expertextid) {
		this.expertextid = expertextid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getExpertid() {
		return expertid;
	}

	public void setExpertid(String expertid) {
		this.expertid = expertid;
	}

	public String getExpert_name() {
		return expert_name;
	}

	public void setExpert_name(String expert_name) {
		this.expert_name = expert_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTheme_content() {
		return theme_content;
	}

	public void setTheme_content(String theme_content) {
		this.theme_content = theme_content;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getField() {
		return Field;
	}

	public void setField(String field) {
		Field = field;
	}

	public String getIntroduce() {
		return Introduce;
	}

	public void setIntroduce(String introduce) {
		Introduce = introduce;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

}
