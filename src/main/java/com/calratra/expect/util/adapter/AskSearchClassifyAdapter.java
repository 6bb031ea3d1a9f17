/*
 * Fills a list of ask categories, each row showing an image loaded from a URL and a name read from
 * entity.getData() at the row's position. Rows are reused through a ViewHolder kept as the view
 * tag. getItem returns null and getItemId returns 0, so callers must read categories from the
 * entity itself.
 */
package com.calratra.expect.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskCategroyEntity;
import com.calratra.expect.bean.AskSearchClassifyEntity;

import java.util.List;

public class AskSearchClassifyAdapter extends BaseAdapter{

	private MyActivity context;
	private AskSearchClassifyEntity entity;
	private LayoutInflater mLayoutInflater;
	private List<AskCategroyEntity> mList;


	public AskSearchClassifyAdapter(MyActivity context,AskSearchClassifyEntity entity){
		this.context=context;
		this.entity=entity;
	}
	

	@Override
	public int getCount() {
		// The count follows the entity's list directly, so both the entity and its list must be
		// non-null.
		return entity.getData().size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder=null;
		// The first use of a row inflates the layout and caches its two child views in a holder
		// set as the tag. A recycled row reads the holder back instead of searching the view tree
		// again.
		if(view==null){
			  holder = new ViewHolder();   
			  view = LayoutInflater.from(context).inflate(R.layout.ask_search_classify_adapter_item, null);
			  holder.questionImageView=(SmartImageView) view.findViewById(R.id.ask_search_classify_iv);
			  holder.questionTextView=(TextView) view.findViewById(R.id.ask_search_classify_tv);
			  
			  view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
			
		}
		// Bound on every call, so a recycled row shows its new position's category.
		holder.questionImageView.setImageUrl(entity.getData().get(position).getImgUrl());
		holder.questionTextView.setText(entity.getData().get(position).getName());
		return view;
	}
	private class ViewHolder{
		private SmartImageView questionImageView;
		private TextView questionTextView;
	}
}
