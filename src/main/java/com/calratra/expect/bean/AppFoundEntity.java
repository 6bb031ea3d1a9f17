/*
 * Holds the discovery page reply: a status code, an id, and a data block with a list of discovery
 * items and three lists of tools. Most fields are private with getters only, so reflection fills
 * them when the object is built. Only id and an item's hasLooked can be set in code.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页数据（app/found?key=found）：发现列表 found 和工具列表 tools。
 */
public class AppFoundEntity {
	private int id;
	private int code;
	private Data data;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private ArrayList<Item> found;
		private Tools tools;

		public ArrayList<Item> getFound() {
			return found;
		}

		public Tools getTools() {
			return tools;
		}

		/**
		 * 发现列表的一项，hasLooked 记录是否看过（calratra.db）。
		 */
		public static class Item {
			private int id;
			private int idx;
			private String image;
			private String name;
			private String title;
			private String function_value;
			private String h5_title;
			/**
			 * The one Item field with a setter, so it can be changed after the item is built.
			 */
			private boolean hasLooked;

			public int getId() {
				return id;
			}

			public int getIdx() {
				return idx;
			}

			public String getImage() {
				return image;
			}

			public String getName() {
				return name;
			}

			public String getTitle() {
				return title;
			}

			public String getFunction_value() {
				return function_value;
			}

			public String getH5_title() {
				return h5_title;
			}

			public boolean isHasLooked() {
				return hasLooked;
			}

			public void setHasLooked(boolean hasLooked) {
				this.hasLooked = hasLooked;
			}
		}

		/**
		 * 工具列表：孕期工具、育儿工具和发现页上的工具。
		 */
		public static class Tools {
			private List<ToolEntityItem> pregnant;
			private List<ToolEntityItem> infant;
			private List<ToolEntityItem> face;

			public List<ToolEntityItem> getPregnant() {
				return pregnant;
			}

			public List<ToolEntityItem> getInfant() {
				return infant;
			}

			public List<ToolEntityItem> getFace() {
				return face;
			}
		}

		/**
		 * 一个工具：is_native "1" 为原生页面（按 code 打开），login "1" 需要登录，其余打开 link。
		 */
		public static class ToolEntityItem {
			private String title;
			private String image;
			private String code;
			/**
			 * is_native and login are strings, so compare them with "1" rather than treat them as
			 * booleans.
			 */
			private String is_native;
			private String login;
			private String link;
			private String helper;
			private String setting;

			public String getTitle() {
				return title;
			}

			public String getImage() {
				return image;
			}

			public String getCode() {
				return code;
			}

			public String getIs_native() {
				return is_native;
			}

			public String getLogin() {
				return login;
			}

			public String getLink() {
				return link;
			}

			public String getHelper() {
				return helper;
			}

			public String getSetting() {
				return setting;
			}
		}
	}
}
