/*
 * Holds today's content as a map from a group key to lists of T_TodayItem records. The map is
 * given at construction and can be replaced by the setter, and the field itself is also public.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class T_TodayEntity {
	public HashMap<String, List<T_TodayItem>> todayGroup;

	public T_TodayEntity(HashMap<String, List<T_TodayItem>> todayGroup) {
		this.todayGroup = todayGroup;
	}

	public HashMap<String, List<T_TodayItem>> getTodayGroup() {
		return todayGroup;
	}
	public void setTodayGroup(HashMap<String, List<T_TodayItem>> todayGroup) {
		this.todayGroup = todayGroup;
	}

	// "id": "0",宝宝出生
	// "typeid": "5",
	// "typename": "宝宝出生",
	// "value": "",
	// "requestDay": " c.daycs = 0",
	// "daystart": "0",
	// "dayend": "60",
	// "title": "准宝妈必读",
	// "funtion": "testbb",
	// "imgurl": "images/2013/06/19/51c0274d6fdfd8a185c14c82002666h0.jpg",
	// "bmw": "94",     宽度
	// "bmh": "94",
	// }

	public static class T_TodayItem implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The fields differ from the sample above: typeId stands for typeid, image for imgurl, and
		 * bmW and bmH for bmw and bmh. id, bmW and bmH are ints, while the sample quotes them as
		 * strings, so whatever fills them has to convert.
		 */
		public int id;
		public String typeId;
		public String typeName;
		public String value;
		public String requestDay;
		public String dayStart;
		public String dayEnd;
		public String title;
		public String funtion;
		public String image;
		public int bmW;
		public int bmH;
	}
}
