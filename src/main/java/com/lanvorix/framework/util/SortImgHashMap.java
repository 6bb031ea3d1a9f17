/*
 * Maps province names to image resource IDs held as strings, and turns a ranked list of names into
 * an int array of those IDs. setHashMap() must fill the map before getRankIamgesID() looks names
 * up.
 */
package com.lanvorix.framework.util;

import java.util.HashMap;

/**
 * 函数说明：用来启动地图图片适配器的创建
 * 使用方法：调用setHashMap()方法将地图省份名称与图标ID存入哈希表中，然后再调用getRankIamgesID(String[] rankProvinceNames)方法获取排名省份的资源ID，最后通过资源ID在绘制填充图片 
 * */

public class SortImgHashMap 
{
	private HashMap<String, String> hashMap=new HashMap<String, String>();
	private int rankImagesID[]=null;
	
	private SortImgHashMap()
	{
		
	}
	
	public static SortImgHashMap getCreateHashMap()
	{
		SortImgHashMap createHashMap=null;
		// The local variable is always null here, so every call creates a fresh, empty instance.
		if(createHashMap==null)
		{
			createHashMap=new SortImgHashMap();
		}
		return createHashMap;
	}
	
	/**
	 * 函数说明：用途是将图片ID与省份放入到哈希表中
	 * 参数1：存放地图省份名称的字符串数组
	 * 参数2：存放省份相对应地图资源ID的字符串数组
	 * 
	 * 注意事项：1）根据需要将地图省份名称放入的数组顺序放入参数1数组中名称
	 * 		  2）将地图省份名称对应的图标ID根据第一个省份对应第一个图片ID方式放入参数2数组中
	 * */
	public HashMap<String, String> setHashMap(String[] provinceNames,String[] imagesID)
	{
		// The map is cleared first, so arrays of different lengths leave it empty and return null;
		// a repeated name keeps the last ID.
		hashMap.clear();
		if(provinceNames.length==imagesID.length)
		{
			for(int i=0;i<imagesID.length;i++)
			{
				hashMap.put(provinceNames[i], imagesID[i]);
			}
			return  hashMap;
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 *函数说明：用于获得排名省名称对应的资源ID
	 *参数1：排名对应的省份名称字符串数组
	 *返回值：排名前N省份的图片ID组成的数组*/
	public int[] getRankIamgesID(String[] rankProvinceNames)
	{
		// Null or empty input returns the array from the previous call, or null if there was none.
		// A name absent from the map passes null to parseInt, which throws NumberFormatException.
		if(rankProvinceNames!=null && rankProvinceNames.length>0)
		{
			this.rankImagesID=new int[rankProvinceNames.length];
			for(int i=0;i<rankProvinceNames.length;i++)
			{
				this.rankImagesID[i]=Integer.parseInt(hashMap.get(rankProvinceNames[i]));
			}
		}
		return this.rankImagesID;	//返回排名前省的图片资源ID
	}	
}
