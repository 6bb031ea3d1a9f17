/*
 * Shows one diary entry read-only: the constructor stores the entity and calls init, which
 * inflates the layout and fills in the date, pregnancy stage, text, a default background and the
 * weather icon; getView then hands the root to the host. Taps on the body container go to the
 * optional ClickCallback. showEditDialog opens a bottom menu: edit starts the editing activity for
 * a result, delete removes the entry through the DAO and sets a result code, and cancel only
 * closes the menu. The context must be an Activity, since it is cast for image loading and
 * activity calls.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.activity.A_DealMyDiary;
import com.calratra.expect.activity.A_MyDiary;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.bean.MyDiaryEntityDAO;
import com.calratra.expect.service.WeatherService;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.view.MessageBoxDialog.MessageBoxDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记，文本各式显示界面
 * 
 */
public class A_MyDiaryTextViewerView extends F_GroupView {
	private View view;
	private Context context;
	
	private ImageView ivWeather; //天气图标
	private ImageView ivBG; //背景图片
	private TextView tvTargetDate; //目标日期
	private TextView tvPregnantWeek; //目标日期相应的孕期
	private TextView tvContent; //日记内容
	private ScrollView svMatter; //日记内容的ScrollView
	private RelativeLayout rlBody; //日记内容与背景图片的容器
	
	private ClickCallback clickCallback; //客户使用回调函数
	private MyDiaryEntity diaryEntity;
	
	/**
	 * The entity must be stored before init runs, because init reads it at once to fill every
	 * field.
	 */
	public A_MyDiaryTextViewerView(Context context, MyDiaryEntity diaryEntity){
		this.context = context;
		this.diaryEntity = diaryEntity;
		
		init();
	}
	
	/** 日记内容区域点击回调接口 **/
	public interface ClickCallback{
		/**日记内容区域被点击**/
		public void onClick(View view);
	}
	
	public void init() {
		view  = View.inflate(context, R.layout.a_my_diary_text_viewer, null);
		ivWeather = (ImageView)view.findViewById(R.id.a_my_diary_text_viewer_iv_weather);
		ivBG = (ImageView)view.findViewById(R.id.a_my_diary_text_viewer_iv_bg);
		tvTargetDate = (TextView)view.findViewById(R.id.a_my_diary_text_viewer_tv_target_date);
		tvPregnantWeek = (TextView)view.findViewById(R.id.a_my_diary_text_viewer_tv_pregnant_week);
		tvContent = (TextView)view.findViewById(R.id.a_my_diary_text_viewer_tv_content);
		rlBody = (RelativeLayout)view.findViewById(R.id.a_my_diary_text_viewer_rl_body);
		svMatter = (ScrollView)view.findViewById(R.id.a_my_diary_text_viewer_sv_matter);
		
		// The pattern has no zero padding on month or day, so single-digit values show as one
		// digit.
		tvTargetDate.setText(DateUtil.datetimeToString(diaryEntity.getTargetDate(),null,"yyyy年M月d日")); //设置目标时间
		tvPregnantWeek.setText(PregnanceDateFormatUtil.getPregnantState(context, diaryEntity.getTargetDate()));
		tvContent.setText(diaryEntity.getTextContent());
		// Casting the context throws ClassCastException if the view is built from a non-Activity
		// context.
		MyImageLoader.getInstance((Activity)context).displayImage
		("drawable://2130837504", ivBG); //设置默认背景图片
		// A new WeatherDialog is built here only to supply the map that turns the entry's weather
		// value into an icon.
		new WeatherService().setWeatherIcon(context, 
				diaryEntity.getWeather(), new WeatherDialog(context).getWeatherMap(), ivWeather);
		
		setListener(); //设置事件监听
	}
	
	/** 设置事件监听 **/
	private void setListener(){
		//点击有效信息区域
		rlBody.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Until setClickCallback is called, taps on the body do nothing.
				if(clickCallback != null){
					clickCallback.onClick(v);
				}
			}
		});
	}
	
	/** 显示编辑、删除功能dialog **/
	protected void showEditDialog() {
		// The three lists are matched by index: the text, colour and listener at one position make
		// one menu item, so they must be added in the same order.
		List<String> itemTexts = new ArrayList<String>();
		List<Integer> itemTextColors = new ArrayList<Integer>();
		List<MessageBoxDialogItemClickListener> itemClickListeners = 
				new ArrayList<MessageBoxDialog.MessageBoxDialogItemClickListener>();
		
		itemTexts.add("编辑");
		itemTexts.add("删除");
		itemTexts.add("取消");
		itemTextColors.add(Color.parseColor("#23c12a"));
		itemTextColors.add(Color.parseColor("#fd3d2e"));
		itemTextColors.add(Color.parseColor("#137ef9"));
		itemClickListeners.add(new MessageBoxDialogItemClickListener() {
			
			@Override
			public void doSomeThing(MessageBoxDialog dialog, View view) {
				// The entity goes in under the key "entity", and the request code lets the host
				// activity recognise the returning result.
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", diaryEntity);
				Intent intent = new Intent(context, A_DealMyDiary.class);
				intent.putExtras(bundle);
				((Activity)context).startActivityForResult(intent, A_MyDiary.MY_DIARY_REQUEST_CODE);
				dialog.dismiss();
			}
		});
		itemClickListeners.add(new MessageBoxDialogItemClickListener() {
			
			@Override
			public void doSomeThing(MessageBoxDialog dialog, View view) {
				// The row is deleted before the result code is set on the host, so any caller that
				// reads MY_DIARY_RESULT_CODE sees the entry already gone.
				new MyDiaryEntityDAO(context).deleteOne(diaryEntity);
				dialog.dismiss();
				((Activity)context).setResult(A_MyDiary.MY_DIARY_RESULT_CODE);
			}
		});
		itemClickListeners.add(new MessageBoxDialogItemClickListener() {
			
			@Override
			public void doSomeThing(MessageBoxDialog dialog, View view) {
				dialog.dismiss();
			}
		});
		MessageBoxDialog messageBoxDialog = new MessageBoxDialog(context, R.style.message_box_dialog,
				itemTexts, itemTextColors, itemClickListeners);
		// Bottom gravity anchors the menu to the lower edge of the screen.
		messageBoxDialog.getWindow().setGravity(Gravity.BOTTOM);
		messageBoxDialog.show();
	}

	/** 设置回调函数**/
	public void setClickCallback(ClickCallback clickCallback) {
		// The listener reads this field at click time, so setting it after init still takes
		// effect.
		this.clickCallback = clickCallback;
	}
	
	public void requestService() {
		
	}

	public void doCommand(String cmd) {
		
	}

	public void setMessage(Object msg) {
		
	}

	public View getView() {
		return view;
	}

	/**
	 * Always reports false, and setCheckRequest ignores its argument, so this view has no
	 * check-request state.
	 */
	public boolean isCheckRequest() {
		return false;
	}

	public void setCheckRequest(boolean checkRequest) {
	}

}
