/*
 * Shows an expandable list built by EncyclopediaAdapter from the EncyclopediaEntity.Catid carried
 * in the fragment message, keeping at most one group expanded; its request hooks are empty.
 */
package com.calratra.expect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.bean.EncyclopediaEntity;
import com.calratra.expect.util.adapter.EncyclopediaAdapter;

import org.kymjs.aframe.ui.BindView;

public class EncyclopediaFragment extends CommonFragment {
	private View view = null;
	@BindView(id = R.id.encyclopedia_fragment_elv_content)
	private ExpandableListView elvContent = null;
	private EncyclopediaAdapter adapter = null;
	private CommonFragmentEntity objectEntity = null;
	private EncyclopediaEntity.Catid catid = null;

	public EncyclopediaFragment(){

	}
	
	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void init() {
		objectEntity = getMsg();
		// Without a message nothing is wired and the list stays empty.
		if(objectEntity != null){
			catid = (EncyclopediaEntity.Catid)objectEntity.getMsg();
			// 展开一组时收起其他组
			elvContent.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(int groupPosition) {
					// adapter is assigned below, before any group can expand, so it is non-null by
					// the time this runs.
					for(int i = 0; i < adapter.getGroupCount();i++){
					    if(groupPosition != i){
					        elvContent.collapseGroup(i);
					    }
					}
				}
			});
			adapter = new EncyclopediaAdapter((MyActivity) getActivity(), catid);
			elvContent.setAdapter(adapter);
		}
	}
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Stored in this class's own view field, which is what inflaterView returns.
		view = inflater.inflate(R.layout.encyclopedia_fragment, null);
		
		return view;
	}

	@Override
	public void requestService() {
		
	}
	@Override
	public void doCommand(String msg) {
	}

}
