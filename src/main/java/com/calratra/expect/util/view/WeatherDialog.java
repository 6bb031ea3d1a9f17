/*
 * Shows a dialog with a grid of weather icons and reports the entry the user taps. A map keyed by
 * fixed strings holds one entity per weather kind. setWeatherIconType fills that map with either
 * grey or red icon ids, and every constructor first fills it with red. onCreate copies the map's
 * values into a new grid adapter, so the icon type should be chosen before the dialog is first
 * created. Each cell loads its icon through MyImageLoader and passes taps to an optional
 * OnWeatherClickListener.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WeatherDialog extends Dialog {
	private GridView gvGrid;
	private Context context;
	/**
	 * Keys are plain strings such as "R.drawable.weather_icon_qing", not resource lookups. Both
	 * icon types use the same 15 keys, so switching type replaces every value instead of adding
	 * entries.
	 */
	private HashMap<String, WeatherEntity> weatherMap = new HashMap<String, WeatherEntity>();
	/**
	 * May be null, in which case tapping a cell has no effect.
	 */
	private OnWeatherClickListener onWeatherClickListener;// Weather点击事件
	/** 灰色类型图标 */
	public static final int GREY_TYPE_ICON = 0;

	/** 红色类型图标 */
	public static final int RED_TYPE_ICON = 1;

	/**
	 * Every constructor calls init, so the map always holds the 15 red entries before any caller
	 * code runs.
	 */
	public WeatherDialog(Context context) {
		super(context);
		init(context);
	}

	public WeatherDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Protected, so only subclasses or classes in this package can choose the cancelable flag and
	 * cancel listener this way.
	 */
	protected WeatherDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);

	}

	/**
	 * The saved context inflates grid cells and is cast to Activity for the image loader, so it
	 * must be an Activity.
	 */
	private void init(Context context) {

		this.context = context;
		setWeatherIconType(RED_TYPE_ICON);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs once, when the dialog is first created. Map changes made after that are not
		// seen by the adapter built here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_dialog);
		gvGrid = (GridView) findViewById(R.id.weather_dialog_gv_grid);
		// The adapter copies the map's values at construction time, so it shows the icon type set
		// at that moment.
		WeatherDialogAdapter adapter = new WeatherDialogAdapter();
		gvGrid.setAdapter(adapter);
	}

	/**
	 * 设置weather类型
	 */
	public void setWeatherIconType(int iconType) {
		switch (iconType) {
		/** 灰色类型图标 */
		case GREY_TYPE_ICON:
			// Each grey entry pairs a Chinese weather label with its grey icon resource id under
			// the shared key.
			WeatherEntity weatherEntity = new WeatherEntity();
			weatherEntity.weather = "冰雹";
			weatherEntity.weatherIconID = R.drawable.weather_icon_bingbao_grey;
			weatherMap.put("R.drawable.weather_icon_bingbao", weatherEntity);
			WeatherEntity weatherEntity1 = new WeatherEntity();
			weatherEntity1.weather = "晴转多云";
			weatherEntity1.weatherIconID = R.drawable.weather_icon_qingjianduoyun_grey;
			weatherMap.put("R.drawable.weather_icon_qingjianduoyun",
					weatherEntity1);
			WeatherEntity weatherEntity2 = new WeatherEntity();
			weatherEntity2.weather = "小雨";
			weatherEntity2.weatherIconID = R.drawable.weather_icon_xiaoyu_grey;
			weatherMap.put("R.drawable.weather_icon_xiaoyu", weatherEntity2);
			WeatherEntity weatherEntity3 = new WeatherEntity();
			weatherEntity3.weather = "雷电";
			weatherEntity3.weatherIconID = R.drawable.weather_icon_leidian_grey;
			weatherMap.put("R.drawable.weather_icon_leidian", weatherEntity3);
			WeatherEntity weatherEntity4 = new WeatherEntity();
			weatherEntity4.weather = "大雨";
			weatherEntity4.weatherIconID = R.drawable.weather_icon_dayu_grey;
			weatherMap.put("R.drawable.weather_icon_dayu", weatherEntity4);
			WeatherEntity weatherEntity5 = new WeatherEntity();
			weatherEntity5.weather = "小雪";
			weatherEntity5.weatherIconID = R.drawable.weather_icon_xiaoxue_grey;
			weatherMap.put("R.drawable.weather_icon_xiaoxue", weatherEntity5);
			WeatherEntity weatherEntity6 = new WeatherEntity();
			weatherEntity6.weather = "大雪";
			weatherEntity6.weatherIconID = R.drawable.weather_icon_daxue_grey;
			weatherMap.put("R.drawable.weather_icon_daxue", weatherEntity6);
			WeatherEntity weatherEntity7 = new WeatherEntity();
			weatherEntity7.weather = "阴";
			weatherEntity7.weatherIconID = R.drawable.weather_icon_yin_grey;
			weatherMap.put("R.drawable.weather_icon_yin", weatherEntity7);
			WeatherEntity weatherEntity8 = new WeatherEntity();
			weatherEntity8.weather = "风";
			weatherEntity8.weatherIconID = R.drawable.weather_icon_feng_grey;
			weatherMap.put("R.drawable.weather_icon_feng", weatherEntity8);
			WeatherEntity weatherEntity9 = new WeatherEntity();
			weatherEntity9.weather = "大雾";
			weatherEntity9.weatherIconID = R.drawable.weather_icon_wu_grey;
			weatherMap.put("R.drawable.weather_icon_wu", weatherEntity9);
			WeatherEntity weatherEntity10 = new WeatherEntity();
			weatherEntity10.weather = "晴";
			weatherEntity10.weatherIconID = R.drawable.weather_icon_qing_grey;
			weatherMap.put("R.drawable.weather_icon_qing", weatherEntity10);
			WeatherEntity weatherEntity11 = new WeatherEntity();
			weatherEntity11.weather = "雾";
			weatherEntity11.weatherIconID = R.drawable.weather_icon_dawu_grey;
			weatherMap.put("R.drawable.weather_icon_dawu", weatherEntity11);
			WeatherEntity weatherEntity12 = new WeatherEntity();
			weatherEntity12.weather = "雾转晴";
			weatherEntity12.weatherIconID = R.drawable.weather_icon_qingjianyouwu_grey;
			weatherMap.put("R.drawable.weather_icon_qingjianyouwu",
					weatherEntity12);
			WeatherEntity weatherEntity13 = new WeatherEntity();
			weatherEntity13.weather = "多云";
			weatherEntity13.weatherIconID = R.drawable.weather_icon_duoyun_grey;
			weatherMap.put("R.drawable.weather_icon_duoyun", weatherEntity13);
			WeatherEntity weatherEntity14 = new WeatherEntity();
			weatherEntity14.weather = "阴有雷阵雨";
			weatherEntity14.weatherIconID = R.drawable.weather_icon_yintianleidian_grey;
			weatherMap.put("R.drawable.weather_icon_yintianleidian",
					weatherEntity14);
			break;
		/** 红色类型图标 */
		case RED_TYPE_ICON:
		// Unknown type values are treated the same as RED_TYPE_ICON.
		default:
			// The red entries mirror the grey ones key for key and differ only in icon resource
			// id.
			WeatherEntity weatherEntity15 = new WeatherEntity();
			weatherEntity15.weather = "冰雹";
			weatherEntity15.weatherIconID = R.drawable.weather_icon_bingbao_red;
			weatherMap.put("R.drawable.weather_icon_bingbao", weatherEntity15);
			WeatherEntity weatherEntity21 = new WeatherEntity();
			weatherEntity21.weather = "晴转多云";
			weatherEntity21.weatherIconID = R.drawable.weather_icon_qingjianduoyun_red;
			weatherMap.put("R.drawable.weather_icon_qingjianduoyun",
					weatherEntity21);
			WeatherEntity weatherEntity22 = new WeatherEntity();
			weatherEntity22.weather = "小雨";
			weatherEntity22.weatherIconID = R.drawable.weather_icon_xiaoyu_red;
			weatherMap.put("R.drawable.weather_icon_xiaoyu", weatherEntity22);
			WeatherEntity weatherEntity23 = new WeatherEntity();
			weatherEntity23.weather = "雷电";
			weatherEntity23.weatherIconID = R.drawable.weather_icon_leidian_red;
			weatherMap.put("R.drawable.weather_icon_leidian", weatherEntity23);
			WeatherEntity weatherEntity24 = new WeatherEntity();
			weatherEntity24.weather = "大雨";
			weatherEntity24.weatherIconID = R.drawable.weather_icon_dayu_red;
			weatherMap.put("R.drawable.weather_icon_dayu", weatherEntity24);
			WeatherEntity weatherEntity25 = new WeatherEntity();
			weatherEntity25.weather = "小雪";
			weatherEntity25.weatherIconID = R.drawable.weather_icon_xiaoxue_red;
			weatherMap.put("R.drawable.weather_icon_xiaoxue", weatherEntity25);
			WeatherEntity weatherEntity26 = new WeatherEntity();
			weatherEntity26.weather = "大雪";
			weatherEntity26.weatherIconID = R.drawable.weather_icon_daxue_red;
			weatherMap.put("R.drawable.weather_icon_daxue", weatherEntity26);
			WeatherEntity weatherEntity27 = new WeatherEntity();
			weatherEntity27.weather = "阴";
			weatherEntity27.weatherIconID = R.drawable.weather_icon_yin_red;
			weatherMap.put("R.drawable.weather_icon_yin", weatherEntity27);
			WeatherEntity weatherEntity28 = new WeatherEntity();
			weatherEntity28.weather = "风";
			weatherEntity28.weatherIconID = R.drawable.weather_icon_feng_red;
			weatherMap.put("R.drawable.weather_icon_feng", weatherEntity28);
			WeatherEntity weatherEntity29 = new WeatherEntity();
			weatherEntity29.weather = "大雾";
			weatherEntity29.weatherIconID = R.drawable.weather_icon_wu_red;
			weatherMap.put("R.drawable.weather_icon_wu", weatherEntity29);
			WeatherEntity weatherEntity210 = new WeatherEntity();
			weatherEntity210.weather = "晴";
			weatherEntity210.weatherIconID = R.drawable.weather_icon_qing_red;
			weatherMap.put("R.drawable.weather_icon_qing", weatherEntity210);
			WeatherEntity weatherEntity211 = new WeatherEntity();
			weatherEntity211.weather = "雾";
			weatherEntity211.weatherIconID = R.drawable.weather_icon_dawu_red;
			weatherMap.put("R.drawable.weather_icon_dawu", weatherEntity211);
			WeatherEntity weatherEntity212 = new WeatherEntity();
			weatherEntity212.weather = "雾转晴";
			weatherEntity212.weatherIconID = R.drawable.weather_icon_qingjianyouwu_red;
			weatherMap.put("R.drawable.weather_icon_qingjianyouwu",
					weatherEntity212);
			WeatherEntity weatherEntity213 = new WeatherEntity();
			weatherEntity213.weather = "多云";
			weatherEntity213.weatherIconID = R.drawable.weather_icon_duoyun_red;
			weatherMap.put("R.drawable.weather_icon_duoyun", weatherEntity213);
			WeatherEntity weatherEntity214 = new WeatherEntity();
			weatherEntity214.weather = "阴有雷阵雨";
			weatherEntity214.weatherIconID = R.drawable.weather_icon_yintianleidian_red;
			weatherMap.put("R.drawable.weather_icon_yintianleidian",
					weatherEntity214);
			break;
		}
	}

	/** 适配器 */
	private class WeatherDialogAdapter extends BaseAdapter {
		/**
		 * Snapshot of the map's entity objects, filled once in the constructor.
		 */
		private List<WeatherEntity> weatherList = new ArrayList<WeatherEntity>();

		public WeatherDialogAdapter() {

			// HashMap iteration order is unspecified, so the order of grid cells follows the map's
			// hashing, not the order the entries were added in.
			for (Iterator iterator = weatherMap.keySet().iterator(); iterator
					.hasNext();) {
				String key = iterator.next().toString();
				WeatherEntity entity = weatherMap.get(key);
				weatherList.add(entity);

			}
		}

		@Override
		public int getCount() {

			return weatherList.size();
		}

		@Override
		public Object getItem(int position) {
			return weatherList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions stand in for ids; the list does not change after construction, so they
			// stay stable.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated only when the grid has no recycled view to offer. Otherwise
			// the holder saved in the view's tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.weather_dialog_adapter, null);
				holder.ivImage = (ImageView) convertView
						.findViewById(R.id.weather_dialog_adapter_iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WeatherEntity item = weatherList.get(position);
			MyImageLoader.getInstance((Activity) context).displayImage(
					"drawable://" + item.weatherIconID, holder.ivImage);
			// The listener is set again on every bind because a recycled cell may now show a
			// different entity. The final item is captured for the click.
			holder.ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked at click time, so a listener registered after the dialog is shown
					// still receives taps.
					if (onWeatherClickListener != null) {
						onWeatherClickListener.weatherClickListener(item);

					}

				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the cell's ImageView so getView skips findViewById on recycled cells.
	 */
	class ViewHolder {
		public ImageView ivImage;

	}

	/**
	 * 自定义weatherDialog点击事件
	 */

	public interface OnWeatherClickListener {
		/**
		 * Receives the exact entity object stored in the map, with its label and icon id.
		 */
		public void weatherClickListener(WeatherEntity weatherEntity);
	}

	/**
	 * Weather点击事件
	 */
	public void setOnWeatherClickListener(
			OnWeatherClickListener onWeatherClickListener) {
		this.onWeatherClickListener = onWeatherClickListener;
	}

	/**
	 * Not static, so creating one from outside needs an enclosing WeatherDialog instance.
	 */
	public class WeatherEntity {
		/** weather汉字解释 */
		public String weather;

		/** weather对应的在R文件里的id */
		public int weatherIconID;
	}

	/**
	 * Returns the dialog's own map, so changes made by the caller also affect any adapter built
	 * after them.
	 */
	public HashMap<String, WeatherEntity> getWeatherMap() {
		return weatherMap;
	}

}
