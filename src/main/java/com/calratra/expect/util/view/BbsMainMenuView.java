/*
 * A horizontally scrolling menu of group entries, each inflated from a layout with an image, title
 * labels and a bottom triangle marker on the selected cell. setData rebuilds every cell from a
 * list. setCurrentItem moves the marker and posts a smooth scroll, and addMenu and deteleMenu edit
 * the list and the cells together so currentItem keeps pointing at the same entry. A tapped cell
 * finds its index by fid and, only when a listener is set, selects it and reports that index.
 * Cells at positions 0 and 1 get fixed header styles, and the last position gets the tail style.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupItemEntity;

import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;

public class BbsMainMenuView extends HorizontalScrollView {

	public interface BbsMainMenuViewListener {

		void onItemClickListener(int position);

	}

	private LinearLayout llContainer = null;
	/**
	 * Height of the item container in dp, converted to pixels in init.
	 */
	private final int heigth = 51;
	private int currentItem = 0;
	private final int wItem = 50;
	private List<BbsGroupItemEntity> list = null;
	/**
	 * Bound to the looper of the thread that builds the view; it delays scrolling until after the
	 * pending layout pass.
	 */
	private Handler handler = new Handler();
	private BbsMainMenuViewListener listener = null;

	public BbsMainMenuView(Context context) {
		super(context);
		init();

	}

	public BbsMainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	


	/**
	 * 设置Menu的数据
	 * 
	 * @param list
	 * @param initPostion
	 *            初始化位置
	 */
	public void setData(List<BbsGroupItemEntity> list, int initPostion) {
		// The caller's list is kept by reference, so addMenu and deteleMenu change that same list.
		this.list = list;
		// currentItem is set before the cells are built so getItem shows the marker on the initial
		// position's cell.
		this.currentItem = initPostion;
		llContainer.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			BbsGroupItemEntity entityItem = list.get(i);
			View vItem = getItem(entityItem, i);
			llContainer.addView(vItem);
		}

	}

	public void setData(List<BbsGroupItemEntity> list) {
		setData(list, 0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int currentItem) {
		// selectStyle hides the marker at the old currentItem, so the field must be updated only
		// after it, as it is below.
		selectStyle(currentItem);
		// 滚动放到消息队列中稍后执行
		handler.post(new Runnable() {
			public void run() {
				scroolToPosition(currentItem);
			}
		});
		this.currentItem = currentItem;
	}


	/**
	 * 平滑滚动到某个位置
	 * 
	 * @param position
	 *            当前应该滚动到的位置
	 */
	public void scroolToPosition(int position) {
		// The last entry is moved one step further so its cell scrolls fully into view.
		if (position == list.size() - 1) {
			position++;
		}
	
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Each step is a quarter of the screen width. On a 1080px screen a step is 270px, so
		// position 3 scrolls to 810px, kept between 0 and child count × 270.
		int wMenu = width / 4;
		int positionX = position * wMenu;
		int maxWidth = llContainer.getChildCount() * wMenu;
		if (positionX <= 0) {
			positionX = 0;
		}
		if (positionX > maxWidth) {
			positionX = maxWidth;
		}
		smoothScrollTo(positionX, 0);
	}

	private void init() {
		llContainer = new LinearLayout(getContext());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), heigth));

		llContainer.setLayoutParams(layoutParams);
		llContainer.setOrientation(LinearLayout.HORIZONTAL);
		llContainer.setBackgroundColor(Color.WHITE);
		addView(llContainer);
	}

	public void addMenu(BbsGroupItemEntity entity, int position) {
		// Passing -1 keeps the new cell out of the position 0 and 1 header styles.
		View vItem = getItem(entity, -1);
		// Indices 0 and 1 are the fixed header entries, so only a selection past them, at or after
		// the insert position, is shifted by one.
		if (currentItem > 1 && position <= currentItem) {
			currentItem++;
		}
		list.add(position, entity);
		llContainer.addView(vItem, position);
	}

	public void deteleMenu(BbsGroupItemEntity entity) {
		// List and container are kept index-aligned, and any removal before the selection moves
		// the selection back by one.
		for (int i = 0; i < list.size(); i++) {
			if (entity.getFid().equals(list.get(i).getFid())) {
				list.remove(i);
				llContainer.removeViewAt(i);
				if (i < currentItem) {
					currentItem--;
				}
			}
		}
		// Only a selection past the header entries is reapplied, clamped to the last index. With 6
		// entries and the selection at 5, removing index 2 selects 4.
		if (currentItem > 1) {
			if (currentItem > list.size() - 1) {
				currentItem = list.size() - 1;
			}
			setCurrentItem(currentItem);
		}
	}

	private View getItem(BbsGroupItemEntity entity, int position) {
		// Inflated without a parent; the cell is added to llContainer by the caller.
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.bbs_main_title_item, null);
		SmartImageView mImage = (SmartImageView) convertView.findViewById(R.id.imageView1);
		// 底部三角
		ImageView sanjiao = (ImageView) convertView.findViewById(R.id.bbs_main_title_select);
		TextView mTitle1 = (TextView) convertView.findViewById(R.id.textView1);
		TextView mTitle2 = (TextView) convertView.findViewById(R.id.textView2);
		TextView mTitle3 = (TextView) convertView.findViewById(R.id.textView3);
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_text_content);
		if (position == 0) {// 头部热推
			linearLayout.setVisibility(View.GONE);
			mTitle3.setVisibility(View.VISIBLE);
			mImage.setImageResource(R.drawable.bbs_hot_title_bg);
			mTitle3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reutie, 0, 0, 0);
			mTitle3.setText(entity.getName());
		} else if (position == 1) { // 头部活动
			linearLayout.setVisibility(View.GONE);
			mTitle3.setVisibility(View.VISIBLE);
			mImage.setImageResource(R.drawable.bbs_act_title_bg);
			mTitle3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.huodong, 0, 0, 0);
			mTitle3.setText(entity.getName());
		} else if (entity.getFup().equals("203")) {// 月龄圈
			linearLayout.setVisibility(View.VISIBLE);
			mTitle3.setVisibility(View.GONE);
			mTitle1.setVisibility(View.VISIBLE);
			if (entity.getName().contains("月")) {

				mTitle1.setText(entity.getName().substring(0, entity.getName().indexOf("月") + 1));
			} else {
				mTitle1.setText(entity.getName());
			}
			mTitle2.setText("同龄圈");
			mImage.setImageUrl(entity.getApp_icon());

		} else if (position == list.size() - 1) { // 尾部家族
			linearLayout.setVisibility(View.VISIBLE);
			mTitle3.setVisibility(View.GONE);
			mTitle1.setVisibility(View.GONE);

			mTitle2.setText(list.get(list.size() - 1).getName());
			mImage.setImageResource(R.drawable.bbs_group_title_bg);
		} else { // 地区圈
			// Names longer than five characters are cut to their first four.
			if (entity.getName().length() > 5) {
				linearLayout.setVisibility(View.VISIBLE);
				mTitle3.setVisibility(View.GONE);
				mTitle1.setVisibility(View.GONE);
				mTitle2.setText(entity.getName().substring(0, 4));
				mTitle3.setVisibility(View.GONE);
				mImage.setImageUrl(entity.getApp_icon());
			} else {
				linearLayout.setVisibility(View.VISIBLE);
				mTitle3.setVisibility(View.GONE);
				mTitle1.setVisibility(View.GONE);
				if (entity.getName().contains("城市圈")) {
					// Drops "城市圈" and anything after it, so "北京城市圈" shows "北京".
					mTitle2.setText(entity.getName().split("城市圈")[0].toString());
				} else {
					mTitle2.setText(entity.getName());
				}

				mTitle3.setVisibility(View.GONE);
				mImage.setImageUrl(entity.getApp_icon());
			}
		}
		// The entity is stored on the cell so a click can find the cell's current index by fid,
		// since positions shift after addMenu and deteleMenu.
		convertView.setTag(entity);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BbsGroupItemEntity entity = (BbsGroupItemEntity) v.getTag();

				for (int i = 0; i < list.size(); i++) {
					if (entity.getFid().equals(list.get(i).getFid())) {
						if (listener != null) {
							setCurrentItem(i);
							listener.onItemClickListener(i);
						}
					}
				}

			}
		});

		if (getCurrentItem() == position) {
			sanjiao.setVisibility(View.VISIBLE);
			sanjiao.setImageResource(R.drawable.shanjiao);
		} else {
			sanjiao.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 选中状态
	 * 
	 * @param position
	 *            指定postion为选中状态
	 */
	private void selectStyle(int position) {

		// Both children must exist, so currentItem and position have to be valid indices into
		// llContainer.
		View vOld = llContainer.getChildAt(getCurrentItem());
		ImageView mImageView = (ImageView) vOld.findViewById(R.id.bbs_main_title_select);
		mImageView.setVisibility(View.GONE);

		View vNew = llContainer.getChildAt(position);
		ImageView mImageView1 = (ImageView) vNew.findViewById(R.id.bbs_main_title_select);
		mImageView1.setVisibility(View.VISIBLE);

	}

	public void setListener(BbsMainMenuViewListener listener) {
		this.listener = listener;
	}
}
