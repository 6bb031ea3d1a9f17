/*
 * Creates a new diary entry or edits an existing one, then saves it through MyDiaryEntityDAO. The
 * caller passes an entity under "entity" to getBundle. init then either replaces it with the
 * stored copy, or builds a fresh one stamped with the current time and requests weather. The
 * content field, speech recognition, the date picker, the weather dialog and the picture viewer
 * result all write onto the shared diaryEntity field. The OK button copies the on-screen date,
 * week and text onto it, saves it, returns MY_DIARY_RESULT_CODE and finishes.
 */
package com.calratra.expect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.AudioRecognitioner;
import com.calratra.expect.appwidget.DateTimePickDialog;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.bean.MyDiaryEntityDAO;
import com.calratra.expect.bean.ShortcutPictureEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.service.WeatherService;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.LocationUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.A_MyDiaryImagesAdapter;
import com.calratra.expect.util.view.WeatherDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class A_DealMyDiary extends MyActivity {
  @BindView(id = R.id.a_deal_my_diary_iv_audio)
  private ImageView ivAudio;
  @BindView(id = R.id.a_deal_my_diary_gv_images)
  private GridView nsgvImages;
  @BindView(id = R.id.a_deal_my_diary_tv_pregnant_week)
  private TextView tvPregnantWeek;

  @BindView(id = R.id.a_deal_my_diary_et_content)
  private TextView etContent;

  @BindView(id = R.id.a_deal_my_diary_tv_target_date)
  private TextView tvTargetDate;

  @BindView(id = R.id.a_deal_my_diary_tv_ok)
  private TextView tvOK;

  @BindView(id = R.id.a_deal_my_diary_tv_cancel)
  private TextView tvCancel;
  @BindView(id = R.id.a_deal_my_diary_iv_weather)
  private ImageView ivWeather;

  /**
   * Used only to post the weather request, so it runs as a later main-thread message after init
   * returns.
   */
  private Handler handler = new Handler();

  /**
   * The one entry every callback reads or writes; the OK handler saves it as it stands.
   */
  private MyDiaryEntity diaryEntity;

  private MyDiaryEntityDAO dao;

  private A_MyDiaryImagesAdapter adapter;
  
  private WeatherDialog weatherDialog;
  /**
   * Weather entries taken from the dialog, used to turn a stored weather value back into an icon.
   */
  private HashMap<String, WeatherDialog.WeatherEntity> weatherEntities;
  
  public void getBundle(Bundle bundle) {
    // A missing "entity" key leaves diaryEntity null, which init treats as a new entry.
    diaryEntity = (MyDiaryEntity) bundle.getSerializable("entity");
  }
  
  @Override
  public void init() {
    weatherDialog = new WeatherDialog(this, R.style.myDialogStyleBottom);
    weatherEntities = weatherDialog.getWeatherMap();
    
    dao = new MyDiaryEntityDAO(this);
    if (diaryEntity != null) {
      // The copy returned by selectById replaces the passed object, so the screen shows the stored
      // row.
      diaryEntity = dao.selectById(diaryEntity);
      etContent.setText(diaryEntity.getTextContent());
      new WeatherService().setWeatherIcon(this,diaryEntity.getWeather(), weatherEntities, ivWeather);
    } else {
      diaryEntity = new MyDiaryEntity();
      // Both dates start at the current timestamp; the target date later follows the picker, and
      // the record date is reset on save.
      String date = DateUtil.timestampToString(new Date(),"yyyy-MM-dd HH:mm:ss");
      diaryEntity.setTargetDate(date);
      diaryEntity.setRecordDate(date);
      // Weather is requested only for new entries; an existing entry keeps its stored weather.
      getWeather();
    }
    tvPregnantWeek.setText(PregnanceDateFormatUtil.getPregnantState(A_DealMyDiary.this, diaryEntity.getTargetDate()));
    // Shows the stored "yyyy-MM-dd HH:mm:ss" value as "yyyy年M月d日". The OK handler and the picker
    // seed parse this text back with the same pattern, so the two formats must stay in step.
    tvTargetDate.setText(DateUtil.datetimeToString(diaryEntity.getTargetDate(), "yyyy-MM-dd HH:mm:ss", "yyyy年M月d日"));
    diaryEntity.setTextContent(diaryEntity.getTextContent());

    adapter = new A_MyDiaryImagesAdapter(this, diaryEntity, true, null);
    nsgvImages.setAdapter(adapter);

    // The adapter refresh runs as a later main-thread message; onActivityResult uses the same path
    // after images change.
    updateHandler.sendEmptyMessage(0);
    initAudioObject();
    setListener();
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  /**
   * Pushes the current diaryEntity into the image grid; the message itself is ignored.
   */
  private Handler updateHandler = new Handler() {
    public void handleMessage(Message msg) {
      adapter.setData(diaryEntity);
    }
  };
  protected DateTimePickDialog dateDialog;
  private AudioRecognitioner audioRecognitioner;

  private void initAudioObject() {
    audioRecognitioner = new AudioRecognitioner(this);
    audioRecognitioner.setAudioDialogCallback(new AudioRecognitioner.AudioDialogCallback() {

      @Override
      public void onResult(String results, boolean islast) {
        showAudioText(results, islast);
      }

      @Override
      public void onError(SpeechError error) {
        Toast.makeText(A_DealMyDiary.this, error.getErrorDescription(),
            2000).show();
        audioRecognitioner.dismissDialog();
      }
    });
  }

  /**
   * Each chunk is appended at the end of the text, not at the cursor; the dialog closes only on
   * the final chunk.
   */
  protected void showAudioText(String results, boolean islast) {
    etContent.append(results);
    if (islast) {
      audioRecognitioner.dismissDialog();
    }
  }

  private void getWeather() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        requestWeatherService();
      }
    });
  }

  /**
   * Date picker callback. The first space-separated token of testDate becomes the shown date. With
   * 年 and 月 turned into "-" and 日 dropped, the date is checked against the user's selected date to
   * get the period text, and the target date is stored in "yyyy-MM-dd HH:mm:ss". Any exception
   * goes to ToastUtil.printErr, and fields set before the failing step keep their new values.
   */
  private void computeTitleDate(String testDate) {
    try {
      //get selected user confinement date 
      UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
      // Keeps only the part of the stored date before the first space.
      String selectedUseDate = dao.select().getSelectUseDate().split(" ")[0];

      tvTargetDate.setText(testDate.split(" ")[0]);
      String periodDesc = PregnanceDateFormatUtil.segmentPeriod(testDate
          .replace("年", "-").replace("月", "-").replace("日", ""), selectedUseDate);
      tvPregnantWeek.setText(periodDesc);
      diaryEntity.setTargetDate(DateUtil.datetimeToString(testDate,
          "yyyy年M月d日", "yyyy-MM-dd HH:mm:ss"));
    } catch (Exception e) {
      ToastUtil.printErr(e);
    }
  }

  private void setListener() {
    tvCancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel goes through onTouchBack so location stops; nothing is saved.
        A_DealMyDiary.this.onTouchBack();
      }
    });
    tvOK.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (!StringUtils.isEmpty(etContent.getText().toString())) {
          // The title is the shown date text followed directly by the pregnancy week text.
          diaryEntity.setTitle(tvTargetDate.getText().toString()
              + tvPregnantWeek.getText().toString());
          diaryEntity.setTextContent(etContent.getText().toString());
          // The date part comes from the shown date and the time part from the current clock, so
          // no picked time survives.
          String targetDate = DateUtil.datetimeToString(tvTargetDate
              .getText().toString(), "yyyy年M月d日", "yyyy-MM-dd")
              + " "
              + DateUtil.datetimeToString(new Date(), "HH:mm:ss");
          diaryEntity.setTargetDate(targetDate);
          diaryEntity.setInitPregnantWeeks(tvPregnantWeek.getText()
              .toString());
          // Weather is read from the icon view's tag, not from diaryEntity's weather field.
          diaryEntity.setWeather((String) ivWeather.getTag());
          String date = DateUtil.datetimeToString(new Date(),
              "yyyy-MM-dd HH:mm:ss");
          diaryEntity.setRecordDate(date);
          diaryEntity.setForeignType(MyDiaryEntity.FOREIGN_TYPES.get(A_DealMyDiary.class.getCanonicalName()));
          // The save is issued before setResult and finish, so the list screen's reload on
          // MY_DIARY_RESULT_CODE comes after it.
          requestService();
          setResult(A_MyDiary.MY_DIARY_RESULT_CODE);
          finish();
        } else {
          Toast.makeText(A_DealMyDiary.this,
              "生活那么美好，总有可以记录的，就写点什么吧！", 1000).show();
        }
      }
    });
    tvTargetDate.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker is seeded with the shown date plus a fixed midnight time.
        dateDialog = new DateTimePickDialog(A_DealMyDiary.this,
            tvTargetDate.getText().toString() + " 00:00", null, null);
        dateDialog.setCallBack(new DateTimePickDialog.CallBack() {

          @Override
          public void doSomething(String dateTime) {
            computeTitleDate(dateTime);
          }
        });
        try {
          dateDialog.dateTimePicKDialog();
        } catch (ParseException e) {
          ToastUtil.printErr(e);
        }
      }
    });
    ivAudio.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Any nonzero return code counts as a failed start.
        int returncode = audioRecognitioner.startAudioListening();

        if (returncode != 0) {
          Toast.makeText(A_DealMyDiary.this,
              "开小差了，开始失败了呀！", 1000).show();
        }
      }
    });
    ivWeather.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        showWeatherDialog();
      }
    });
    weatherDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override  
              public void onCancel(DialogInterface dialog) {  
              }  
          }); 
    weatherDialog.setOnWeatherClickListener(new WeatherDialog.OnWeatherClickListener() {
      
      @Override
      public void weatherClickListener(WeatherDialog.WeatherEntity weatherEntity) {
        // Stores the picked weather name on the entity, then refreshes the icon from it.
        diaryEntity.setWeather(weatherEntity.weather);
        new WeatherService().setWeatherIcon(A_DealMyDiary.this,diaryEntity.getWeather(), weatherEntities, ivWeather);

        weatherDialog.dismiss();
        
      }
    });
    
  }
  
  protected void showWeatherDialog() {
    Window dialogWindow = weatherDialog.getWindow();  
    dialogWindow.setGravity(Gravity.BOTTOM);
    weatherDialog.show();
  }

  public void requestWeatherService() {
    new WeatherService().getWeather(this, diaryEntity, weatherDialog.getWeatherMap(), ivWeather);
  }

  @Override
  public void requestService() {
    doCommand("");
  }

  /**
   * Saves the entity locally; the string argument is ignored.
   */
  @Override
  public void doCommand(String josn) {
    dao.save(diaryEntity);
  }

  @Override
  public void setRootView() {

    this.setContentView(R.layout.a_deal_my_diary);
  }

  @Override
  public void onTouchBack() {
    // Location is stopped before the base back handling and finish.
    LocationUtil.stopLocation();
    super.onTouchBack();
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful return from the picture viewer changes the images; other results are
    // ignored.
    if (requestCode == ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_REQUEST
        && resultCode == ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_RESULT_OK) {
      ArrayList<ShortcutPictureEntity> entities = (ArrayList<ShortcutPictureEntity>) data
          .getSerializableExtra("entities");
      ArrayList<ShortcutPictureEntity> hasModifiedEntities = (ArrayList<ShortcutPictureEntity>) data
          .getSerializableExtra("hasModifiedEntities");
      // Builds "file=<url>&" for each returned entity, then drops the trailing "&". For URLs a and
      // b the result is "file=a&file=b"; an empty list gives an empty string, which clears the
      // images.
      StringBuffer buffer = new StringBuffer();
      if (entities.size() > 0) {
        for (int i = 0; i < entities.size(); i++) {
          buffer.append("file=" + entities.get(i).getImageUrl() + "&");
        }
        buffer.deleteCharAt(buffer.length() - 1);

      }
      diaryEntity.setImageUrls(buffer.toString());
      updateHandler.sendEmptyMessage(0);
    }
  }
}
