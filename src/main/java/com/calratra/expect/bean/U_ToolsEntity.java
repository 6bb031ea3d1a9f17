/*
 * Wraps a list of tool items, each with an int iconId and a String toolIcon. The constructor and
 * setter keep the given list reference without copying it.
 */
package com.calratra.expect.bean;

import java.util.List;

public class U_ToolsEntity {
	private List<U_ToolsItem> toolsItems;
	public static class U_ToolsItem{
		public int iconId;
		public String toolIcon;
	}
	public U_ToolsEntity(List<U_ToolsItem> toolsItems) {
		super();
		this.toolsItems = toolsItems;
	}

	public List<U_ToolsItem> getToolsItems() {
		return toolsItems;
	}
	public void setToolsItems(List<U_ToolsItem> toolsItems) {
		this.toolsItems = toolsItems;
	}
}
