/*
 * Builds a horizontal tab bar of overlapping image buttons, one per CommonFragmentEntity, with a
 * thin coloured strip along the bottom. setData rebuilds everything: it computes pixel widths from
 * the screen width, places each button by left margin so that neighbours overlap by
 * wPressingBorder, and crops the outer edge of the first and last backgrounds. Selecting a button,
 * by click or setCurrentItem, swaps the old button back to its normal image and the new one to its
 * selected image, restacks the buttons so the selected one is on top, and recolours the strip from
 * a pixel of the new background. Buttons are found by an Integer index tag, and each carries its
 * entity under R.id.tag_first.
 */
package com.calratra.expect.appwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.calratra.expect.R;
import com.calratra.expect.bean.CommonFragmentEntity;

import java.util.ArrayList;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

public class MenuAnimation extends HorizontalScrollView {

	private RelativeLayout rlContainer = null;
	private View vBottom = null;

	/**
	 * Pixel widths per category, filled by countW; search is a fixed width, and the other two
	 * share the remaining screen width.
	 */
	private int wAskSearch = 0;
	private int wAskExpect = 0;
	private int wAskRecommend = 0;

	private int x = 0;
	/**
	 * Horizontal overlap between adjacent buttons, in pixels; it is also the amount cropped from
	 * the outer edge of the end buttons.
	 */
	private int wPressingBorder = 0;

	/**
	 * Optional callback, told the index of a clicked button after the selection is shown.
	 */
	private OnMenuAnimationClickListener onMenuAnimationClickListenernull;

	private final  int left = 1;
	private final  int rigth = 2;

	/**
	 * Index of the selected button; selectedButton reads it to find the button to reset.
	 */
	private int position = 0;

	/**
	 * Height of the bottom strip in dp, also used as each button's bottom margin so buttons end
	 * above the strip.
	 */
	private final int V_BOTTOM_H = 2;	//dp
	
	private final int BTN_PADDING_BOTTOM_TEXT = 20;
	private final int TEXT_SIZE_DEFAULT = 18;
	private final int TEXT_SIZE_SELECT = 19;
	
	private ArrayList<Button> buttons = new ArrayList<Button>();
	
	private int wContainer = 0;
	
	ArrayList<CommonFragmentEntity> entities = null;

	public MenuAnimation(Context context) {
		super(context);
	}

	public MenuAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @ Description: 待选中的item坐标
	 * @param entities
	 * @param position
	 */
	public void setData(ArrayList<CommonFragmentEntity> entities, int position) {
		this.position = position;
		this.entities = entities;
		// Clears views, buttons and running offsets so that calling setData again rebuilds from
		// scratch.
		removeAllViews();
		buttons.clear();
		x = 0;
		wContainer = 0;
		// Must run before getWFromCatid, which reads the widths it sets.
		countW();
		
		rlContainer = getContainerLayout();
		for (int i = 0; i < entities.size(); i++) {
			CommonFragmentEntity entity = entities.get(i);			
			int w = getWFromCatid(entity.getCatid());
			wContainer += w;
			// Each overlap is subtracted once, so the strip spans the visible union; on a 1080px
			// screen with density 3, 162 + 480 + 480 - 2*21 = 1080.
			if(i != 0){
				wContainer = wContainer - wPressingBorder;
			}
			Button btnItem = getItemLayout(w, x);
			// The Integer index tag is what findViewWithTag in selectedButton and the click
			// listener rely on.
			btnItem.setTag(i);
			btnItem.setTag(R.id.tag_first, entity);
			
			btnDafault(btnItem);
			buttons.add(btnItem);
			rlContainer.addView(btnItem);
			// The next button starts one overlap before this one ends.
			x += (w - wPressingBorder);
		}

		vBottom = getBottomLayout(wContainer);
		rlContainer.addView(vBottom);
		addView(rlContainer);
		// Needs rlContainer and vBottom in place; on first build, it resets and reselects the same
		// button.
		selectedButton(position);
	}
	
	/**
	 * Applies the normal-state image (index 0 from getBgFromCatid), edge-cropped by position, and
	 * default text size; the background is decoded from resources on every call.
	 */
	private void btnDafault(Button btn){
		int tag = (Integer)btn.getTag();
		CommonFragmentEntity entity = (CommonFragmentEntity)btn.getTag(R.id.tag_first);
		int bg = getBgFromCatid(entity.getCatid())[0];
		Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), bg);
		bitmap = getBitmapBg(tag, bitmap);
		
		String titleStr = entity.getTitle();
		if(!StringUtils.isEmpty(titleStr)){
			btn.setText(titleStr);
			btn.setTextColor(Color.WHITE);
			btn.setTextSize(TEXT_SIZE_DEFAULT);
			btn.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			btn.setPadding(0, 0, 0, BTN_PADDING_BOTTOM_TEXT);
		}
		
		Drawable drawable = new BitmapDrawable(bitmap);
		btn.setBackgroundDrawable(drawable);
	}
	
	private void btnSelected(Button btn){
		int tag = (Integer)btn.getTag();
		CommonFragmentEntity entity = (CommonFragmentEntity)btn.getTag(R.id.tag_first);
		int bg = getBgFromCatid(entity.getCatid())[1];
		Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), bg);
		bitmap = getBitmapBg(tag, bitmap);
		
		String titleStr = entity.getTitle();
		if(!StringUtils.isEmpty(titleStr)){
			btn.setText(titleStr);
			btn.setTextColor(Color.WHITE);
			btn.setTextSize(TEXT_SIZE_SELECT);
			btn.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			btn.setPadding(0, 0, 0, BTN_PADDING_BOTTOM_TEXT);
		}

		Drawable drawable = new BitmapDrawable(bitmap);
		btn.setBackgroundDrawable(drawable);
	}

	/**
	 * Crops the left edge of the first button and the right edge of the last; with a single
	 * button, only the left crop applies.
	 */
	private Bitmap getBitmapBg(int tag,Bitmap bitmap){
		if(tag == 0){
			bitmap = cuttingBitmapBorder(left, bitmap);
		}else if(tag == (entities.size() - 1)){
			bitmap = cuttingBitmapBorder(rigth, bitmap);
		}
		
		return bitmap;
	}
	
	public void setData(ArrayList<CommonFragmentEntity> entities) {
		setData(entities, 0);
	}

	/**
	 * @ Description: 容器
	 * @return
	 */
	private RelativeLayout getContainerLayout() {
		rlContainer = new RelativeLayout(getContext());
		rlContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rlContainer.setLayoutParams(layoutParams);
		return rlContainer;
	}

	/**
	 * @ Description: item
	 * @return
	 */
	private Button getItemLayout(int w, int x) {
		Button btnItem = new Button(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(x, 0, 0,
				DensityUtils.dip2px(getContext(), V_BOTTOM_H));
		btnItem.setLayoutParams(layoutParams);
		btnItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is updated before the callback, so the listener sees the new state.
				selectedButton((Integer)v.getTag());
				if (onMenuAnimationClickListenernull != null) {
					onMenuAnimationClickListenernull.click((Integer)v.getTag());
				}
			}
		});
		return btnItem;
	}

	private View getBottomLayout(int w) {
		vBottom = new View(getContext());
		RelativeLayout.LayoutParams layoutParams = new 
		RelativeLayout.LayoutParams(w, DensityUtils.dip2px(getContext(), V_BOTTOM_H));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vBottom.setLayoutParams(layoutParams);
		vBottom.setBackgroundColor(Color.RED);
		return vBottom;
	}

	private Bitmap cuttingBitmapBorder(int position,Bitmap bitmap){
		int x = 0;
		switch (position) {
		case left:
			x = wPressingBorder;
			break;
		case rigth:
			x = 0;
			break;
		default:
			break;
		}
		// Keeps the full height and drops wPressingBorder pixels, starting at x to remove the left
		// edge or at 0 to remove the right.
		return  bitmap = Bitmap.createBitmap(bitmap, x,0, bitmap.getWidth() - wPressingBorder, bitmap.getHeight());
	}
	
	private void countW() {
		wAskSearch = DensityUtils.dip2px(getContext(), 54);
		wPressingBorder = DensityUtils.dip2px(getContext(), 7);
		// Requires the view's context to be an Activity; with screen 1080, search 162 and border
		// 21, each other tab is (1080 - 162) / 2 + 21 = 480.
		wAskExpect = wAskRecommend = (DensityUtils.getScreenW((Activity) getContext()) - wAskSearch)
				/ 2 + wPressingBorder;	
	}

	/**
	 * Unknown catids get width 0, and getBgFromCatid gives resource id 0 for them.
	 */
	private int getWFromCatid(int catid) {
		int w = 0;
		switch (catid) {
		case 3:
			w = wAskSearch;
			break;
		case 1:
			w = wAskRecommend;
			break;
		case 2:
			w = wAskExpect;
			break;
		default:
			break;
		}
		return w;
	}

	private int[] getBgFromCatid(int catid) {
		int[] bg = new int[2];
		switch (catid) {
		case 3:
			bg[0] = R.drawable.qa_experts_online_icon_search_for_n;
			bg[1] = R.drawable.qa_experts_online_icon_search_for_s;
			break;
		case 1:
			bg[0] = R.drawable.qa_experts_online_icon_experts_online_n;
			bg[1] = R.drawable.qa_experts_online_icon_experts_online_s;
			break;
		case 2:
			bg[0] = R.drawable.qa_experts_online_icon_q_boutique_n;
			bg[1] = R.drawable.qa_experts_online_icon_q_boutique_s;
			break;
		default:
			break;
		}
		return bg;
	}

	/**
	 * Changes selection without notifying the listener.
	 */
	public void setCurrentItem(int position) {
		selectedButton(position);
	}
	
	private void selectedButton(int tag){
		// Resets the previously selected button, selects tag, then restacks and recolours the
		// strip; setData must have run first.
		Button btnOld = (Button) rlContainer.findViewWithTag(this.position);
		btnDafault(btnOld);
		
		Button btnNew = (Button) rlContainer.findViewWithTag(tag);
		btnSelected(btnNew);
		
		this.position = tag;
		
		changeIndexZ(tag);
				
		Button btnSelected = buttons.get(tag);
		int selectedColor = getBackgroundColor(btnSelected);
		vBottom.setBackgroundColor(selectedColor);
	}
	
	private void changeIndexZ(int tag){
		// Buttons left of the selection come forward from left to right, and those to its right
		// from the far end inward, so each button covers its neighbour farther from the selection;
		// the selected one is raised last.
		for (int i = 0;i < tag;i++) {
			rlContainer.bringChildToFront(buttons.get(i));
		}

		for (int i = buttons.size()-1;i > tag;i--) {
			rlContainer.bringChildToFront(buttons.get(i));
		}
		rlContainer.bringChildToFront(buttons.get(tag));
		rlContainer.invalidate();
	}
	
	private Bitmap drawableToBitamp(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bitmap = bd.getBitmap();
		return bitmap;
	}

	private int getBackgroundColor(View v) {
		Drawable drawableBackground = v.getBackground();
		// Samples one fixed pixel of the background bitmap; the background must be a
		// BitmapDrawable at least that large.
		return drawableToBitamp(drawableBackground).getPixel(25, 30);
	}

	public void setOnMenuAnimationClickListenernull(
			OnMenuAnimationClickListener onMenuAnimationClickListenernull) {
		this.onMenuAnimationClickListenernull = onMenuAnimationClickListenernull;
	}

	/**
	 * @ Description: 连通菜单点击事件
	 */
	public interface OnMenuAnimationClickListener {
		void click(int position);
	}
}
