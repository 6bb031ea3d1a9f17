/*
 * Lets the user pick several pictures from the device's media images. loadPictures fills paths
 * from the media store once in init. PictureAdapter draws each path with a checkbox that shows
 * whether it is in selected, and a grid tap toggles membership within config.maxSelectNum. paths
 * and selected are shared by the click listener, the adapter and the finish button. Each tap calls
 * notifyDataSetChanged and showCount, so the grid and the counter stay in step. Finishing returns
 * the selection in tap order, while back finishes without setting a result.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.ShortcutPictureEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册中选择多张图片。最多选 Config.maxSelectNum 张，点“完成”后以结果码 2015031710
 * 返回 "hasSelectedPictures"（ShortcutPictureEntity 列表，imageUrl 为文件路径）。
 */
public class PictureListLoaderDeviceActivity extends MyActivity {

	/**
	 * The finish button sets this as the result code, and callers compare against the same
	 * constant.
	 */
	public static final int RESULT_CODE = 2015031710;

	/**
	 * 选图设置
	 */
	public static class Config implements Serializable {
		/** 最多可选的张数 */
		public int maxSelectNum = Integer.MAX_VALUE;
	}

	private RelativeLayout rlBack;
	private TextView tvTitle;
	private TextView tvFinish;
	private GridView gvPictures;

	private Config config;
	private List<String> paths = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped, which is the order returned. Membership is checked by
	 * path string equality.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private ImageLoader imageLoader;

	@Override
	public void getBundle(Bundle bundle) {
		// A missing config means no limit, since a new Config has maxSelectNum Integer.MAX_VALUE.
		config = (Config) bundle.getSerializable("config");
		if (config == null) {
			config = new Config();
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.picture_list_loader_device);
	}

	@Override
	public void init() {
		rlBack = (RelativeLayout) findViewById(R.id.common_head_rl_back_in_head);
		tvTitle = (TextView) findViewById(R.id.common_head_tv_title_in_head);
		tvFinish = (TextView) findViewById(R.id.picture_list_loader_device_tv_finish);
		gvPictures = (GridView) findViewById(R.id.picture_list_loader_device_gv_pictures);
		tvTitle.setText("选择图片");
		imageLoader = MyImageLoader.getInstance(this);

		// The query runs on this thread before the adapter is attached, so the grid starts with
		// the full list.
		loadPictures();
		final PictureAdapter adapter = new PictureAdapter();
		gvPictures.setAdapter(adapter);
		gvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Tapping a chosen picture always deselects it, even at the limit, while a new
				// pick at the limit only toasts. For example, with a limit of 3 and three chosen,
				// a fourth pick is refused, but tapping one of the three frees a slot.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= config.maxSelectNum) {
					Toast.makeText(aty, "最多只能选" + config.maxSelectNum + "张", Toast.LENGTH_SHORT)
							.show();
				} else {
					selected.add(path);
				}
				// The whole grid is refreshed so every visible checkbox re-reads selected.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ShortcutPictureEntity> pictures = new ArrayList<ShortcutPictureEntity>();
				for (String path : selected) {
					ShortcutPictureEntity entity = new ShortcutPictureEntity();
					entity.setImageUrl(path);
					pictures.add(entity);
				}
				Intent data = new Intent();
				data.putExtra("hasSelectedPictures", pictures);
				// The result is set even with nothing picked, giving an empty list.
				setResult(RESULT_CODE, data);
				finish();
			}
		});
		showCount();
	}

	private void showCount() {
		// For example, two picks show 完成(2).
		tvFinish.setText("完成(" + selected.size() + ")");
	}

	/**
	 * 相册中的图片，新的在前
	 */
	private void loadPictures() {
		Cursor cursor = null;
		try {
			// Only the DATA column, the file path, is asked for, newest first by DATE_ADDED.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " desc");
			// When the query itself fails or returns no cursor, paths stays empty and the grid
			// shows nothing.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally, whether the read finished or threw.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onTouchBack() {
		finish();
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String data) {
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so the image and the checkbox are set for every position to drop
			// the old row's state.
			if (convertView == null) {
				convertView = View.inflate(aty, R.layout.picture_list_loader_device_item, null);
			}
			ImageView ivImage = (ImageView) convertView
					.findViewById(R.id.picture_list_loader_device_item_iv_image);
			CheckBox cbCheck = (CheckBox) convertView
					.findViewById(R.id.picture_list_loader_device_item_cb_check);
			String path = paths.get(position);
			imageLoader.displayImage("file://" + path, ivImage);
			cbCheck.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
