/*
 * Shows the question-search entry screen, with a hot-keyword cloud, a category list and a search
 * box. init starts two independent GET requests: the keyword response fills the FlowLayout with
 * one clickable TextView per keyword, and the category response sets the list adapter through
 * doCommand. Tapping a keyword or pressing search passes the text under the searchListStr key to
 * AskSearchResultListActivity. Tapping a category passes its name and id to
 * AskSearchClassifyListActivity. A down-touch outside a focused EditText hides the soft keyboard.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.bean.AskSearchClassifyEntity;
import com.calratra.expect.bean.SearchLabelEnitiy;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.adapter.AskSearchClassifyAdapter;
import com.calratra.expect.util.view.FlowLayout;

import org.kymjs.aframe.ui.BindView;

public class AskSearchActivity extends MyActivity {
	
	@BindView(id = R.id.common_head_iv_share, click = true)
	private ImageView ivShare;
	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.ask_search_et_content)
	private EditText etSearchContent;
	@BindView(id = R.id.ask_search_iv_search, click = true)
	private ImageView ivSearchBtn;  // 检索按钮
	@BindView(id = R.id.ask_search_vg_hotspot)
	private FlowLayout vgSearchHort;// 搜索热点关键字
	@BindView(id = R.id.ask_search_lv_classify)
	private MyListView lvSearchClassify; // 搜索内容
	private AskSearchClassifyAdapter askSearchClassifyAdapter;
	/**
	 * Holds the last parsed category response; the item-click listener indexes its data by list
	 * position, so the adapter must be built from this same object for positions to match.
	 */
	private AskSearchClassifyEntity classifyEntity;
	private SearchLabelEnitiy searchLabelEnitiy;
	/**
	 * Bundle key shared with AskSearchResultListActivity, whose getBundle reads the search text
	 * under this same key.
	 */
	public static String searchListStr = "content"; // 传入检索列表的标签

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_search_activity);
	}

	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public void init() {
		tvTitle.setText("搜索");
		// The two requests are asynchronous, so their responses may arrive in either order; each
		// fills a different view and neither depends on the other.
		requestLabel();
		requestService();
		setLestener();
	}

	private void setLestener() {
		lvSearchClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position maps straight into classifyEntity's data because doCommand built the
				// adapter from that entity.
				bundle.putString("title", classifyEntity.getData().get(position).getName());
				bundle.putInt("labelId", classifyEntity.getData().get(position).getId());
				intentDoActivity(AskSearchActivity.this,
						AskSearchClassifyListActivity.class, false, bundle);
			}
		});
		
	}

	@Override
	public void requestService() {
		KJHttpDes http = new KJHttpDes(this);
		http.urlGet("http://open.api.askapp.example/app/3g/label/get?",
				new HandshakeStringCallBack(this, false) {
					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						// A code of zero or below shows the server message as a toast, and the
						// category list stays empty.
						if (code > 0) {
							doCommand(data);
						} else {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}
				});
	}

	@Override
	public void doCommand(String data) {
		if(data != null){
			Gson gson = new Gson();
			classifyEntity = gson.fromJson(data, AskSearchClassifyEntity.class);
			// The adapter is set only for a positive code and a non-empty list; otherwise any
			// adapter already on the list is kept.
			if((classifyEntity.getCode() > 0) && (classifyEntity.getData() != null) && (classifyEntity.getData().size() != 0)){
				askSearchClassifyAdapter = new AskSearchClassifyAdapter(this, classifyEntity);
				lvSearchClassify.setAdapter(askSearchClassifyAdapter);
			}
		}
	}
	
	private void requestLabel() {
		KJHttpDes httpLabel = new KJHttpDes(this);
		// The date is concatenated into the query without URL encoding, and count=20 caps how many
		// keywords the server returns.
		String birthday = PregnanceDateFormatUtil.getConfinementDate(this);
		httpLabel.urlGet("http://open.api.askapp.example/app/ask/getkeywordbybirth?brithday=" + birthday + "&count=20", new HandshakeStringCallBack(this, false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				Gson gson = new Gson();
				// Gson is given the raw response whatever the code is; initLabel then skips
				// drawing when the parse yields null or no data list.
				searchLabelEnitiy = gson.fromJson(data, SearchLabelEnitiy.class);
				initLabel();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	private void initLabel() {
		if(searchLabelEnitiy != null && searchLabelEnitiy.getData() != null){
			
			int count = searchLabelEnitiy.getData().size();
			// A single layout params object is shared by every keyword view, so all chips get the
			// same margins: 0 on the left and 10 pixels on the right, top and bottom.
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			lp.leftMargin = 0;
			lp.rightMargin = 10;
			lp.topMargin = 10;
			lp.bottomMargin = 10;
			
			for(int i=0; i<count; i++){
				
				final TextView textView = new TextView(this);
				
				textView.setBackgroundResource(R.drawable.ask_edittext_bg);
				// The view id stores the keyword's index in the data list, which the click handler
				// uses to look the keyword up again.
				textView.setId(i);
				textView.setText(searchLabelEnitiy.getData().get(i).getKeyword());
				textView.setTextColor(getResources().getColor(R.color.common_text_green));
				textView.setTextSize(16);
				textView.setPadding(20, 10, 20, 10);
				vgSearchHort.addView(textView, lp);
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The loop finds the index equal to this view's id, so exactly one keyword
						// matches when the id is below the child count. For example, tapping the
						// third chip (id 2) matches at i = 2, puts its keyword in the search box
						// and opens the result list with it.
						for(int i=0; i<vgSearchHort.getChildCount(); i++){
							if(textView.getId() == i){
								etSearchContent.setText(searchLabelEnitiy.getData().get(i).getKeyword());
								Bundle bundle = new Bundle();
								bundle.putString(searchListStr, etSearchContent.getText().toString());
								intentDoActivity(AskSearchActivity.this,
										AskSearchResultListActivity.class, false, bundle);
							}
						}
						
					}
				});
				
			}
		}
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if(v == rlBack){
			onTouchBack();
			
		}else if(v == ivSearchBtn){ // 检索按钮
			// Only an exactly empty string is rejected, so whitespace-only input is still sent on
			// to the result screen.
			if(etSearchContent.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "亲，请输入搜索内容", Toast.LENGTH_SHORT).show();
			}else{
				Bundle bundle = new Bundle();
				bundle.putString(searchListStr, etSearchContent.getText().toString());
				
				// The same target is opened here with true as the third argument, unlike the
				// keyword tap, which passes false.
				intentDoActivity(AskSearchActivity.this,
							AskSearchResultListActivity.class, true, bundle);
			}
		}
	}
	@Override
	public void onTouchBack() {
		finish();
	}
	//---------------------隐藏软键盘-----------------------------------
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			boolean flag = false;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                // Only ACTION_DOWN checks the focused view, so the keyboard is hidden once per
                // gesture rather than on every move event.
                if (isShouldHideInput(v, ev)) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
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
            // Returns true only when a focused EditText exists and the touch falls outside its
            // window rectangle. Any other focused view, or no focus, returns false.
            if ((v != null) && (v instanceof EditText)) {
                int[] l = { 0, 0 };
                v.getLocationInWindow(l);
                int left = l[0];
                int top = l[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // The comparisons are strict, so a touch exactly on an edge counts as outside. For
                // example, an EditText at (40, 200) that is 600 by 80 spans x 40–640 and y
                // 200–280; a touch at (700, 250) returns true and hides the keyboard.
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
