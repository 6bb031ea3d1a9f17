/*
 * Creates automatic diary entries when the user plays prenatal music, logs a weight, checks off a
 * to-do item or counts fetal movements, and stores them through MyDiaryEntityDAO. Each save method
 * fills a fresh MyDiaryEntity with a foreign type, often a foreign ID, target and record dates, a
 * pregnancy period and generated text, then saves it. It then re-reads the row with selectLastOne
 * and passes it to updateDiaryWeather, which writes the weather back later if the weather request
 * succeeds. Any exception is caught and passed to ToastUtil.printErr, so a failure leaves either
 * no entry or an entry without weather.
 */
package com.calratra.expect.service;

import android.content.Context;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.activity.U_NewWeightLog;
import com.calratra.expect.activity.U_ToDoList;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.bean.MyDiaryEntityDAO;
import com.calratra.expect.bean.U_FetalMovementEntity;
import com.calratra.expect.bean.U_ProgestationWeightEntity;
import com.calratra.expect.bean.U_ProgestationWeightEntityDAO;
import com.calratra.expect.bean.U_RecordWeightLogListEntity;
import com.calratra.expect.bean.U_RecordWeightLogListItemDAO;
import com.calratra.expect.bean.U_ToDoListEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceWeightFormatUtil;
import com.calratra.expect.util.ToastUtil;

import java.util.Date;
import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

/**
 * Holds no state; every method builds its own DAOs from the given context.
 */
public class MyDiaryService {
	
	/**
	 * 音乐自动加入日记
	 * @param context
	 */
	public void saveAsDiaryFromMusic(MyActivity context) {
		try {
			MyDiaryEntity diaryEntity = new MyDiaryEntity();
			//set foreignType
			diaryEntity.setForeignType(MyDiaryEntity.FOREIGN_TYPES.get("胎教音乐"));
			//set targetDate
			String date = DateUtil.datetimeToString(new Date(), null);
			// Target and record dates are the same timestamp here, because the music entry
			// describes the current moment.
			diaryEntity.setTargetDate(date);
			//set recordDate
			diaryEntity.setRecordDate(date);
			//set initPregnantWeeks
			UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
			// A missing user record makes the next line throw; the catch block then reports it and
			// nothing is saved.
			UserMsgEntity userMsgEntity = userMsgEntityDAO.select();
			// Only the text before the first space of the formatted timestamp is passed, matching
			// the "yyyy-MM-dd" form used by the weight-log paths. It is compared against the
			// user's selected date to get the pregnancy period.
			diaryEntity.setInitPregnantWeeks(PregnanceDateFormatUtil.segmentPeriod(date.split(" ")[0], userMsgEntity.getSelectUseDate()));
			{
				//set textContent
				String textContent = "今天给宝宝听了胎教音乐，宝宝你要变得更聪明呦~~~";
				diaryEntity.setTextContent(textContent);
			}
			
			MyDiaryEntityDAO diaryEntityDAO = new MyDiaryEntityDAO(context);
			// Save must run before selectLastOne, or the weather update would act on an older
			// entry.
			diaryEntityDAO.save(diaryEntity);
			
			diaryEntity = diaryEntityDAO.selectLastOne();
			updateDiaryWeather(context, diaryEntity, diaryEntityDAO);
		} catch (Exception e) {
			ToastUtil.printErr(e);
		}
		
	}
	
	/**
	 * Links the diary to the most recently stored weight record, so it must be called after that
	 * record has been saved.
	 */
	public void saveAsMyDiaryFromWeightLog(Context context) {
		try {
			MyDiaryEntity diaryEntity = new MyDiaryEntity();
			{
				//set foreignType
				diaryEntity.setForeignType(MyDiaryEntity.FOREIGN_TYPES.get(U_NewWeightLog.class.getCanonicalName()));
				//set foreignID 
				U_RecordWeightLogListItemDAO u_RecordWeightLogListItemDAO = new U_RecordWeightLogListItemDAO(context);
				// If no weight record exists this is null and the next line throws, which is
				// caught below.
				U_RecordWeightLogListEntity.U_RecordWeightLogListItem lastRecordWeightItem = u_RecordWeightLogListItemDAO.selectLastOne();
				diaryEntity.setForeignID(lastRecordWeightItem.id);
				//set targetDate
				diaryEntity.setTargetDate(DateUtil.datetimeToString(lastRecordWeightItem.getDate(), null));
				//set recordDate
				diaryEntity.setRecordDate(DateUtil.datetimeToString(new Date(), null));
				//set imageUrls
				if(lastRecordWeightItem.photo!=null){
					// The "file=" prefix marks a local photo path; a non-empty value would make
					// setDiaryType choose type 1.
					diaryEntity.setImageUrls("file="+lastRecordWeightItem.photo);
				}
				//set initPregnantWeeks
				UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
				UserMsgEntity userMsgEntity = userMsgEntityDAO.select();
				diaryEntity.setInitPregnantWeeks(PregnanceDateFormatUtil.segmentPeriod(DateUtil.datetimeToString(lastRecordWeightItem.getDate(), "yyyy-MM-dd"), userMsgEntity.getSelectUseDate()));
				//set textContent
				U_ProgestationWeightEntityDAO progestationWeightEntityDAO = new U_ProgestationWeightEntityDAO(context);
				List<U_ProgestationWeightEntity> progestationWeightEntities = progestationWeightEntityDAO.select();
				String textContent = null;
				// The current weight minus the first pre-pregnancy weight record, for example 62.5
				// − 55 = 7.5, which gives the "increased by" text. An empty list or a non-numeric
				// weight throws and is caught.
				Float cut = Float.valueOf(lastRecordWeightItem.weight)-Float.valueOf(progestationWeightEntities.get(0).getWeight());
				String res = PregnanceWeightFormatUtil.format(cut, null);
				if(cut>0){
					textContent = "今天测量了体重，是"+lastRecordWeightItem.weight+"公斤，比孕前增加了"+ res +"公斤。";
				}else if(cut<0){
					// Any minus sign in the formatted difference is removed, because the wording
					// already says "lighter". For example, a cut of −1.2 is shown as 1.2.
					textContent = "今天测量了体重，是"+lastRecordWeightItem.weight+"公斤，比孕前轻了"+res.replace("-", "")+"公斤。";
				}else {
					textContent = "今天测量了体重，是"+lastRecordWeightItem.weight+"公斤，没什么变化。";
				}
				diaryEntity.setTextContent(textContent);
			}
			
			MyDiaryEntityDAO diaryEntityDAO = new MyDiaryEntityDAO(context);
			diaryEntityDAO.save(diaryEntity);
			diaryEntity = diaryEntityDAO.selectLastOne();
			updateDiaryWeather(context, diaryEntity, diaryEntityDAO);
		} catch (Exception e) {
			ToastUtil.printErr(e);
		}
	}
	
	/**
	 * Rebuilds the entry for an edited weight record and passes it to updateOneWithForeignkey with
	 * the same foreign type and ID. Unlike the save paths it inserts nothing and does not fetch
	 * weather.
	 */
	public void updateMyDiaryFromWeightLog(Context context,
			U_RecordWeightLogListEntity.U_RecordWeightLogListItem item) {
		try {
			MyDiaryEntity diaryEntity = new MyDiaryEntity();
			{
				//set foreignType
				diaryEntity.setForeignType(MyDiaryEntity.FOREIGN_TYPES.get(U_NewWeightLog.class.getCanonicalName()));
				//set foreignID 
				diaryEntity.setForeignID(item.id);
				//set targetDate
				diaryEntity.setTargetDate(DateUtil.datetimeToString(item.getDate(), null));
				//set recordDate
				diaryEntity.setRecordDate(DateUtil.datetimeToString(new Date(), null));
				//set imageUrls
				if(item.photo!=null){
					diaryEntity.setImageUrls("file="+item.photo);
				}
				//set initPregnantWeeks
				UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
				UserMsgEntity userMsgEntity = userMsgEntityDAO.select();
				diaryEntity.setInitPregnantWeeks(PregnanceDateFormatUtil.segmentPeriod(DateUtil.datetimeToString(item.getDate(), "yyyy-MM-dd"), userMsgEntity.getSelectUseDate()));
				//set textContent
				U_ProgestationWeightEntityDAO progestationWeightEntityDAO = new U_ProgestationWeightEntityDAO(context);
				List<U_ProgestationWeightEntity> progestationWeightEntities = progestationWeightEntityDAO.select();
				String textContent = null;
				Float cut = Float.valueOf(item.weight)-Float.valueOf(progestationWeightEntities.get(0).getWeight());
				String res = PregnanceWeightFormatUtil.format(cut, null);
				if(cut>0){
					textContent = "今天测量了体重，是"+item.weight+"公斤，比孕前增加了"+ res +"公斤。";
				}else if(cut<0){
					textContent = "今天测量了体重，是"+item.weight+"公斤，比孕前轻了"+res.replace("-", "")+"公斤。";
				}else {
					textContent = "今天测量了体重，是"+item.weight+"公斤，没什么变化。";
				}
				diaryEntity.setTextContent(textContent);
			}
			
			MyDiaryEntityDAO diaryEntityDAO = new MyDiaryEntityDAO(context);
			diaryEntityDAO.updateOneWithForeignkey(diaryEntity);
		} catch (Exception e) {
			ToastUtil.printErr(e);
		}
	}
	
	/**
	 * One method both adds and removes the diary entry, depending on the item's status.
	 */
	public void saveAsMyDiaryFromToDoList(Context context,
			U_ToDoListEntity.U_ToDoListItem item) {
		try {
			MyDiaryEntity diaryEntity = new MyDiaryEntity();
			{
				//set foreignType
				diaryEntity.setForeignType(MyDiaryEntity.FOREIGN_TYPES.get(U_ToDoList.class.getCanonicalName()));
				//set foreignID 
				diaryEntity.setForeignID(item.id);
				//set targetDate
				String date = DateUtil.datetimeToString(new Date(), null);
				diaryEntity.setTargetDate(date);
				//set recordDate
				diaryEntity.setRecordDate(date);
				//set initPregnantWeeks
				UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
				UserMsgEntity userMsgEntity = userMsgEntityDAO.select();
				diaryEntity.setInitPregnantWeeks(PregnanceDateFormatUtil.segmentPeriod(date.split(" ")[0], userMsgEntity.getSelectUseDate()));
				//set textContent
				String textContent = "今天囤了"+item.getNum()+item.getTitle()+"，购物的感觉太爽了~";
				diaryEntity.setTextContent(textContent);
			}
			
			MyDiaryEntityDAO diaryEntityDAO = new MyDiaryEntityDAO(context);
			// Status −1 deletes the entry keyed by foreign type and ID, and status 1 saves a new
			// one. Any other status builds the entity but writes nothing.
			if(item.status==-1){
				//delete my diary
				diaryEntityDAO.deleteOneWithForeignkey(diaryEntity);
			}else if(item.status==1){
				//save my diary
				diaryEntityDAO.save(diaryEntity);
				diaryEntity = diaryEntityDAO.selectLastOne();
				updateDiaryWeather(context, diaryEntity, diaryEntityDAO);
			}
		} catch (Exception e) {
			ToastUtil.printErr(e);
		}
	}

	/**
	 * The entry time is now, not the time the counting session started.
	 */
	public void saveAsMyDiaryFromFetalMovement(Context context,
			U_FetalMovementEntity.U_FetalMovementItem item) {
		try {
			MyDiaryEntity diaryEntity = new MyDiaryEntity();
			{
				//set foreignType
				diaryEntity.setForeignType(MyDiaryEntity.FOREIGN_TYPES.get(U_FetalMovement.class.getCanonicalName()));
				//set foreignID 
				diaryEntity.setForeignID(item.getId());
				//set targetDate
				String date = DateUtil.datetimeToString(new Date(), null);
				diaryEntity.setTargetDate(date);
				//set recordDate
				diaryEntity.setRecordDate(date);
				//set initPregnantWeeks
				UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
				UserMsgEntity userMsgEntity = userMsgEntityDAO.select();
				diaryEntity.setInitPregnantWeeks(PregnanceDateFormatUtil.segmentPeriod(date.split(" ")[0], userMsgEntity.getSelectUseDate()));
				//set textContent
				String[] ss = item.getDuration().split(":");
				// The duration is parsed as "minutes:seconds", so "2:30" gives 150 seconds, or 2.5
				// minutes. A value without a colon throws and is caught.
				int durationInSeconds = Integer.valueOf(ss[0])*60+Integer.valueOf(ss[1]);
				float duration = durationInSeconds/60f;
				// The hour is the part of the timestamp after the space and before the first
				// colon; Integer.valueOf turns "09" into 9. The minutes are rounded up, so 2.5
				// becomes 3.
				String textContent = "今天"+Integer.valueOf(date.split(" ")[1].split(":")[0])+"点数了胎动，宝宝在"+Math.round(Math.ceil(duration))+"分钟内动了"+item.getMovements()+"次。";
				diaryEntity.setTextContent(textContent);
			}
			
			MyDiaryEntityDAO diaryEntityDAO = new MyDiaryEntityDAO(context);
			//save my diary
			diaryEntityDAO.save(diaryEntity);
			
			diaryEntity = diaryEntityDAO.selectLastOne();
			updateDiaryWeather(context, diaryEntity, diaryEntityDAO);
		} catch (Exception e) {
			ToastUtil.printErr(e);
		}
	}

	/**
	 * set type
	 * @param diaryEntity
	 * @return
	 */
	public MyDiaryEntity setDiaryType(MyDiaryEntity diaryEntity){
		// A non-empty image URL string gives type 1 (with picture); null or empty gives type 2.
		if(!StringUtils.isEmpty(diaryEntity.getImageUrls())){
			diaryEntity.setType(1);
		}else{
			diaryEntity.setType(2);
		}
		return diaryEntity;
	}
	
	/**
	 * The call is asynchronous and returns at once. On success the weather string is stored and
	 * the row is rewritten with updateOne; on failure the entry keeps no weather.
	 */
	public void updateDiaryWeather(final Context context,final MyDiaryEntity diaryEntity,final MyDiaryEntityDAO diaryEntityDAO){
		//Loading weather
		WeatherService weatherService = new WeatherService();
		weatherService.getWeather(context, new WeatherService.WeatherCallBack() {
			
			@Override
			public void onSuccess(String weather) {
				diaryEntity.setWeather(weather);
				diaryEntityDAO.updateOne(diaryEntity);
			}

			@Override
			public void onFailure() {
			}
		});
	}

}
