/*
 * Wraps a list of F_TopicEntity items; the list is null until the constructor or setter supplies
 * one, and it is stored without copying.
 */
package com.calratra.expect.bean;

import java.util.List;

public class F_TopicListEntities {
	private List<F_TopicEntity> topicListEntities;
	
	public F_TopicListEntities() {

	}

	public F_TopicListEntities(List<F_TopicEntity> topicListEntities) {
		this.topicListEntities = topicListEntities;
	}

	public List<F_TopicEntity> getTopicListEntities() {
		return topicListEntities;
	}

	public void setTopicListEntities(List<F_TopicEntity> topicListEntities) {
		this.topicListEntities = topicListEntities;
	}
}
