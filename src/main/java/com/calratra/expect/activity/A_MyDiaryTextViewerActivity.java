/*
 * Shows one diary entry read-only and offers edit and delete from a bottom menu. The entity
 * arrives through getBundle under "entity" and is displayed as passed, including its stored week
 * text. Edit opens A_DealMyDiary for a result. When that returns MY_DIARY_RESULT_CODE, or after a
 * delete, this screen passes the same code back and finishes, so the list screen reloads.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.bean.MyDiaryEntityDAO;
import com.calratra.expect.service.WeatherService;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.view.MessageBoxDialog;
import com.calratra.expect.util.view.MessageBoxDialog.MessageBoxDialogItemClickListener;
import com.calratra.expect.util.view.WeatherDialog;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

public class A_MyDiaryTextViewerActivity extends MyActivity {
  @BindView(id = R.id.common_head_rl_back_in_head)
  private RelativeLayout rlBack;
  @BindView(id = R.id.common_head_iv_help_in_head)
  private ImageView ivHelp;
  @BindView(id = R.id.common_head_iv_share)
  private ImageView ivShare;
  @BindView(id = R.id.common_head_rl_help_in_head)
  private RelativeLayout rlHelp;
  @BindView(id = R.id.common_head_tv_title_in_head)
  private TextView tvTitle;

  @BindView(id = R.id.a_my_diary_text_viewer_tv_pregnant_week)
  private TextView tvPregnantWeek;

  @BindView(id = R.id.a_my_diary_text_viewer_tv_target_date)
  private TextView tvTargetDate;

  @BindView(id = R.id.a_my_diary_text_viewer_tv_content)
  private TextView tvContent;

  @BindView(id = R.id.a_my_diary_text_viewer_iv_weather)
  private ImageView ivWeather;
  
  private MyDiaryEntity diaryEntity;

  @Override
  public void getBundle(Bundle bundle) {
    diaryEntity = (MyDiaryEntity) bundle.getSerializable("entity");
  }

  @Override
  public void init() {
    ivHelp.setVisibility(View.GONE);
    ivShare.setVisibility(View.VISIBLE);
    // Both labels are formatted from the stored target date: month and day for the title, the full
    // date for the body.
    tvTitle.setText(DateUtil.datetimeToString(diaryEntity.getTargetDate(), null,
        "M月d日"));
    tvTargetDate.setText(DateUtil.datetimeToString(
        diaryEntity.getTargetDate(), null, "yyyy年M月d日"));
    // Shows the week text saved with the entry; it is not recomputed from the date.
    tvPregnantWeek.setText(diaryEntity.getInitPregnantWeeks());
    tvContent.setText(diaryEntity.getTextContent());
    // A temporary WeatherDialog is built only to get the weather map that resolves the icon.
    new WeatherService().setWeatherIcon(this,diaryEntity.getWeather(), new WeatherDialog(this).getWeatherMap(), ivWeather);
    setListener();
  }
  private void setListener() {
    rlBack.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // The header's help area opens the edit and delete menu.
    rlHelp.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        showEditDialog();
      }
    });
  }
  /**
   * The three lists are matched by index, giving label, color and listener for edit, delete and
   * cancel in that order. A new item must be added to all three at the same position.
   */
  protected void showEditDialog() {
    List<String> itemTexts = new ArrayList<String>();
    List<Integer> itemTextColors = new ArrayList<Integer>();
    List<MessageBoxDialogItemClickListener> MessageBoxDialogItemClickListener = new ArrayList<MessageBoxDialogItemClickListener>();
    itemTexts.add("编辑");
    itemTexts.add("删除");
    itemTexts.add("取消");
    
    itemTextColors.add(Color.parseColor("#23c12a"));
    itemTextColors.add(Color.parseColor("#fd3d2e"));
    itemTextColors.add(Color.parseColor("#137ef9"));
    
    MessageBoxDialogItemClickListener.add(new MessageBoxDialogItemClickListener() {
      
      @Override
      public void doSomeThing(MessageBoxDialog dialog, View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity",diaryEntity);
        Intent intent = new Intent(A_MyDiaryTextViewerActivity.this,A_DealMyDiary.class);
        intent.putExtras(bundle);
        // Reuses the list screen's request code; onActivityResult here checks only the result
        // code.
        startActivityForResult(intent,A_MyDiary.MY_DIARY_REQUEST_CODE);
        dialog.dismiss();
      }
    });
    MessageBoxDialogItemClickListener.add(new MessageBoxDialogItemClickListener() {
      
      @Override
      public void doSomeThing(final MessageBoxDialog dialog, View v) {
        // The delete runs at once with no confirmation; the result code makes the list screen
        // reload.
        new MyDiaryEntityDAO(A_MyDiaryTextViewerActivity.this).deleteOne(diaryEntity);
        dialog.dismiss();
        setResult(A_MyDiary.MY_DIARY_RESULT_CODE);
        finish();
        
      }
    });
    MessageBoxDialogItemClickListener.add(new MessageBoxDialogItemClickListener() {
      
      @Override
      public void doSomeThing(MessageBoxDialog dialog, View v) {
        dialog.dismiss();
      }
    });
    final MessageBoxDialog dialog = new MessageBoxDialog(this,R.style.message_box_dialog,itemTexts,itemTextColors,MessageBoxDialogItemClickListener);
    Window dialogWindow = dialog.getWindow();
    dialogWindow.setGravity(Gravity.BOTTOM);
    dialog.show();
  }
  @Override
  public void requestService() {

  }

  @Override
  public void doCommand(String josn) {
  }

  @Override
  public void setRootView() {
    this.setContentView(R.layout.a_my_diary_text_viewer);
    
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After a saved edit the shown content is out of date, so this screen passes the code on and
    // closes instead of refreshing.
    if(resultCode == A_MyDiary.MY_DIARY_RESULT_CODE){
      setResult(A_MyDiary.MY_DIARY_RESULT_CODE);
      finish();
    }
  }
  @Override
  public void onTouchBack() {
    super.onTouchBack();
    finish();
  }
}
