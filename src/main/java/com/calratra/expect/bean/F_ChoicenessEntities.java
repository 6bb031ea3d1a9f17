package com.calratra.expect.bean;

/**
 * 精选帖子 (bbs/apprec?digest=1).
 */
public class F_ChoicenessEntities {

	/** 一个精选帖子; resource is its tid */
	public static class ChoicenessTopicEntity {
		public String picurl;
		public String title;
		public String summary;
		public String resource;
	}
}
