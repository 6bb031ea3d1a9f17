/*
 * Builds the header panel for a baby-stage page and keeps its age counters and growth figures
 * current. The constructor runs init once: it reads the stored user's sex and confinement date,
 * inflates the layout and wires a sign button. After that, each updateDayAndWeek call refreshes
 * the panel from the page entity passed in. The sign button opens a top-right dialog listing the
 * benefit entries attached to the ViewPager's current primary item. A bobbing coin view in the
 * header is hidden while that dialog is open and shown again when it is dismissed.
 */
package com.calratra.expect.util.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.bean.TodayBabyGrowthDao;
import com.calratra.expect.bean.TodayBabyGrowthEntity;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.adapter.HomeAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class T_HeadChildrenView extends T_Head implements ViewPage{
	private MyActivity activity=null;
	private View view=null;
	private TextView ivSign =null;
	private RelativeLayout rlContainer=null;

	private int headHeigth=0;
	private int navBarHeigth=0;
	private String birthday=null;//预产日期
	private UserMsgEntityDAO dao;
	private UserMsgEntity entity;
	private TextView tvBabyHeight,tvBabyWeight;
	private LinearLayout llBabyState;
	private TodayBabyGrowthDao todayBabyGrowthDao=null;
	private TodayBabyGrowthEntity todayBabyGrowthEntity=null;
	/**
	 * Stays 0 unless the reserved JSON holds a "sex" value, so a missing field or a parse failure
	 * falls back to the girl figures in setPregnancyGrowthFormTimeLine.
	 */
	private int sex;

	private LinearLayout ll_not_full_year,ll_full_year,
	ll_year,ll_month,ll_day;
	private TextView tv_year,tv_month,tv_day,tv_full_year;
	/**
	 * Held in a field so the row click listeners can check whether it is still showing and dismiss
	 * it before navigating.
	 */
	private Dialog fuDaiDialog;
	/**
	 * Header coin view; showFuDaiDialog hides it and the dialog's dismiss listener makes it
	 * visible again.
	 */
	private View iv_jingbi;
	private ViewPager viewPager;

	public T_HeadChildrenView(MyActivity activity,ViewPager viewPager) {
		this.activity=activity;
		this.viewPager=viewPager;
		init();
	}

	@Override
	public void init() {
		dao=new UserMsgEntityDAO(activity);
		entity=dao.select();
		// The JSON is parsed only when the reserved string is non-null and non-empty; a
		// JSONException is printed and leaves sex at its previous value.
		try {
			if(entity.getUserMsgReserved()!=null&&!entity.getUserMsgReserved().equals("")){
				sex=(new JSONObject(entity.getUserMsgReserved()).getInt("sex"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		todayBabyGrowthDao=new TodayBabyGrowthDao(activity,"edm.db");
		// Read once here, so a confinement date changed later is not seen by updateDayAndWeek
		// until a new instance is built.
		birthday=PregnanceDateFormatUtil.getConfinementDate(activity);
		view=activity.getLayoutInflater().inflate(R.layout.t_head_children_state, null);

		ll_not_full_year=(LinearLayout) view.findViewById(R.id.ll_not_full_year);
		ll_full_year=(LinearLayout) view.findViewById(R.id.ll_full_year);

		ll_year=(LinearLayout) view.findViewById(R.id.ll_year);
		ll_month=(LinearLayout) view.findViewById(R.id.ll_month);
		ll_day=(LinearLayout) view.findViewById(R.id.ll_day);

		iv_jingbi = view.findViewById(R.id.iv_jingbi);
		// With a single value the animator runs from the view's current translationY to 60 over
		// 400 ms, then jumps back and repeats without end.
		ObjectAnimator animator=ObjectAnimator.ofFloat(iv_jingbi, "translationY", new float[]{60});
		animator.setDuration(400);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
		tv_year=(TextView) view.findViewById(R.id.year_num);
		tv_month=(TextView) view.findViewById(R.id.month_num);
		tv_day=(TextView) view.findViewById(R.id.day_num);
		tv_full_year=(TextView) view.findViewById(R.id.full_year_num);

		ivSign =(TextView) view.findViewById(R.id.t_head_iv_signin);
		llBabyState=(LinearLayout) view.findViewById(R.id.t_head_baby_children_change);
		tvBabyHeight=(TextView) view.findViewById(R.id.t_head_baby_hight);
		tvBabyWeight=(TextView) view.findViewById(R.id.t_head_baby_weight);

		ivSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The benefit list is not passed in; it is read from the tag that HomeAdapter's
				// primary item holds under R.id.fu_dai_item_iv, so it depends on which page is
				// current when the button is tapped.
				ArrayList<TodayMainEntity.Benefit> benefits=(ArrayList<TodayMainEntity.Benefit>) ((HomeAdapter)viewPager.getAdapter()).getPrimaryItem().getTag(R.id.fu_dai_item_iv);
				ArrayList<TodayMainEntity.Benefit> finalBenefits = new ArrayList<TodayMainEntity.Benefit>();
				if (benefits!=null&&benefits.size()>0) {
					for (TodayMainEntity.Benefit benefit : benefits) {
						// Only entries with a non-empty image, title and link are kept, because
						// each dialog row needs all three to render and open.
						if (!TextUtils.isEmpty(benefit.getImage())&&!TextUtils.isEmpty(benefit.getTitle())&&!TextUtils.isEmpty(benefit.getLink())) {
							finalBenefits.add(benefit);
						}
					}
					// If nothing survives the filter, no dialog is shown and the tap does nothing.
					if (finalBenefits!=null&&finalBenefits.size()>0) {
						showFuDaiDialog(finalBenefits);
					}
				}
			}
		});
		ivSign.setVisibility(View.VISIBLE);
		//计算内容的高度和容器的高度
		/**头部高度*/
		headHeigth=(int)activity.getResources().getDimension(R.dimen.t_header_heigth);
		navBarHeigth=(int)activity.getResources().getDimension(R.dimen.t_content_navigation_heigth);
		// The container is sized to exactly the header dimension and fills the parent's width.
		int containerH=headHeigth;
		rlContainer =(RelativeLayout) view.findViewById(R.id.t_head_rl_container);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, containerH);
		rlContainer.setLayoutParams(layoutParams);
	}

	@Override
	public void setMessage(Object obj) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String command) {

	}

	@Override
	public View getView() {
		return view;
	}
	/**
	 * 设置孕期转态图的方法
	 */
	public void setPregnancyGrowthFormTimeLine(int timeLine){
		// A null result means there is no growth row for this timeline, and the whole
		// height/weight block is then hidden.
		todayBabyGrowthEntity=todayBabyGrowthDao.selectFormTimeLine(timeLine);

		if(todayBabyGrowthEntity==null){
			llBabyState.setVisibility(View.GONE);
		}else{
			llBabyState.setVisibility(View.VISIBLE);
			// Any value other than 0 selects the boy columns.
			if(sex==0){ //女
				tvBabyHeight.setText(todayBabyGrowthEntity.getHightgril()+"cm");
				tvBabyWeight.setText(todayBabyGrowthEntity.getWeightgril()+"kg");
			}else{  //男
				tvBabyHeight.setText(todayBabyGrowthEntity.getHightboy()+"cm");
				tvBabyWeight.setText(todayBabyGrowthEntity.getWeightboy()+"kg");
			}
		}
	}
	@Override
	public void updateDayAndWeek(T_MainPagerAdaterContentEntity entity) {
		int timeLine = entity.getTimeLine();
		// The timeline is divided by 30 before the lookup, so with integer division 95 becomes 3
		// and every value from 90 to 119 reads the same row.
		setPregnancyGrowthFormTimeLine(timeLine/30);
		int[] nums = DateUtil.remainDateToIntArray(birthday, entity.getDate());
		// A null result or all three parts at zero hides both age layouts.
		if(nums==null||(nums[0]==0&&nums[1]==0&&nums[2]==0)){
			ll_not_full_year.setVisibility(View.GONE);
			ll_full_year.setVisibility(View.GONE);
		}else{
			// Whole years only: for example [1,0,0] shows the full-year block with "1".
			if(nums[0]!=0&&nums[1]==0&&nums[2]==0){//满一岁了
				ll_not_full_year.setVisibility(View.GONE);
				ll_full_year.setVisibility(View.VISIBLE);
				tv_full_year.setText(nums[0]+"");
			}else{
				ll_not_full_year.setVisibility(View.VISIBLE);
				ll_full_year.setVisibility(View.GONE);
				ll_year.setVisibility(View.VISIBLE);
				ll_month.setVisibility(View.VISIBLE);
				ll_day.setVisibility(View.VISIBLE);
				// Each part at zero hides its own block and keeps its old text, so [0,2,5] shows
				// only "2" months and "5" days.
				if(nums[0]==0){
					ll_year.setVisibility(View.GONE);
				}
				if(nums[1]==0){
					ll_month.setVisibility(View.GONE);
				}
				if(nums[2]==0){
					ll_day.setVisibility(View.GONE);
				}

				if(nums[0]!=0){
					tv_year.setText(nums[0]+"");
				}
				if(nums[1]!=0){
					tv_month.setText(nums[1]+"");
				}
				if(nums[2]!=0){
					tv_day.setText(nums[2]+"");
				}
			}
		}
	}

	//计算字体颜色
	private int setStrColor(String str){
		int strColor=0;
		if(str.contains("天")&&str.contains("月")){
			strColor=str.indexOf("月")+1;
		}else if(str.contains("岁")&&str.contains("月")){
			strColor=str.indexOf("岁")+1;
		}else if(str.contains("天")){
			strColor=str.indexOf("天")+1;
		}else if(str.contains("月")){
			strColor=str.indexOf("月")+1;
		}else if(str.contains("岁")){
			strColor=str.indexOf("岁")+1;
		}
		return strColor;
	}
	//计算字体大小
	private int setStrSize(String str){
		int strSize=0;
		if(str.contains("天")&&str.contains("月")){
			strSize=str.indexOf("个");
		}else if(str.contains("岁")&&str.contains("月")){
			strSize=str.indexOf("岁");
		}else if(str.contains("天")){
			strSize=str.indexOf("天");
		}else if(str.contains("月")){
			strSize=str.indexOf("个月");
		}else if(str.contains("岁")){
			strSize=str.indexOf("岁");
		}
		return strSize;
	}
	private void showFuDaiDialog(final ArrayList<TodayMainEntity.Benefit> benefits) {
		// The header coin view is hidden so it is not visible while the dialog's own coin view
		// animates.
		iv_jingbi.setVisibility(View.INVISIBLE);
		fuDaiDialog=new AlertDialog.Builder(activity).create();
		fuDaiDialog.setCanceledOnTouchOutside(true);
		// show() comes before getWindow().setContentView, so the custom layout replaces the
		// default AlertDialog content on a window that has already been created.
		fuDaiDialog.show();
		Window window = fuDaiDialog.getWindow();
		window.setGravity(Gravity.TOP|Gravity.RIGHT);
		window.setContentView(R.layout.fu_dai_dialog);
		LinearLayout itemContener = (LinearLayout) window.findViewById(R.id.item_contener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();
		// One row is inflated per filtered benefit, in list order, and added to item_contener.
		for (final TodayMainEntity.Benefit benefit : benefits) {
			//动态添加view的个数
			View view = View.inflate(activity, R.layout.fu_dai_item, null);
			((TextView)view.findViewById(R.id.fu_dai_item_tv)).setText(benefit.getTitle());
			MyImageLoader.getInstance(activity).displayImage(benefit.getImage(), (ImageView) view.findViewById(R.id.fu_dai_item_iv));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed first, which also runs the dismiss listener that
					// cancels the animations and restores the header coin.
					if (fuDaiDialog!=null&&fuDaiDialog.isShowing()) {
						fuDaiDialog.dismiss();
					}
					AccountStatus accountStatus=AccountStatus.getAccountStatusInstance();
					// A signed-in account opens the benefit link in C_WebView with the listed
					// flags; otherwise A_Enter is opened and the link is not used.
					if(accountStatus.isSucceed()){
						Bundle bundle=new Bundle();
						bundle.putString("url", benefit.getLink());
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead", true);
						bundle.putBoolean("isHtmlTitle", true);
						bundle.putBoolean("isShare", true);
						bundle.putBoolean("isNeedGetShareData", true);
						bundle.putBoolean("isNeedBook", true);
						activity.intentDoActivity(activity, C_WebView.class, false, bundle);
					}else{
						activity.intentDoActivity(activity, A_Enter.class);
					}
				}
			});
			itemContener.addView(view);
			// The dialog layout's iv_jingbi is looked up again on each pass, and every animator
			// created for it is collected so that dismissal can stop them all.
			View jinbi = window.findViewById(R.id.iv_jingbi);
			ObjectAnimator animator=ObjectAnimator.ofFloat(jinbi, "translationY", new float[]{60});
			animator.setDuration(400);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.start();;
			animators.add(animator);
		}
		fuDaiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Infinite animators keep running until they are cancelled, so each collected
				// animator is stopped here before the header coin is made visible again.
				for (ObjectAnimator animator : animators) {
					animator.cancel();
				}
				iv_jingbi.setVisibility(View.VISIBLE);
			}
		});
	}

}
