/*
 * Lists all saved diary entries. The list is loaded from MyDiaryEntityDAO inside handler. init
 * triggers that load once, and onActivityResult triggers it again whenever a child screen returns
 * MY_DIARY_RESULT_CODE.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.bean.MyDiaryEntityDAO;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.A_MyDiaryAdapter;

import java.util.List;

import org.kymjs.aframe.ui.BindView;

public class A_MyDiary extends MyActivity {
  /**
   * Request and result codes shared with the edit and viewer screens; only the result code is
   * checked here.
   */
  public final static int MY_DIARY_REQUEST_CODE = 3383569;
  public final static int MY_DIARY_RESULT_CODE = 3383570;
  
  @BindView(id = R.id.common_head_rl_back_in_head)
  private RelativeLayout rlBack;
  
  @BindView(id = R.id.common_head_tv_title_in_head)
  private TextView tvTitle;
  @BindView(id = R.id.common_head_rl_help_in_head)
  private RelativeLayout rlHelp;
  @BindView(id = R.id.a_my_diary_lv_list)
  private ListView lvListView;


  private A_MyDiaryAdapter adapter;
  private List<MyDiaryEntity> diaryEntities;


  /**
   * Each message reloads the whole list from the database and hands it to the adapter; the message
   * itself is ignored.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      MyDiaryEntityDAO dao = new MyDiaryEntityDAO(A_MyDiary.this);
      diaryEntities = dao.selectAll();
      adapter.setData(diaryEntities);
    }
  };

  @Override
  public void getBundle(Bundle bundle) {

  }
  
  @Override
  public void init() {
    tvTitle.setText("我的孕育时光");
    rlHelp.setVisibility(View.GONE);
    // diaryEntities is not loaded yet when the adapter is built; the first handler message
    // supplies the data.
    adapter = new A_MyDiaryAdapter(this, diaryEntities);
    lvListView.setAdapter(adapter);
    handler.sendEmptyMessage(0);
    setListener();
  }

  private void setListener() {
    rlBack.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        A_MyDiary.this.onTouchBack();
      }
    });
    lvListView.setOnScrollListener(new AbsListView.OnScrollListener(){

      @Override
      public void onScrollStateChanged(AbsListView arg0, int arg1) {
        
      }

      @Override
      public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        // Only logs the first visible child's top offset with the scroll arguments; the list
        // itself is unchanged.
        View c = arg0.getChildAt(0);
        int top = 0;
        if(c !=null){
          top = c.getTop();
        }
        ToastUtil.log("onScroll", " arg0= "+top+" arg1= "+arg1+" arg2= "+arg2+" arg3= "+arg3);
      }
    
    });
  }



  @Override
  public void requestService() {


  }

  @Override
  public void doCommand(String josn) {
 

  }

  @Override
  public void setRootView() {
    this.setContentView(R.layout.a_my_diary);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any request that comes back with MY_DIARY_RESULT_CODE triggers a reload, whatever its
    // request code.
    if(resultCode == MY_DIARY_RESULT_CODE){
      handler.sendEmptyMessage(0);
    }
  }

  @Override
  public void onTouchBack() {
    super.onTouchBack();
    finish();
  }
}
