/*
 * Finds the device's city, fetches the current weather text for it over HTTP, and turns weather
 * text into an icon. Both getWeather overloads first resolve the city through LocationUtil, then
 * build a GET request with the city name, then parse the JSON reply with
 * JsonParseUtil.parseBaiduWeather. The first overload stores the city on a diary entity and shows
 * the result through setWeatherIcon. The second passes the result to a WeatherCallBack. Both cast
 * the context to Activity, so callers must pass one.
 */
package com.calratra.expect.service;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.LocationUtil;
import com.calratra.expect.util.view.WeatherDialog;

import java.util.HashMap;

import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;

public class WeatherService {

	/**
	 * Keyword checks run in a fixed order, and the first match wins. Mixed sunny-and-cloudy is
	 * tested before plain cloud, and rain before thunder, so thunderstorm rain gets a rain-branch
	 * icon. For example, "小雨转中雨" contains rain and "small", giving the light-rain icon. A null
	 * weather falls back to the sunny icon. A key missing from weatherMap throws
	 * NullPointerException.
	 */
	public void setWeatherIcon(Context context, String weather,
			HashMap<String, WeatherDialog.WeatherEntity> weatherMap, ImageView ivWeather) {
		int weatherID = 0;
		if(weather!=null){
			if(weather.contains("晴转多云")||weather.contains("多云转晴")){
				weatherID = weatherMap.get("R.drawable.weather_icon_qingjianduoyun").weatherIconID;
			}else if(weather.contains("雨")){
				if(weather.contains("小")){
					weatherID = weatherMap.get("R.drawable.weather_icon_xiaoyu").weatherIconID;
				}else if(weather.contains("阴有雷")){
					weatherID = weatherMap.get("R.drawable.weather_icon_yintianleidian").weatherIconID;
				}else if(weather.contains("雷")){
					weatherID = weatherMap.get("R.drawable.weather_icon_leidian").weatherIconID;
				}else {
					weatherID = weatherMap.get("R.drawable.weather_icon_dayu").weatherIconID;
				}
			}else if(weather.contains("雪")){
				if(weather.contains("小")){
					weatherID = weatherMap.get("R.drawable.weather_icon_xiaoxue").weatherIconID;
				}else {
					weatherID = weatherMap.get("R.drawable.weather_icon_daxue").weatherIconID;
				}
			}else if(weather.contains("云")){
				if(weather.contains("多")){
					weatherID = weatherMap.get("R.drawable.weather_icon_duoyun").weatherIconID;
				}else{
					weatherID = weatherMap.get("R.drawable.weather_icon_yin").weatherIconID;
				}
			}else if(weather.contains("风")){
				weatherID = weatherMap.get("R.drawable.weather_icon_feng").weatherIconID;
			}else if(weather.contains("雾")){
				if(weather.contains("晴")){
					weatherID = weatherMap.get("R.drawable.weather_icon_qingjianyouwu").weatherIconID;
				}else if(weather.contains("大")){
					weatherID = weatherMap.get("R.drawable.weather_icon_wu").weatherIconID;
				}else {
					weatherID = weatherMap.get("R.drawable.weather_icon_dawu").weatherIconID;
				}
			}else if(weather.contains("雹")){
				weatherID = weatherMap.get("R.drawable.weather_icon_bingbao").weatherIconID;
			}else if(weather.contains("雷")){
				weatherID = weatherMap.get("R.drawable.weather_icon_leidian").weatherIconID;
			}else if(weather.contains("阴")){
				weatherID = weatherMap.get("R.drawable.weather_icon_yin").weatherIconID;
			}else {
				weatherID = weatherMap.get("R.drawable.weather_icon_qing").weatherIconID;
			}
		}else {
			weatherID = weatherMap.get("R.drawable.weather_icon_qing").weatherIconID;
		}
		MyImageLoader.getInstance((Activity) context).displayImage("drawable://"+weatherID, ivWeather);
		// The raw weather text is kept on the view's tag, so it can be read back from the view.
		ivWeather.setTag(weather);
	}
	
	/**
	 * 获取天气
	 * 更新天气图标显示
	 * @param context
	 * @param diaryEntity
	 * @param weatherMap
	 * @param ivWeather
	 */
	public void getWeather(final Context context,final MyDiaryEntity diaryEntity,final HashMap<String, WeatherDialog.WeatherEntity> weatherMap,final ImageView ivWeather) {
		//1.get com.baidu.location info
		LocationUtil.getCityByBaidu((Activity) context, new LocationUtil.LocationCallBack() {
			@Override
			public void callBack(BDLocation position) {
				//2.set location
				diaryEntity.setLocation(position.getCity());
				KJHttp http = new KJHttp();
				String url = "http://api.map.baidu.com/telematics/v3/weather?location="+
						position.getCity()+
						"&output=json"+
						"&ak=YOUR_BAIDU_AK"+
						"&mcode=YOUR_BAIDU_MCODE;com.calratra.expect";
				//3.get weather info
				http.get(url, new StringCallBack() {
					@Override
					public void onSuccess(String t) {
						String weather = JsonParseUtil.parseBaiduWeather(t);
						// Without an ImageView the reply is parsed and then dropped; this overload
						// never stores the weather on the entity.
						if(ivWeather!=null){
							setWeatherIcon(context, weather, weatherMap, ivWeather);
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Failure only runs the base handler, so callers of this overload get no
						// signal.
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}
		});
	}
	
	/**
	 * 获取天气
	 * @param context
	 * @param weatherCallBack
	 */
	public void getWeather(final Context context,final WeatherCallBack weatherCallBack) {
		//1.get com.baidu.location info
		LocationUtil.getCityByBaidu((Activity) context, new LocationUtil.LocationCallBack() {
			@Override
			public void callBack(BDLocation position) {
				KJHttp http = new KJHttp();
				String url = "http://api.map.baidu.com/telematics/v3/weather?location="+
						position.getCity()+
						"&output=json"+
						"&ak=YOUR_BAIDU_AK"+
						"&mcode=YOUR_BAIDU_MCODE;com.calratra.expect";
				//2.get weather info
				http.get(url, new StringCallBack() {
					@Override
					public void onSuccess(String t) {
						String weather = JsonParseUtil.parseBaiduWeather(t);
						if(weatherCallBack!=null){
							weatherCallBack.onSuccess(weather);
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Failures reach the callback without detail; the error number and message
						// stay here.
						if(weatherCallBack!=null){
							weatherCallBack.onFailure();
						}
					}
				});
			}
		});
	}
	
	/**
	 * The result of the callback-based getWeather; onSuccess receives the parsed weather text.
	 */
	public interface WeatherCallBack{
		public void onSuccess(String weather);
		public void onFailure();
	}
	
}
