/*
 * Looks up the device's city by location, finds its province and city ids in the bundled city
 * database, posts them to the user update service, and on success saves the city name in the local
 * user record. The location callback drives the rest; a missing location, logged-out user, null
 * city name or unknown city ends the flow without a request.
 */
package com.calratra.expect.http;

import android.app.Activity;
import android.database.Cursor;

import com.baidu.location.BDLocation;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.dp.MyDatabase;
import com.calratra.expect.dp.UserDB;
import com.calratra.expect.util.LocationUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;

/**
 * 注册后给新用户添加所在城市：定位到城市后，在省市数据里找到它的省份和城市id，
 * 用 user/update 保存到服务器，并记在本地用户里（不带“市”字）。定位不到或找不到城市时什么也不做。
 */
public class AddCity {

	private Activity activity;

	public AddCity(Activity activity) {
		this.activity = activity;
		LocationUtil.getCityByBaidu(activity, new LocationUtil.LocationCallBack() {

			@Override
			public void callBack(BDLocation position) {
				if (position != null) {
					addCity(position.getCity());
				}
			}
		});
	}

	private void addCity(final String cityName) {
		final EnterEntity enterEntity = AccountStatus.getAccountStatusInstance().getEnterEntity();
		if (enterEntity == null || cityName == null) {
			return;
		}
		String[] ids = findCity(cityName);
		if (ids == null) {
			return;
		}
		KJStringParams params = new KJStringParams();
		params.put("uid", enterEntity.getUserId());
		params.put("provinceid", ids[0]);
		params.put("cityid", ids[1]);
		new KJHttpDes(activity).post("http://open.api.app.example/app/user/update?", params,
				new HandshakeStringCallBack(activity, false) {

					@Override
					public void onHandshakeSuccess(String data, int code, String msg) {
						try {
							// Only reply code 8200 updates the local record; other codes leave it
							// unchanged.
							if (new JSONObject(data).getInt("code") == 8200) {
								// A trailing 市 is cut before saving, so 杭州市 is stored as 杭州.
								enterEntity.setCity(cityName.endsWith("市") ? cityName
										.substring(0, cityName.length() - 1) : cityName);
								UserDB.getInstance(activity).save(enterEntity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** {省份id, 城市id}；没有这个城市时为 null */
	private String[] findCity(String cityName) {
		MyDatabase db = new MyDatabase(activity);
		Cursor provinces = db.getProvinces();
		// Both loops walk rows by count starting from the current row, relying on the cursors from
		// MyDatabase being already on their first row.
		for (int i = 0; i < provinces.getCount(); i++) {
			String provinceId = provinces.getString(0);
			Cursor cities = db.getCities(provinceId);
			for (int j = 0; j < cities.getCount(); j++) {
				// Needs an exact match with the stored city name, so any difference in wording
				// finds nothing.
				if (cityName.equals(cities.getString(1))) {
					String cityId = cities.getString(0);
					cities.close();
					provinces.close();
					return new String[] { provinceId, cityId };
				}
				cities.moveToNext();
			}
			cities.close();
			provinces.moveToNext();
		}
		provinces.close();
		return null;
	}
}
