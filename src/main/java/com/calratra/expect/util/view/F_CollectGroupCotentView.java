/*
 * Shows the sub-boards of one collected board. init builds the list and StateView, switches to the
 * loading state and at once requests the whole list in one call. doCommand parses the reply and
 * replaces the adapter data. isRequesting keeps a second request from starting until the first
 * succeeds or fails.
 */
package com.calratra.expect.util.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.ChildListView;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_CollectGroupContentAdapter;

import java.util.List;

import org.json.JSONException;

/**
 * 收藏板块的具体版块内容
 *
 */
public class F_CollectGroupCotentView implements ViewPage{

	private F_GroupEntities.GroupEntity groupEntity = null;
	private MyActivity activity = null;
	private View view = null;
	private ChildListView lvData = null;
	private TextView tvText = null;
	private F_CollectGroupContentAdapter adapter;
	private List<F_GroupEntities.GroupEntity> groupEntities;
	private StateView stateView;
	private boolean isRequesting;
	public F_CollectGroupCotentView(MyActivity activity,F_GroupEntities.GroupEntity groupEntity){
		this.activity = activity;
		this.groupEntity = groupEntity;
		init();
	}
	@Override
	public void init() {
		view = activity.getLayoutInflater().inflate(R.layout.f_collect_group_content, null);
		lvData = (ChildListView) view.findViewById(R.id.f_collect_group_content_lv_data);
		LinearLayout llState = (LinearLayout) view.findViewById(R.id.f_collect_group_content_ll_state);
		// groupEntities is still unset here; the adapter receives its data later through setData.
		adapter = new F_CollectGroupContentAdapter(activity, groupEntities, lvData);
		lvData.setAdapter(adapter);
		stateView = new StateView(activity);
		llState.addView(stateView.getView());
		stateView.setState(1);
		requestService();
	}

	@Override
	public void setMessage(Object data) {
		
	}

	@Override
	public void requestService() {
		if(!isRequesting){
			setIsRequesting(true);
			// A single request with start 0 and limit 2000 fetches the list without paging.
			String url = "http://open.api.example/app/bbs/forumlist?start=0&limit=2000&source=android&fup=" + groupEntity.fid;
			// Two board names get sort=1 appended; they are matched exactly by name, not by fid.
			if(groupEntity.name.equals("同龄版区") || groupEntity.name.equals("同龄圈")){
				url +="&sort=1";
			}
			KJHttpDes http = new KJHttpDes(activity);
			http.urlGet(url, new HandshakeStringCallBack(activity, false) {

				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					doCommand(data);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					setIsRequesting(false);
					stateView.setState(2);
				}
			});
		}
	}

	@Override
	public void doCommand(String data) {
		try {
			// A JSONException shows state 2, the same state as a network failure. Other exceptions
			// are not caught here.
			groupEntities = JsonParseUtil.parseGroup(data);
			adapter.setData(groupEntities);
			stateView.setState(4);
		} catch (JSONException e) {
			ToastUtil.printErr(e);
			stateView.setState(2);
		}finally{
			// Clears the flag on both outcomes so that a later requestService call can run.
			setIsRequesting(false);
		}
	}

	private void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

	@Override
	public View getView() {
		return view;
	}

}
