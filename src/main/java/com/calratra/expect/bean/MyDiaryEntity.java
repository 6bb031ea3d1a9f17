/*
 * Describes a diary entry stored in the diary table, with text, media urls, dates, weather,
 * location, privacy and tag fields. It also carries a link, foreignID plus foreignType, to the
 * record the entry came from. FOREIGN_TYPES maps a source, given by activity class name or by one
 * literal label, to its foreignType code. The map is static but is rebuilt by every constructor
 * call, so it stays null until the first MyDiaryEntity is created.
 */
package com.calratra.expect.bean;

import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.activity.U_NewWeightLog;

import java.io.Serializable;
import java.util.HashMap;

import org.kymjs.aframe.database.annotate.Table;

@Table(name = "diary")
public class MyDiaryEntity implements Serializable{

	/**
	 * Defaults to 0 until set.
	 */
	private int id;
	private String title;
	private String textContent;
	private String imageUrls;
	private String targetDate;
	/**
	 * The dates are kept as Strings, so any comparison or arithmetic on them needs parsing by the
	 * caller.
	 */
	private String recordDate;
	private String vedioUrl;
	private String audioUrl;
	private String weather; //天气
	private String location;//地点
	private String initPregnantWeeks;
	/**
	 * Also a String rather than a number, so a count has to be parsed before use.
	 */
	private String replyCount;
	private String permission;//隐私权
	private String tag;//标签
	/**
	 * Identifies the source record. It is paired with foreignType, which is expected to hold one
	 * of the FOREIGN_TYPES values.
	 */
	private int foreignID;//外链ID
	private int foreignType;//外链类型
	/**
	 * A separate int from foreignType; nothing in this class ties the two together.
	 */
	private int type;
	public int getForeignID() {
		return foreignID;
	}

	public void setForeignID(int foreignID) {
		this.foreignID = foreignID;
	}

	public int getForeignType() {
		return foreignType;
	}

	public void setForeignType(int foreignType) {
		this.foreignType = foreignType;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * One map shared by all instances. It is only filled in the constructor, so a caller must
	 * construct an entity before looking anything up.
	 */
	public  static HashMap<String,Integer> FOREIGN_TYPES;
	public MyDiaryEntity()
	{
		// A fresh map replaces the old one on each construction. A reference to the previous map
		// held elsewhere keeps the old object, although the content put in is the same every time.
		FOREIGN_TYPES = new HashMap<String,Integer>();
		// Keys are the canonical class names of the activities plus one literal label. Values 1, 3
		// and 4 are the codes stored for them; 0 marks an entry written by hand (A_DealMyDiary).
		FOREIGN_TYPES.put(U_NewWeightLog.class.getCanonicalName(), 1);
		FOREIGN_TYPES.put(U_FetalMovement.class.getCanonicalName(), 3);
		FOREIGN_TYPES.put("胎教音乐", 4);
		FOREIGN_TYPES.put(com.calratra.expect.activity.A_DealMyDiary.class.getCanonicalName(), 0);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getTargetDate() {
		return targetDate;
	}

	public void setTargetDate(String targetDate) {
		this.targetDate = targetDate;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	
	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getInitPregnantWeeks() {
		return initPregnantWeeks;
	}

	public void setInitPregnantWeeks(String initPregnantWeeks) {
		this.initPregnantWeeks = initPregnantWeeks;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	

	
	
	
}
