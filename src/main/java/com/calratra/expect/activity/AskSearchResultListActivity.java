/*
 * Shows paged search results for a keyword received from AskSearchActivity, and lets the user edit
 * the keyword and search again. requestService builds the query from the edit box and the current
 * page. doCommand either replaces the adapter (page 1) or appends to it, and advances page only
 * when rows came back. Pull-down, the StateView retry and the search button all reset page to 1.
 * Pull-up keeps the current page so that the next page is fetched. isNeedRefresh decides whether a
 * request first puts the StateView into state 1; the two pull gestures skip it.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskSearchResultEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.AskSearchResultListAdapter;
import com.calratra.expect.util.view.StateView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.aframe.ui.BindView;

public class AskSearchResultListActivity extends MyActivity {

	@BindView(id = R.id.common_head_iv_share, click = true)
	private ImageView ivShare;
	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.ask_search_list_et_content)
	private EditText etSearchListContent;
	@BindView(id = R.id.ask_search_list_iv_search, click = true)
	private ImageView ivSearchListBtn;
	
	@BindView(id = R.id.ask_search_list_lv_search)
	private PullToRefreshListView lvSearchList; // 搜索内容列表
	
	@BindView(id = R.id.lstate)
	private LinearLayout lState;
	private StateView stateView;
	/**
	 * True for the first load, the retry and the button search, and false for both pull gestures,
	 * so only the non-pull requests set StateView state 1.
	 */
	private boolean isNeedRefresh = true;
	
	private AskSearchResultListAdapter adapter;
	private AskSearchResultEntity entitys;
	private boolean isRequsting; 

	private String contentStr = ""; // 需要检索的标签
	/**
	 * Next page to request; starts at 1 and goes up by one after each non-empty page.
	 */
	private int page = 1;
	@Override
	public void setRootView() {
		setContentView(R.layout.ask_search_result_list_activity);
	}

	@Override
	public void getBundle(Bundle bundle) {
		// Raw, unencoded keyword; init copies it into the edit box, and requestService encodes it
		// from there.
		contentStr = bundle.getString(AskSearchActivity.searchListStr);
	}

	@Override
	public void init() {
		tvTitle.setText("搜索");
		etSearchListContent.setText(contentStr);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		lvSearchList.setMode(PullToRefreshBase.Mode.BOTH);
		
		// 网络加载状态
		stateView = new StateView(this);
		lState.addView(stateView.getView());
		requestService();
		setLestener();
	}

	private void setLestener() {
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				page = 1;
				isNeedRefresh = true;
				requestService();
			}
			
		});
		lvSearchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				isNeedRefresh = false;
				requestService();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isNeedRefresh = false;
				requestService();
			}
		});
	}
	
	@Override
	public void requestService() {
		if(isNeedRefresh){
			stateView.setState(1);
		}
		KJHttpDes http = new KJHttpDes(this);
		try {
			// The keyword always comes from the edit box rather than from the stored value, and it
			// is overwritten with its encoded form. Empty input becomes an encoded single space
			// ("+"), so the request still carries a keyword parameter.
			if(etSearchListContent.getText().toString().equals("")){
				contentStr = URLEncoder.encode(" ", "UTF-8");
				
			}else{
				contentStr = URLEncoder.encode(etSearchListContent.getText().toString(), "UTF-8");
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Each page holds 10 rows; for example, page 3 with "a b" requests
		// keyword=a+b&page=3&pagesize=10.
		http.urlGet("http://open.api.askapp.example/app/ask/list/search?keyword="+contentStr+"&page="+page+"&pagesize=10&flag=simple",
				new HandshakeStringCallBack(this, false) {
					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						// Blank bodies are ignored here, so doCommand never sees them.
						if(code >0 && data != null && data.trim().length() > 0){
							doCommand(data);
							stateView.setState(4);					
						}
					}

					@Override
					public void onSuccess(String t) {
						// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
						stateView.setState(2);
						super.onSuccess(t);
						lvSearchList.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						stateView.setState(2);
						lvSearchList.onRefreshComplete();
					}

				});
	}

	@Override
	public void doCommand(String data) {
		if (data != null) {
			Gson gson = new Gson();
			entitys = gson.fromJson(data, AskSearchResultEntity.class);
			if (entitys.getCode() > 0) {
				if(entitys.getData() != null){
					if(entitys.getData().size() == 0){
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						
					}else{
						// Page 1 replaces the adapter, so pull-down and new searches drop the old
						// rows; later pages append to the existing adapter.
						if (page == 1) {
							if(entitys.getData().size() != 0){
								adapter = new AskSearchResultListAdapter(this, entitys);
								lvSearchList.setAdapter(adapter);
							}
						} else {
							adapter.addData(entitys);
						}
						// page advances only after a non-empty result. After page 1 returns 10
						// rows, page becomes 2 and the next pull-up asks for page 2; if that page
						// is empty, a toast shows and page stays at 2.
						page ++;
						isRequsting = false;
					}
				}else{
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			// Ends the pull-to-refresh spinner whatever the parse outcome was.
			lvSearchList.onRefreshComplete();
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if(v == rlBack){
			onTouchBack();
			
		}else if(v == ivSearchListBtn){
			if((!etSearchListContent.getText().toString().equals("")) && (etSearchListContent.getText().toString() != null)){
				// The raw text stored here is replaced by its encoded form as soon as
				// requestService runs.
				contentStr = etSearchListContent.getText().toString();
				page = 1;
				isNeedRefresh = true;
				requestService();
			}else{
				Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onTouchBack() {
		finish();
	}
	
	//---------------------隐藏软键盘-----------------------------------
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			boolean flag = false;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                // The check runs only on a down-touch, and only a focused EditText can trigger
                // hiding.
                if (isShouldHideInput(v, ev)) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                // The down event is still dispatched normally after hiding, so the tapped view
                // receives it.
                flag = super.dispatchTouchEvent(ev);
            } else {
                // 只有当getWindow().superDispatchTouchEvent(event)返回false的时候才会进入Activity的onTouchEvent
                flag = getWindow().superDispatchTouchEvent(ev) ? true
                        : onTouchEvent(ev);
            }
            return flag;
        }

        public boolean isShouldHideInput(View v, MotionEvent event) {
            boolean flag = false;
            // A touch counts as inside only when it is strictly within the focused EditText's
            // window bounds; a touch on the border or anywhere outside returns true.
            if ((v != null) && (v instanceof EditText)) {
                int[] l = { 0, 0 };
                v.getLocationInWindow(l);
                int left = l[0];
                int top = l[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                if ((event.getX() > left) && (event.getX() < right)
                        && (event.getY() > top) && (event.getY() < bottom)) {
                    flag = false;
                } else {
                    flag = true;
                }
            }
            return flag;

        }
}
