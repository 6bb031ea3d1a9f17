/*
 * Scrollable timeline of knowledge entries describing how the baby or the mother changes, one row
 * per timeline point, either during pregnancy or after birth. init reads the intent extras. An
 * AsyncTask then loads the rows for the period from the local database off the main thread,
 * keeping only rows with mother text when type is "monther". On the main thread it attaches the
 * adapter and scrolls to the row for timeLine. The inner adapter reads the shared list, period,
 * timeLine and todayTimeLine fields to build each row's date label and background.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.KnowledageDAO;
import com.calratra.expect.bean.KnowledageEntity;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

public class BabyOrMotherChangeActivity extends MyActivity {

	/**
	 * Period code from the intent, used both to load rows and to choose the label style in
	 * getView.
	 */
	private int period;
	/**
	 * Timeline value the list scrolls to; the row at this value never gets the special background.
	 */
	int timeLine;
	/**
	 * Today's timeline value; its row gets the today background and a today marker instead of a
	 * date.
	 */
	int todayTimeLine=0;
	/**
	 * Either "monther", which selects the mother title, filtering and text, or anything else for
	 * the baby view; it must be present because type.equals is called on it.
	 */
	String type;
	// 宝宝/妈咪大窗口
	@BindView(id = R.id.lv_baby_or_mother)
	private ListView lvBabyMother;

	// 宝宝/妈咪大窗口数据
	private List<KnowledageEntity> list;
	private KnowledageDAO knowledageDAO;

	// 宝宝/妈咪窗口适配器
	private BabyOrMotherChangeAdapter adapter;

	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;

	@BindView(click = true, id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void init() {
		todayTimeLine=getIntent().getIntExtra("today_time_line", 0);
		type=getIntent().getStringExtra("type");
		timeLine=getIntent().getIntExtra("timeLine", 0);
		// 孕期 -1， 分娩 0
		period=getIntent().getIntExtra("app_period", 0);
		if(type.equals("monther")){
			tvTitle.setText("妈咪变化");
		}else{
			tvTitle.setText("宝贝变化");
		}
		// 在后台读取知识库数据
		AsyncTask<Void, Void, Void> mMyAsyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The DAO is created on the background thread, and list is fully replaced there
				// before onPostExecute reads it.
				knowledageDAO = new KnowledageDAO(aty, "edm.db");
				
				list = knowledageDAO.selectAllData(period);
				// For the mother view, rows with null or empty mother text are moved out into a
				// new list, so row positions no longer follow the unfiltered order.
				if (type.equals("monther")) {

					List<KnowledageEntity> listData = new ArrayList<KnowledageEntity>();

					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getMotherstate() != null) {
							if (!(list.get(i).getMotherstate().equals(""))) { 
								listData.add(list.get(i));
							}
						}
					}
					list.clear();
					list = listData;
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				adapter = new BabyOrMotherChangeAdapter(aty);
				lvBabyMother.setAdapter(adapter);
				// For the baby view the row position is taken as timeLine minus one, e.g. timeLine
				// 10 selects row 9.
				int selection = timeLine - 1;
				// For the mother view every row is scanned and the last one whose timeline is at
				// most timeLine wins: timelines 3, 10, 17 with timeLine 12 give row 1; if none
				// qualify, row 0 is used.
				if (type.equals("monther")) {
					selection = 0;
					for (int i = 0; i < list.size(); i++) {
						if (Integer.parseInt(list.get(i).getTimeline()) <= timeLine) {
							selection = i;
						}
					}
				}
				lvBabyMother.setSelection(selection);
			}

		};
		mMyAsyncTask.execute();
	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String t) {

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// rlBack is bound with click enabled, and its clicks end in onTouchBack.
		if (v == rlBack) {
			onTouchBack();
		}
	}

	@Override
	public void onTouchBack() {
		finish();
	}

	/****************** 宝宝变化界面适配器 *******************/
	public class BabyOrMotherChangeAdapter extends BaseAdapter {

		private Context context;

		public BabyOrMotherChangeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New row views are inflated and their child views cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.baby_or_mother_change_item, null);
				holder.tvDays = (TextView) convertView
						.findViewById(R.id.tv_baby_or_mother_days);
				holder.tvChange = (TextView) convertView
						.findViewById(R.id.tv_baby_or_mother_change);
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_baby_or_mother);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each row recomputes the confinement date and converts its timeline into a date array
			// whose first three entries are used as year, month and day.
			String birthday = PregnanceDateFormatUtil
					.getConfinementDate(aty);
			int[] dates = PregnanceDateFormatUtil
					.getTimeFromTimeLine(Integer.parseInt(list.get(position).getTimeline()),
							birthday,period);
			//获得妊娠日期
			int[] pregnancyTime=PregnanceDateFormatUtil.getPregnancyTime(Integer.parseInt(list.get(position).getTimeline()));
			// Pregnancy rows: a zero first value shows only days, otherwise weeks plus any
			// non-zero extra days; today's row ends with the today marker, other rows end with
			// month and day.
			if(Integer.parseInt(list.get(position).getTimeline())>0&&period==-1){
				if(pregnancyTime[0]==0){
					if(todayTimeLine==Integer.parseInt(list.get(position).getTimeline())){
						holder.linearLayout.setBackgroundResource(R.drawable.baobeifayu_jintian720);
						holder.tvDays.setText("怀孕\n"+pregnancyTime[1] + "天"+"\n今天");
						
					}else{
						
						holder.linearLayout.setBackgroundResource(R.drawable.baobeifayu_riqi720);
						holder.tvDays.setText("怀孕\n"+pregnancyTime[1] + "天"+"\n"+ dates[1] + "月" + dates[2] + "日");
					}
				}else{
					if(todayTimeLine==Integer.parseInt(list.get(position).getTimeline())){
						holder.linearLayout.setBackgroundResource(R.drawable.baobeifayu_jintian720);
						if(pregnancyTime[1]==0){
							holder.tvDays.setText("怀孕\n"+pregnancyTime[0] +"周"+"\n今天");
						}else{
							holder.tvDays.setText("怀孕\n"+pregnancyTime[0] +"周+"+pregnancyTime[1]+"天"+"\n今天");
						}
					}else{
						holder.linearLayout.setBackgroundResource(R.drawable.baobeifayu_riqi720);
						if(pregnancyTime[1]==0){
							holder.tvDays.setText("怀孕\n"+pregnancyTime[0] +"周"+"\n"+dates[1] + "月" + dates[2] + "日");
						}else{
							holder.tvDays.setText("怀孕\n"+pregnancyTime[0] +"周+"+pregnancyTime[1]+"天"+"\n"+dates[1] + "月" + dates[2] + "日");
						}
					}
				}
				// Rows with stat 1 get the special background, except the selected row and today's
				// row, which keep the background set above.
				if(list.get(position).getStat() == 1){
					// 特殊的颜色
					if(timeLine!=Integer.parseInt(list.get(position).getTimeline())&&todayTimeLine!=Integer.parseInt(list.get(position).getTimeline())){
					holder.linearLayout.setBackgroundResource(R.drawable.baobeifayu_teshuriqi720);
					}
				}
			} else if(Integer.parseInt(list.get(position).getTimeline())>0&&period==0){
				if(todayTimeLine==Integer.parseInt(list.get(position).getTimeline())){
					holder.linearLayout.setBackgroundResource(R.drawable.baobeifayu_jintian720);
					holder.tvDays.setText("宝宝\n"+DateUtil.remainDateToString(birthday, dates[0]+"-"+dates[1]+"-"+dates[2])+ "\n今天");
				}else{
					
					holder.linearLayout.setBackgroundResource(R.drawable.baobeifayu_riqi720);
					holder.tvDays.setText("宝宝\n"+DateUtil.remainDateToString(birthday, dates[0]+"-"+dates[1]+"-"+dates[2])+ "\n"+ dates[1] + "月" + dates[2] + "日");
				}
				//判断是否满月
				int[] fullDate=PregnanceDateFormatUtil.getTimeFromTimeLine(Integer.parseInt(list.get(position).getTimeline()),birthday,period);	
				String timeStr=fullDate[0]+"-"+fullDate[1]+"-"+fullDate[2];
				if(DateUtil.isFullMouth(birthday,timeStr)){
					// 特殊的颜色
					if(timeLine!=Integer.parseInt(list.get(position).getTimeline())&&todayTimeLine!=Integer.parseInt(list.get(position).getTimeline())){
					holder.linearLayout.setBackgroundResource(R.drawable.baobeifayu_teshuriqi720);
					}
				}
			}
			// The change text is set for every row; rows with timeline 0 or less, or with another
			// period, get only this text.
			if (type.equals("monther")) {
				holder.tvChange.setText(list.get(position)
						.getMotherstate());
			} else {
				holder.tvChange.setText(list.get(position)
						.getBabystate());
			}
			
			
			return convertView;
		}

	}

	/**
	 * Holds the three child views of one row so getView does not look them up again.
	 */
	private class ViewHolder {
		private TextView tvDays;
		private TextView tvChange;
		private LinearLayout linearLayout;
	}
	

	// 将天数转换为天/月/岁的描述
		public String getTime(int between) {
			// Converts a day count using 30-day months and 365-day years: 20 gives 20 days, 45
			// gives 1 month plus 15 days, 400 gives 1 year plus 1 month because 35 days remain;
			// negative counts fall into the days branch.
			String result = null;
			if(between<30){
				
				result = new StringBuilder(String.valueOf(between)).append("天").toString();
			}else if(30<=between && between<365){
				// An exact multiple of 30 omits the day part, e.g. 60 gives 2 months.
				if(between%30 == 0){
					result = new StringBuilder(String.valueOf(between/30)).append("个月").toString();
				}else{
					result = new StringBuilder(String.valueOf(between/30)).append("个月")
							.append("+").append(between%30).append("天").toString();
				}
			}else if(365<=between){
				result = new StringBuilder(String.valueOf(between/365)).append("岁啦").toString();
				// The month suffix is dropped when fewer than 30 days remain after whole years:
				// 370 gives only the year text.
				result = new StringBuilder(String.valueOf(result)).append(between%365/30 ==0 ?"":"+"+between%365/30+"个月").toString();
			}
			return result;
		}


	@Override
	public void setRootView() {
		setContentView(R.layout.baby_mother_change_activity);
	}
}
