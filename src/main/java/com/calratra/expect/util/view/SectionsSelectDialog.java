/*
 * Shows a CascadingMenuView in a titleless dialog and forwards the two items chosen in it to a
 * registered callback. Only the constructors that take an entity and a config build the menu
 * through init; the others leave the dialog empty. The callback is read when a label is clicked,
 * so it can be set after construction.
 */
package com.calratra.expect.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calratra.expect.R;
import com.calratra.expect.bean.AskQuickAdviceEntity;

/**
 * 分段选择器
 */
public class SectionsSelectDialog extends Dialog {

	private AskQuickAdviceEntity entity = null;
	private Context context = null;
	private CascadingMenuView cascadingMenuView = null;
	private CascadingMenuView.Config config = null;
	public SectionsSelectDialogCallBack sectionsSelectDialogCallBack = null;
	
	public SectionsSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 调用时的构造方法
	 * 
	 * @param context
	 * @param entity
	 * @param config
	 */
	public SectionsSelectDialog(Context context, AskQuickAdviceEntity entity,
			CascadingMenuView.Config config) {
		super(context, R.style.sectionDialog);
		this.entity = entity;
		this.context = context;
		this.config = config;
		init();
	}
	
	/**
	 * 居中显示的样式
	 * 
	 * @param context
	 * @param entity
	 * @param config
	 * @param toolCascadingStyle
	 */
	public SectionsSelectDialog(Context context, AskQuickAdviceEntity entity,
			CascadingMenuView.Config config, String toolCascadingStyle) {
		// Same setup as the constructor above, but with the sectionCenterDialog theme; the string
		// argument only selects this overload.
		super(context, R.style.sectionCenterDialog);
		this.entity = entity;
		this.context = context;
		this.config = config;
		init();
	}

	public SectionsSelectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init() {
		// The no-title feature has to be requested before setContentView below, or the platform
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cascadingMenuView = new CascadingMenuView(context, entity, config);
		
		// A click reported through OnMongoliaLayerListener closes the dialog.
		cascadingMenuView.setOnMongoliaLayerListener(new CascadingMenuView.OnMongoliaLayerListener() {
			
			@Override
			public void onClick() {
				dismiss();
			}
		});
		
		cascadingMenuView.setCascadingMenuViewLabel(new CascadingMenuView.CascadingMenuViewCallBack() {
			@Override
			public void clickGetLabel(AskQuickAdviceEntity.Item item,
					AskQuickAdviceEntity.Item item1) {
				// The dialog closes before the callback runs, and the callback is skipped when
				// none was set.
				dismiss();
				if(sectionsSelectDialogCallBack!=null){
					sectionsSelectDialogCallBack.clickGetLabel(item,item1);
				}
			}
		});
		
		this.setContentView(cascadingMenuView);
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		//设置宽度为全屏
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		//设置位置高度为自适应
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// config must be non-null here. When getIsDisplay is true the dialog is pinned to the top
		// at the y offset from getY; otherwise it is centred.
		if(config.getIsDisplay()){
			lp.gravity = Gravity.TOP;
			lp.y = config.getY();
		}else{
			lp.gravity = Gravity.CENTER;	
		}
		this.getWindow().setAttributes(lp);
	}
	
	public void setsectionsSelectDialogCallBack(SectionsSelectDialogCallBack sectionsSelectDialogCallBack){
		this.sectionsSelectDialogCallBack=sectionsSelectDialogCallBack;
	}
	
	public interface SectionsSelectDialogCallBack{
		void clickGetLabel(AskQuickAdviceEntity.Item item,AskQuickAdviceEntity.Item item1);
	}
	
}
