/*
 * Reads date fields from the stored user record, maps a comma-separated province and city name
 * pair to database ids, turns an image URL template into a thumbnail URL and formats byte counts
 * as MB or KB text. Every method is static and builds its own DAO or database helper on each call.
 */
package com.calratra.expect.util;

import android.content.Context;
import android.database.Cursor;

import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.dp.MyDatabase;

import java.math.BigDecimal;

/**
 * 我的模块工具类
 * 
 */
public class MeUtil {

	public static String getMyConfinementDate(Context context) {
		UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
		UserMsgEntity me = userMsgEntityDAO.select();
		return me.getSelectUseDate();
	}

	public static String getMyUseDate(Context context) {
		UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
		UserMsgEntity me = userMsgEntityDAO.select();
		return me.getUseDate();
	}

	/**
	 * 
	 * 功能: 返回地区编号 参数:city 地区 返回:地区编号
	 */
	public static String getCityId(String proAndCity, Context context) {
		String province, city = null, provinceId = null, cityId = null;
		// Without a comma the city stays null, so it can match no city row.
		if (proAndCity.contains(",")) {
			String[] list = proAndCity.split(",");
			province = list[0];
			city = list[1];
		} else {
			province = proAndCity;
		}
		MyDatabase mydb = new MyDatabase(context);
		Cursor cProvince = mydb.getProvinces();// 从数据库中读取省份
		int row = cProvince.getCount();// 行数
		int col = 2;
		String[][] provinces = new String[row][col];
		String[][] citys;
		// Reads column 0 as the id and column 1 as the name, stopping at the first name equal to
		// the province; provinceId stays null if none matches.
		for (int j = 0; j < row; j++) {
			provinces[j][0] = cProvince.getString(0);
			provinces[j][1] = cProvince.getString(1);
			if (provinces[j][1].equals(province)) {
				provinceId = provinces[j][0];
				break;
			}
			cProvince.moveToNext();
		}
		Cursor cCity = mydb.getCities(provinceId);
		row = cCity.getCount();
		// With cities, a match returns id and name pairs, e.g. "A,B" with ids 11 and 1101 gives
		// "11,A,1101,B", and no match returns null. Without cities only "11,A" is returned.
		if (row != 0) {
			col = 2;
			citys = new String[row][col];
			for (int p = 0; p < row; p++) {
				citys[p][0] = cCity.getString(0);
				citys[p][1] = cCity.getString(1);
				if (citys[p][1].equals(city)) {
					cityId = citys[p][0];
					proAndCity = provinceId + "," + province + "," + cityId
							+ "," + city;
					return proAndCity;
				}
				cCity.moveToNext();
			}
			return null;

		} else {
			proAndCity = provinceId + "," + province;
		}

		return proAndCity;
	}

	/**
	 * 缩略图地址
	 * 
	 * @param imageUrl
	 *            图片地址
	 */
	public static String getImageUrl(String imageUrl) {
		String url = null;
		if (imageUrl != null && !imageUrl.equals("")) {
			url = imageUrl.replace("[model]", "t");
			System.out.print(url);
		}
		return url;

	}

	/**
	 * 计算图片大小转化为MB，KB
	 * 
	 * @param filesize
	 *            byte 类型值
	 */
	public static String bytes2kb(long filesize) {
		BigDecimal filesizeInt = new BigDecimal(filesize);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		// Rounds up to two places, and only more than 1 MB uses MB: exactly 1048576 bytes gives
		// "1024.0,KB" and 1000 bytes gives "0.98,KB".
		float returnValue = filesizeInt.divide(megabyte, 2,
				BigDecimal.ROUND_UP).floatValue();
		if (returnValue > 1)
			return (returnValue + ",MB");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesizeInt.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		return (returnValue + ",KB");
	}

}
