/*
 * Carries one list of T_ContentTitleEntity, exposed through getTopicListEntities and with no
 * setter.
 */
package com.calratra.expect.bean;

import java.util.List;

public class T_ContentListEntities {

	private List<T_ContentTitleEntity> contentTitleEntity;

	public List<T_ContentTitleEntity> getTopicListEntities() {
		return contentTitleEntity;
	}


	
}
