/*
 * Screen that fetches a group list once and shows it as a vertical text menu next to a vertical
 * pager. init sets up the header and state view, registers listeners, then calls requestService. A
 * successful response goes to doCommand, which parses groups, adds one menu TextView per group,
 * and hands the same list to the pager adapter. Turning a page highlights the matching menu entry.
 * isRequesting blocks overlapping requests and is cleared on success, parse failure or network
 * failure.
 */
package com.calratra.expect.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.view.VerticalViewPager;
import com.calratra.expect.R;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_CollectGroupViewPageAdapter;
import com.calratra.expect.util.view.StateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.DensityUtils;

public class F_CollectGroup extends MyActivity {

	@BindView(id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack = null;
	
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle = null;
	
	@BindView(id = R.id.common_head_rl_help_in_head)
	private RelativeLayout rlHelp = null;
	
	@BindView(id = R.id.f_collect_group_ll_state)
	private LinearLayout llState = null;
	
	@BindView(id = R.id.f_collect_group_rg_menu)
	private LinearLayout rgMenu = null;
	
	@BindView(id = R.id.f_collect_group_vp_container)
	private VerticalViewPager vpContainer = null;
	
	/**
	 * Menu views in the same order as the parsed groups, so a pager position is used directly as
	 * an index.
	 */
	private ArrayList<TextView> rbMenus = new ArrayList<TextView>();
	
	private StateView stateView = null;
	
	/**
	 * True from the moment a request is sent until doCommand finishes or onFailure runs.
	 */
	private boolean isRequesting = false;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.f_collect_group);
	}

	@Override
	public void init() {
		rlHelp.setVisibility(View.GONE);
		tvTitle.setText("添加圈子");
		stateView = new StateView(this);
		llState.addView(stateView.getView());
		// State 1 is set before the first request is sent.
		stateView.setState(1);
		
		this.setListener();
		this.requestService();
	}
	
	private void setListener() {
		// Tapping the state view after a failure sends the request again.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
		
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTouchBack();
			}
		});
		
	}
	
	@Override
	public void doCommand(String data) {
		try {
			List<F_GroupEntities.GroupEntity> groupEntities = JsonParseUtil.parseGroup(data);
			for (int i = 0; i < groupEntities.size(); i++) {
				final F_GroupEntities.GroupEntity item = groupEntities.get(i);
				TextView rbItem = new TextView(this);
				// Each entry is full width and 70 dp tall, converted to pixels for this display.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 70f));
				rbItem.setLayoutParams(layoutParams);
				rgMenu.addView(rbItem);
				rbMenus.add(rbItem);
				// The group's fid becomes the view id.
				rbItem.setId(item.fid);
				rbItem.setText(item.name);
				rbItem.setTextSize(16f);
			}
			vpContainer.setAdapter(new F_CollectGroupViewPageAdapter(this, groupEntities));
			vpContainer.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Every entry is reset to black first, so only the selected one ends up
					// highlighted.
					for (int i = 0; i < rbMenus.size(); i++) {
						rbMenus.get(i).setTextColor(Color.BLACK);
					}
					TextView rbCheck = rbMenus.get(position);
					// Entries built in doCommand are plain TextViews, so checking applies only to
					// CompoundButton instances.
					if (rbCheck instanceof CompoundButton) {
						((CompoundButton) rbCheck).setChecked(true);
					}
					rbCheck.setTextColor(getResources().getColor(R.color.common_header_bg));
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			stateView.setState(4);
		} catch (JSONException e) {
			ToastUtil.printErr(e);
			stateView.setState(2);
		}finally {
			this.setIsRequesting(false);
		}
		
	}
	
	private void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}
	
	@Override
	public void requestService() {
		if (isRequesting == false) {
			this.setIsRequesting(true);
			String url = "";
			KJHttpDes http = new KJHttpDes(this);
			// Asks for up to 2000 entries of type group, starting at 0.
			url = "http://api.example/app/bbs/forumlist?start=0&limit=2000&type=group&source=android";
			http.urlGet(url, new HandshakeStringCallBack(this,false) {

				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					doCommand(data);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Clearing the flag here lets the retry tap send a new request.
					super.onFailure(t, errorNo, strMsg);
					setIsRequesting(false);
					stateView.setState(2);
				}
			});
		}
	}
	
	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		this.finish();
	}
	
}
