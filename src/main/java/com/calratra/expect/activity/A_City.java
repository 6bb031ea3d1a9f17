/*
 * Second step of a region picker, taking a province id and name from the bundle. It lists that
 * province's cities from the local database, or picks a city id on its own when the province has
 * none. The chosen ids are posted to the user update endpoint with the current user's id, so
 * AccountStatus must hold a logged-in entity. A success code returns the province and city ids and
 * names with result code 2222; a failed post, an error or the back button returns -2222 with an
 * empty intent.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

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

public class A_City extends MyActivity {

    @BindView(id = R.id.listview_city)
    private ListView listview_city;
    @BindView(id = R.id.a_city_back)
    private ImageButton back_btn;

    private AccountStatus count;
    private EnterEntity enterEntity;
    private String cityid;
    private String cityname;
    /**
     * Row j holds a city id in [j][0] and its name in [j][1], in cursor order, so the click
     * handler maps a list position back to its row.
     */
    String[][] citys;
    /**
     * Number of rows in citys; asList loops up to this count, not up to the array length.
     */
    int cityCount = 0;
    private String provinceid;
    private String provincename;

    @Override
    public void getBundle(Bundle bundle) {
        // init uses both values: it queries by provinceid and calls equals on provincename, so
        // provincename must not be null there.
        provinceid = bundle.getString("provinceid");
        provincename = bundle.getString("provincename");
    }

    @Override
    public void init() {

        count = AccountStatus.getAccountStatusInstance();
        enterEntity = count.getEnterEntity();

        MyDatabase myDB = new MyDatabase(this);

        // Columns are read by index, with the id first and the name second.
        Cursor cCity = myDB.getCities(provinceid);
        cityCount = cCity.getCount();

        if (cityCount != 0) {
            citys = new String[cityCount][2];
            for (int j = 0; j < cityCount; j++) {
                citys[j][0] = cCity.getString(0);
                citys[j][1] = cCity.getString(1);
                cCity.moveToNext();
            }
            listview_city.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_expandable_list_item_1, getData()));
            listview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The picked values are stored in fields because doCommand builds the result
                    // intent from them once the server answers.
                    cityid = citys[position][0];
                    cityname = citys[position][1];

                    returnResult(provinceid, provincename, cityid, cityname);

                }

            });
        } else {
            // 台湾、香港、澳门没有城市，cityid标记为0
            if (provincename.equals("台湾省")
                    || provincename.equals("香港特别行政区")
                    || provincename.equals("澳门特别行政区")) {
                // For these three regions, the city id "0" and an empty name are stored for the
                // result and sent to the server.
                cityid = "0";
                cityname = "";
                returnResult(provinceid, provincename, "0", "");
            } else {
                // 其余没有城市的省份（直辖市）把provinceid第4位改为1作为cityid
                String provinceID_new = new StringBuffer(provinceid).replace(3,
                        4, "1").toString();
                // Sets the character at index 3 to "1"; for example, "110000" becomes "110100".
                cityid = provinceID_new;
                cityname = "";
                returnResult(provinceid, provincename, provinceID_new, "");
            }
        }
        // Both are closed once setup is done; by then returnResult may already have sent its
        // request.
        cCity.close();
        myDB.close();
        //back
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // -2222 means no change to the caller; doCommand uses 2222 for a saved choice.
                setResult(-2222, intent);
                finish();
            }
        });
    }

    void returnResult(String provinceid, String provincename, String cityId,
            String cityname) {
        KJHttpDes http = new KJHttpDes(this);
        KJStringParams params = new KJStringParams();
        // Sends uid, provinceid and cityId; the city name is not sent and is only returned to the
        // caller.
        params.put("uid", enterEntity.getUserId());
        params.put("provinceid", provinceid);
        params.put("cityid", cityId);
        http.post("http://open.api.example/app/user/update?", params,
                new HandshakeStringCallBack(getParent(), false) {
                    @Override
                    public void onHandshakeSuccess(String data, int code, String message) {
                        // A reply that reaches the success callback goes to doCommand, which
                        // checks the code; a network failure shows a toast and backs out.
                        A_City.this.doCommand(data);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        ToastUtil.toast(A_City.this, "地区更改失败");
                        A_City.this.onTouchBack();
                    }
                });
    }

    public List<String> getData() {
        List<String> listCity = new ArrayList<String>();
        listCity = asList(citys);
        return listCity;

    }

    public List<String> asList(String[][] s) {
        List<String> l = new ArrayList<String>();
        // Collects the names of the first cityCount rows and skips null names.
        for (int i = 0; i < cityCount; i++) {
            if (s[i][1] != null) {
                l.add(s[i][1]);
            }
        }

        return l;
    }

    @Override
    public void requestService() {

    }

    @Override
    public void doCommand(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            int code = jsonObj.getInt("code");
            // Only code 8200 returns the choice; any other code, or unparseable JSON, shows a
            // toast and backs out through onTouchBack.
            if (code == 8200) {
                Intent data_i_cty = new Intent();

                data_i_cty.putExtra("provinceid", provinceid);
                data_i_cty.putExtra("provincename", provincename);
                data_i_cty.putExtra("cityid", cityid);
                data_i_cty.putExtra("cityname", cityname);
                setResult(2222, data_i_cty);
                finish();
            } else {
                ToastUtil.toast(this, "地区更改失败");
                onTouchBack();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.toast(this, "地区更改失败");
            onTouchBack();
        }

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.a_city);
    }

    @Override
    public void onTouchBack() {
        super.onTouchBack();

        Intent intent = new Intent();
        // The -2222 result is set after super.onTouchBack has run.
        setResult(-2222, intent);
        finish();
    }

}
