/*
 * Builds a two-level cascading menu from a quick-advice entity: a first list of groups, a second
 * list holding the chosen group's children, and a translucent layer below them. Only the
 * constructor that takes an entity and a Config builds the menu; it selects the entries whose ids
 * match the Config and sizes the layer from the screen height and Config's y. Tapping a group
 * swaps the second list's data in place, and tapping a child stores it and reports both current
 * selections through CascadingMenuViewCallBack. Tapping the layer calls OnMongoliaLayerListener
 * when one has been set.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskQuickAdviceEntity;
import com.calratra.expect.bean.AskQuickAdviceEntity.Item;
import com.calratra.expect.util.adapter.FirstMenuItemAdapter;
import com.calratra.expect.util.adapter.SecondMenuItemAdapter;

import java.util.ArrayList;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 级联菜单
 */
public class CascadingMenuView extends LinearLayout {
	/** ListView 第一列表 */
	private ListView firstMenuListView;
	/** 第一列表的适配器 */
	private FirstMenuItemAdapter firstMenuListViewAdapter;
	/** 第二列表 */
	private ListView secondMenuListView;
	/** 第二列表的适配器 */
	private SecondMenuItemAdapter secondMenuListViewAdapter;
	/** 传入的第一级数据 */
	private ArrayList<Item> firstList;
	/** 传入的第二级数据 */
	private ArrayList<Item> secondList;
	/**
	 * Kept so init can cast it to MyActivity to read the screen height; the context must therefore
	 * be a MyActivity.
	 */
	private Context mContext;
	/** 数据对象 */
	private AskQuickAdviceEntity entity = null;
	/** 配置对象 */
	private Config config = null;
	/**
	 * Copied from Config and subtracted from the screen height when sizing the layer.
	 */
	private int y;
	/** 选择的第一级条目 */
	private Item selectFirstItem = null;
	/** 选择的第二级条目 */
	private Item selectSecondItem = null;
	/** 蒙层 */
	private LinearLayout mongoliaLayer;
	private OnMongoliaLayerListener onMongoliaLayerListener = null;

	/** 级联菜单监听 */
	public CascadingMenuViewCallBack cascadingMenuViewCallBack = null;

	public CascadingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflated from a layout there is no entity or config yet, so the menu is not built here.
		if (entity != null && config != null) {
			init(context);
		}
	}

	public CascadingMenuView(Context context, AskQuickAdviceEntity entity,
			Config config) {
		super(context);
		this.entity = entity;
		mContext = context;
		// The first list must hold at least one item, because init always selects the item at
		// index 0 when no id matches.
		firstList = entity.getData();
		this.config = config;
		y = config.getY();
		init(context);
	}

	/** 获得选中的第二级条目 */
	public Item getSelectSecondItem() {
		return selectSecondItem;
	}

	/** 设置选择的第二级条目 */
	public void setSelectSecondItem(Item selectSecondItem) {
		this.selectSecondItem = selectSecondItem;
	}

	public void setOnMongoliaLayerListener(
			OnMongoliaLayerListener onMongoliaLayerListener) {
		this.onMongoliaLayerListener = onMongoliaLayerListener;
	}

	private void init(Context context) {
		// 获取inflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cascading_menu_view, this, true);

		// 找到蒙层
		mongoliaLayer = (LinearLayout) findViewById(R.id.mongolia_layer);
		// Only an explicit false from Config hides the layer; the default is to show it.
		if (!config.getIsDisplay()) {
			mongoliaLayer.setVisibility(View.GONE);
		}
		// Alpha 230 out of 255 keeps the layer's background almost opaque.
		mongoliaLayer.getBackground().setAlpha(230);
		// The layer fills the height left below y and the 355dp menu, for example 1920 px screen,
		// y 300 and density 3 give 1920 - 300 - 1065 = 555 px.
		int mongoliaLayerHeigth = DensityUtils.getScreenH((MyActivity) mContext)
				- y - DensityUtils.dip2px(context, 355);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mongoliaLayerHeigth);
		mongoliaLayer.setLayoutParams(params);
		mongoliaLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are dropped until a listener has been set.
				if (onMongoliaLayerListener != null) {
					onMongoliaLayerListener.onClick();
				}
			}
		});
		// 找到两个列表
		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);

		// 列表一的设置
		firstMenuListViewAdapter = new FirstMenuItemAdapter(context, firstList);
		// A null or unknown first id matches nothing, so the first group is selected.
		int positionFirst = selectPostion(firstList, config.firstPositonId);
		if (positionFirst == -1) {
			positionFirst = 0;
		}
		setSelectFirstItem(firstList.get(positionFirst));
		firstMenuListViewAdapter.setSelectedPositionNoNotify(positionFirst,
				firstList);
		
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		// The second list starts as the children of the group selected above, so both lists agree
		// from the start.
		secondList = entity.getData().get(positionFirst).getChildList();

		// 列表二的设置
		secondMenuListViewAdapter = new SecondMenuItemAdapter(context,
				secondList);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		int positionSecond = selectPostion(secondList, config.secondPositionId);
		// With no matching id the second selection stays null, and -1 is still passed to the
		// adapter below.
		if (positionSecond != -1) {
			// 设置第二级菜单的选择条目
			setSelectSecondItem(secondList.get(positionSecond));
		}
		secondMenuListViewAdapter.setSelectedPositionNoNotify(positionSecond,
				secondList);

		firstMenuListViewAdapter
				.setOnItemClickListener(new FirstMenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Reassigning the field matters because the second-level click handler
						// indexes into whatever list this holds at tap time.
						secondList = entity.getData().get(position)
								.getChildList();
						// 设置第一级菜单的选择条目
						setSelectFirstItem(entity.getData().get(position));
						// The same configured child id is looked up in the new group, so a child
						// with that id there is highlighted while other groups show none.
						int positionSecond = selectPostion(secondList,
								config.secondPositionId);
						secondMenuListViewAdapter
								.setSelectedPositionNoNotify(positionSecond,
										secondList);
						secondMenuListViewAdapter.notifyDataSetChanged();
					}
				});
		secondMenuListViewAdapter
				.setOnItemClickListener(new SecondMenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// 设置第二级菜单的选择条目
						setSelectSecondItem(secondList.get(position));
						if (cascadingMenuViewCallBack != null) {
							// The callback gets the group selected now and the child just tapped.
							cascadingMenuViewCallBack.clickGetLabel(
									getSelectFirstItem(),
									getSelectSecondItem());
						}
					}
				});

	}

	/** 设置监听 */
	public void setCascadingMenuViewLabel(
			CascadingMenuViewCallBack cascadingMenuViewCallBack) {
		this.cascadingMenuViewCallBack = cascadingMenuViewCallBack;
	}

	/** 判断数据的id值在集合中的位置 */
	private int selectPostion(ArrayList<Item> list, String id) {
		// Returns the index of the first item whose id equals the given id, or -1 when none does;
		// items must have non-null ids since equals is called on them.
		int position = -1;
		for (int i = 0; i < list.size(); i++) {
			String tmpId = list.get(i).getId();
			if (tmpId.equals(id)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/** 级联菜单被点击之后的回调接口 */
	public interface CascadingMenuViewCallBack {
		/**
		 * Called on each second-level tap with both current selections.
		 */
		public void clickGetLabel(Item first, Item second);
	}

	public Item getSelectFirstItem() {
		return selectFirstItem;
	}

	public void setSelectFirstItem(Item selectFirstItem) {
		this.selectFirstItem = selectFirstItem;
	}

	/**
	 * Set up before the second constructor runs; the ids choose the initial selections, y sizes
	 * the layer, and isDisplay shows or hides it.
	 */
	public static class Config {
		/** 初始化的选中第一级菜单的id */
		private String firstPositonId = null;
		/** 初始化的选中第二级菜单的id */
		private String secondPositionId = null;
		/** 初始化的选中的Y高度 */
		private int y = 0;
		/** 是否显示灰度层（默认显示） */
		private Boolean isDisplay = true;

		public Boolean getIsDisplay() {
			return isDisplay;
		}

		public void setIsDisplay(Boolean isDisplay) {
			this.isDisplay = isDisplay;
		}

		public String getFirstPositonId() {
			return firstPositonId;
		}

		public void setFirstPositonId(String firstPositonId) {
			this.firstPositonId = firstPositonId;
		}

		public String getSecondPositionId() {
			return secondPositionId;
		}

		public void setSecondPositionId(String secondPositionId) {
			this.secondPositionId = secondPositionId;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

	}

	/** 蒙层监听 */
	public interface OnMongoliaLayerListener {
		/**
		 * Called on each tap of the translucent layer.
		 */
		public void onClick();
	}
}
