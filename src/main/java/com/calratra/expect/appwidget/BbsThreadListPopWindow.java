/*
 * Shows a drop-down popup under an anchor view as soon as it is constructed, filled with one
 * centered text item per entity in list order. Clicking an item passes its entity to
 * bbsThreadListCallBack, if one is set, and then closes the popup.
 */
package com.calratra.expect.appwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calratra.expect.R;

import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;

@SuppressLint("InflateParams")
public class BbsThreadListPopWindow extends PopupWindow {
	/**
	 * Must be non-null, because initPop walks it during construction.
	 */
	private List<BbsThreadListPopWindowEntity> entities = null;
	private Context mContext;
	/**
	 * Read only when an item is clicked, so it can be set after the constructor has already shown
	 * the popup.
	 */
	public BbsThreadListCallBack bbsThreadListCallBack= null;

	public interface BbsThreadListCallBack {
		public void onClickItem(BbsThreadListPopWindowEntity entity);
	}

	public static class BbsThreadListPopWindowEntity {
		private String name = null;
		/**
		 * Becomes the item TextView's id; the default of -1 equals View.NO_ID.
		 */
		private int id = -1;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}

	public BbsThreadListPopWindow(Context context, View v,
			List<BbsThreadListPopWindowEntity> entities) {
		super(context);
		mContext = context;
		this.entities = entities;
		initPop(v);
	}

	private void initPop(View v) {
		View view = View.inflate(mContext,
				R.layout.bbs_thread_list_popwindow, null);
		LinearLayout llPop = (LinearLayout) view
				.findViewById(R.id.bbs_thread_container);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background lets touches outside the popup and the back key dismiss it on
		// older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		// The popup is shown before its items are added. The x offset is a seventh of the anchor
		// width, rounded down: a 210 px anchor gives 30 px.
		showAsDropDown(v, v.getWidth()/7, 0);
		for (int i = 0; i < entities.size(); i++) {
			TextView tvItem = new TextView(mContext);
			// Declared final so the click listener below can capture this item's entity.
			final BbsThreadListPopWindowEntity itemEntity = entities.get(i);
			tvItem.setText(itemEntity.getName());
			tvItem.setId(itemEntity.getId());
			tvItem.setTextColor(Color.BLACK);
			// With a single argument, setTextSize takes scaled pixels.
			tvItem.setTextSize(16);
			tvItem.setWidth(DensityUtils.dip2px(mContext, 66));
			tvItem.setHeight(DensityUtils.dip2px(mContext, 27));
			tvItem.setGravity(Gravity.CENTER);
			// The item at index 2 gets no background drawable; every other item gets one.
			if(i != 2){
				tvItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bbs_thread_list_pop_text_bg));
			}
			tvItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bbsThreadListCallBack!=null){
						bbsThreadListCallBack.onClickItem(itemEntity);
					}
					// Dismisses after the callback runs, and also when no callback is set.
					dismiss();
					
				}
			});
			 llPop.addView(tvItem);
		}
	}

	public BbsThreadListCallBack getBbsThreadListCallBack() {
		return bbsThreadListCallBack;
	}

	public void setBbsThreadListCallBack(BbsThreadListCallBack bbsThreadListCallBack) {
		this.bbsThreadListCallBack = bbsThreadListCallBack;
	}
	
	
}
