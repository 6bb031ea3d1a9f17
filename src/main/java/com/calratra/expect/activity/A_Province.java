/*
 * Lets the user pick a province, then a city, from a local database, or use a located area string.
 * The choice is posted to the server as ids. Provinces load into [id, name] rows when the screen
 * starts. Tapping a province loads its cities and slides from the province page (frame child 0) to
 * the city page (child 1). A province with no cities is posted directly with a derived city id. A
 * success code returns 1111 with ids and names, while back on the province page returns -1111.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.dp.MyDatabase;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class A_Province extends MyActivity {
	/**
	 * Each row holds [id, name] read from the cursor's first two columns; citys is rebuilt for
	 * each tapped province.
	 */
	String[][] provinces;
	String[][] citys;
	@BindView(id = R.id.btn_back)
	private RelativeLayout btn_back;
	@BindView(id = R.id.listview_province)
	private ListView listview_province;
	@BindView(id = R.id.listview_city)
	private ListView listview_city;
	@BindView(id = R.id.province_pager)
	private LinearLayout province_pager;
	@BindView(id = R.id.city_pager)
	private LinearLayout city_pager;
	@BindView(id = R.id.framelayout)
	private FrameLayout framelayout;
	@BindView(id = R.id.a_location_text)
	private TextView a_location_text;

	MyDatabase myDB;
	/**
	 * These counts, not the array lengths, limit the loops in asList and asListCity.
	 */
	int provinceCount = 0;
	int cityCount = 0;
	private String provinceid;
	private String provincename;
	private String cityid;
	private String cityname;
	/**
	 * Expected as "provinceId,provinceName" or "provinceId,provinceName,cityId,cityName"; any
	 * other shape is ignored on tap.
	 */
	private String area;
	private EnterEntity enterEntity;
	private AccountStatus count;

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.a_province);
	}

	@Override
	public void init() {
		count = AccountStatus.getAccountStatusInstance();
		enterEntity = count.getEnterEntity();
		setOnClick();
		MyDatabase myDB = new MyDatabase(this);
		Cursor cProvinces = myDB.getProvinces();
		provinceCount = cProvinces.getCount();
		provinces = new String[provinceCount][2];
		// Each pass reads the current row before moving on, so the cursor must already be on its
		// first row.
		for (int j = 0; j < provinceCount; j++) {
			provinces[j][0] = cProvinces.getString(0);
			provinces[j][1] = cProvinces.getString(1);
			cProvinces.moveToNext();
		}
		cProvinces.close();
		myDB.close();
		// The province list shows names only, and the click handler looks rows up by list
		// position. Positions match array rows only while no name is null, because asList skips
		// null names.
		listview_province.setAdapter(new ArrayAdapter<String>(this, R.layout.a_province_buju, getData()));
		listview_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap opens its own database, closed along with the cursor at the end of the
				// tap.
				MyDatabase myDB1 = new MyDatabase(A_Province.this);
				provinceid = provinces[position][0];
				provincename = provinces[position][1];
				Cursor cCity = myDB1.getCities(provinceid);
				cityCount = cCity.getCount();
				if (cityCount != 0) {
					citys = new String[cityCount][2];
					// Child 0 is the province page and child 1 the city page; onTouchBack reverses
					// this swap.
					framelayout.getChildAt(0).setVisibility(View.INVISIBLE);
					framelayout.getChildAt(1).setVisibility(View.VISIBLE);
					framelayout.setAnimation(AnimationUtils.loadAnimation(A_Province.this, R.anim.push_left_in_frame));
					for (int j = 0; j < cityCount; j++) {
						citys[j][0] = cCity.getString(0);
						citys[j][1] = cCity.getString(1);
						cCity.moveToNext();
					}
					listview_city.setAdapter(new ArrayAdapter<String>(A_Province.this, R.layout.a_province_buju, getDataCity()));
					listview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
							// provinceid and provincename still hold the tapped province, so the
							// posted pair and the returned extras stay consistent.
							cityid = citys[position][0];
							cityname = citys[position][1];
							startPost(provinceid, provincename, cityid, cityname);
							
						}
					});
				} else {
					
					// These three regions have no city id, so "0" is sent as the city id.
					if(provincename.equals("台湾省") || provincename.equals("香港特别行政区") || provincename.equals("澳门特别行政区")){
						cityid = "0";
						cityname = "";
						startPost(provinceid, provincename, "0", "");
					}else{
						// The city id is the province id with its fourth character set to "1":
						// "110000" becomes "110100". The id must have at least four characters.
						String provinceID_new =  new StringBuffer(provinceid).replace(3, 4, "1").toString();
						cityid = provinceID_new;
						cityname = "";
						startPost(provinceid, provincename, provinceID_new, "");
					}
				}
				cCity.close();
				myDB1.close();
			}
		});

	}

	private void setOnClick() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTouchBack();
			}
		});

		a_location_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Skips the tap while the label still shows the locating text or the failure text,
				// or when area is empty.
				if (!a_location_text.getText().toString().trim().equals("定位中...") && !a_location_text.getText().toString().trim().equals("获取地理位置信息失败") && !StringUtils.isEmpty(area)) {

					String[] arrs = area.split(",");
					if (arrs.length == 2) {
						provinceid = arrs[0];
						provincename = arrs[1];
						if(provincename.equals("台湾省") || provincename.equals("香港特别行政区") || provincename.equals("澳门特别行政区")){
							cityid = "0";
							cityname = "";
							startPost(provinceid, provincename, "0", "");
						}else{
							String provinceID_new =  new StringBuffer(provinceid).replace(3, 4, "1").toString();
							cityid = provinceID_new;
							// Unlike the list path, which sends an empty city name, the located
							// path reuses the province name as the city name.
							cityname = provincename;
							startPost(provinceid, provincename, provinceID_new, provincename);
						}
					} else if (arrs.length == 4) {
						provinceid = arrs[0];
						provincename = arrs[1];
						cityid = arrs[2];
						cityname = arrs[3];
						startPost(provinceid, provincename, cityid, cityname);
					}
				}

			}
		});
	}

	private void startPost(String provinceid, String provincename, String cityId, String cityname) {
		KJHttpDes httpDes = new KJHttpDes(this);
		KJStringParams params = new KJStringParams();
		// Without a signed-in entity nothing is posted, and the screen stays open.
		if(enterEntity != null){
		params.put("uid", enterEntity.getUserId());
		params.put("provinceid", provinceid);
		params.put("cityid", cityId);
		httpDes.post("http://open.api.example/app/user/update?", params, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.toast(A_Province.this, "网络请求失败");
			}
		});
		}
	}

	public List<String> getData() {
		List<String> dest = null;
		dest = new ArrayList<String>();
		dest = asList(provinces);
		return dest;
	}

	/**
	 * Only the names (index 1) are listed, and null names are skipped.
	 */
	public List<String> asList(String array[][]) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < provinceCount; i++) {
			if (array[i][1] != null)
				list.add(array[i][1]);
		}
		return list;
	}

	public List<String> getDataCity() {
		List<String> dest = null;
		dest = new ArrayList<String>();
		dest = asListCity(citys);
		return dest;
	}

	public List<String> asListCity(String array[][]) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < cityCount; i++) {
			if (array[i][1] != null)
				list.add(array[i][1]);
		}
		return list;
	}
	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String data) {
		try {
			JSONObject job = new JSONObject(data);
			int code = job.getInt("code");
			// On 8200 the field values set by the last selection are returned with code 1111,
			// which A_Persion_Info reads as a saved area.
			if (code == 8200) {
				Intent result = new Intent();
				result.putExtra("provinceid", provinceid);
				result.putExtra("provincename", provincename);
				result.putExtra("cityid", cityid);
				result.putExtra("cityname", cityname);
				A_Province.this.setResult(1111, result);
				A_Province.this.finish();
			}else{
				// Any other code, or unreadable JSON, goes to onTouchBack: from the city page it
				// only slides back to the provinces, and from the province page it returns -1111
				// and closes.
				onTouchBack();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onTouchBack();
		}
	}
	@Override
	 public void onTouchBack() {
	        super.onTouchBack();
	        // isShown on the city page decides whether back means "return to provinces" or "cancel
	        // the whole choice".
	        if (framelayout.getChildAt(1).isShown()) {
	        	framelayout.getChildAt(1).setVisibility(View.INVISIBLE);
				framelayout.getChildAt(0).setVisibility(View.VISIBLE);
				framelayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_frame));
	        } else {
	        	
	            Intent result = new Intent();
	   		    A_Province.this.setResult(-1111, result);
	            finish();
	        }
	    }
	
}
