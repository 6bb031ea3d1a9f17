/*
 * Lets the user add a new weight log, or edit one passed in under the "item" key, then stores it
 * through U_RecordWeightLogListItemDAO and closes. getBundle picks the mode and the starting
 * values. It must run before init, which reads isNewLog, item, initialValue and initDateTime to
 * fill the wheel, the weight label, the date label and the photo. After that, the wheel writes
 * each value into tvWeight, the date dialog writes into tvDate, and onActivityResult keeps the
 * chosen photo path in pathName. The save handler reads those three back, so they carry the user's
 * input into the stored record.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.DateTimePickDialog;
import com.calratra.expect.appwidget.TuneWheel;
import com.calratra.expect.bean.U_ProgestationWeightEntity;
import com.calratra.expect.bean.U_ProgestationWeightEntityDAO;
import com.calratra.expect.bean.U_RecordWeightLogListEntity;
import com.calratra.expect.bean.U_RecordWeightLogListEntity.U_RecordWeightLogListItem;
import com.calratra.expect.bean.U_RecordWeightLogListItemDAO;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.TakePhotoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.kymjs.aframe.http.KJFileParams;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;

public class U_NewWeightLog extends MyActivity{
    
    //切换Dialog文字
    @BindView(id = R.id.u_new_weight_log_tv_date)
    private TextView tvDate;
    //数字滚轮
    @BindView(id = R.id.u_new_weight_log_tw_tune_wheel)
    private TuneWheel twWheel;
    //切换Dialog
    @BindView(id = R.id.u_new_weight_log_ll_date)
    private LinearLayout llDate;
    //体重文字
    @BindView(id = R.id.u_new_weight_log_tv_weight)
    private TextView tvWeight;
    //回退按钮
    @BindView(id = R.id.u_new_weight_log_rl_back_in_head)
    private RelativeLayout rlBack;
    //拍照按钮
    @BindView(id = R.id.u_new_weight_log_iv_camera)
    private ImageView ivCamera;
    //保存按钮
    @BindView(id = R.id.u_new_weight_log_tv_save_in_head)
    private TextView tvSave;
    //标题
    @BindView(id = R.id.u_new_weight_log_tv_title_in_head)
    private TextView tvTitle;
    //数字盘的起始值
    private Float initialValue = Float.valueOf("50");
    //待上传的图片
    private Bitmap upBmp;
    //体重
    private String weight;
    /**
     * True unless getBundle received an item; it decides between save and update and which start
     * value init gives the wheel.
     */
    private boolean isNewLog=true;
    /**
     * Path of a photo picked on this screen; while null, save leaves the record's existing photo
     * as it is.
     */
    protected String pathName;
    /**
     * Held in the form yyyy年M月d日 HH:mm. The date dialog's callback never changes it, so the dialog
     * opens at this same value each time.
     */
    private String initDateTime = null;
    /**
     * The record being edited; in new-log mode it stays null until the save handler builds one.
     */
    private U_RecordWeightLogListEntity.U_RecordWeightLogListItem item;
    protected U_RecordWeightLogListItemDAO dao;


    
    @Override
    public void getBundle(Bundle bundle) {
        
        // A missing key gives null and selects new-log mode, which is how U_RecordWeight's add
        // button opens this screen with an empty bundle.
        item = (U_RecordWeightLogListItem) bundle.get("item");
        dao = new U_RecordWeightLogListItemDAO(this);
        
        if(item!=null){
            isNewLog=false;
            if(item.date!=null){
                // An edited record without a date is shown with the current time instead.
                initDateTime = DateUtil.timestampToString(item.date, "yyyy年M月d日 HH:mm");
            }else{
                initDateTime = DateUtil.timestampToString(new Date(), "yyyy年M月d日 HH:mm");
            }
            
        }else{
            isNewLog=true;
            initDateTime = DateUtil.timestampToString(new Date(), "yyyy年M月d日 HH:mm");
            //以最近一条记录或孕前体重作为滚轮起始值
            List<U_RecordWeightLogListItem> uList = dao.selectAll();
            // Start value order: the first log from selectAll, else the first stored pre-pregnancy
            // weight, else the default 50. For example, with no logs and a stored weight of
            // "48.5", the wheel starts at 48.5.
            if(uList.size()!=0){
                // Float.valueOf throws NumberFormatException if the stored weight text is not a
                // number.
                initialValue = Float.valueOf(uList.get(0).weight);
            }else{
                U_ProgestationWeightEntityDAO dao = new U_ProgestationWeightEntityDAO(this);
                List<U_ProgestationWeightEntity> pList = dao.select();
                if(pList.size()!=0){
                    initialValue = Float.valueOf(pList.get(0).getWeight());
                }
            }
            
        }
    }

    @Override
    public void init() {
        
        ivCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        if(!isNewLog){
            // Edit mode starts the wheel at the stored weight and uses the same other two
            // arguments as new mode.
            twWheel.initViewParam(Float.valueOf(item.weight), 200, 10);
            tvWeight.setText(DateUtil.timestampToString(item.date, "yyyy年MM月dd日"));
            tvWeight.setText(item.weight);
            if(item.photo!=null){
                // item.photo holds a plain file path, so the file scheme is prepended for the
                // image loader.
                MyImageLoader.getInstance(this).displayImage("file://"+item.photo, ivCamera);
            }
            tvTitle.setText("修改记录");
        }else{
            twWheel.initViewParam(initialValue, 200, 10);
            tvWeight.setText(initialValue + "");
        }
        // Only the text before the first space is shown, so the time of day never appears on this
        // screen.
        tvDate.setText(initDateTime.split(" ")[0]);
        setListener();
    }
    
    private void setListener() {
        //重量滚轮变化监听
        twWheel.setValueChangeListener(new TuneWheel.OnValueChangeListener() {

            @Override
            public void onValueChange(float value) {
                // This label is what the save handler stores as the weight, so it must hold the
                // exact wheel value, e.g. 52.5f becomes "52.5".
                tvWeight.setText(value + "");
            }
        });
        
        //保存按钮点击事件
        tvSave.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try{
                    weight = tvWeight.getText().toString();
                    if(isNewLog){
                        // Only new-log mode builds a record here; edit mode changes the object
                        // passed in and updates it under its existing identity.
                        item = new U_RecordWeightLogListItem();
                    }
                    
                    // When no photo was picked, the record keeps whatever photo it already had.
                    if(pathName!=null){
                        item.photo = pathName;
                    }
                    item.weight = weight;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    // The label was written with M and d but is parsed with MM and dd.
                    // SimpleDateFormat still accepts one or two digits because 年, 月 and 日 separate
                    // the numbers. The time is lost, so the stored date is midnight of the chosen
                    // day.
                    Date date = sdf.parse(tvDate.getText().toString());
                    item.date = date;
                    
                    if(isNewLog){
                        dao.save(item);
                    }else{
                        dao.update(item);
                    }
                    
                    // Reached only after the record is stored; on a ParseException the handler
                    // logs it and the screen stays open.
                    finish();
                } catch(ParseException e){
                    ToastUtil.log("tvSave.setOnClickListener", e.getMessage());
                }
            }
        });
        
        //相机按钮点击事件
        ivCamera.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                TakePhotoDialog tpd = new TakePhotoDialog(U_NewWeightLog.this, R.style.TakePhotoDialog);           
                tpd.show();     
            }
        });
        
        //返回按钮点击事件
        rlBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                U_NewWeightLog.this.finish();                
            }
        });
        
        //时间修改按钮
        llDate.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                try{
                    // Opened at initDateTime; the last argument is the current time in the same
                    // pattern.
                    DateTimePickDialog dtpd = new DateTimePickDialog(U_NewWeightLog.this, initDateTime, null
                            , DateUtil.timestampToString(new Date(), "yyyy年MM月dd日 HH:mm"));
                    dtpd.setCallBack(new DateTimePickDialog.CallBack() {
                        
                        @Override
                        public void doSomething(String s) {
                            // Only the date part is written back, and tvDate is the text the save
                            // handler parses.
                            tvDate.setText(s.split(" ")[0]);
                        }
                    });
                    dtpd.dateTimePicKDialog();
                }catch(ParseException e){
                    ToastUtil.printErr(e);
                }
            }
            
        });
        
    }

    @Override
    public void requestService() {
        try{
            KJHttp http=new KJHttp();
            String url="http://www.baidu.com/";
            KJFileParams params = new KJFileParams();
            // Reads item, so it needs a record: either one passed in or one built by the save
            // handler. The photo file is added only when one is set, and the FileNotFoundException
            // from adding it is caught below.
            params.put("time",item.date.toString());
            params.put("weight", item.weight);
            if(item.photo!=null)
                params.put(new File(item.photo));
            http.urlPost(url,params,new StringCallBack(){
                
                @Override
                public void onSuccess(String t) {
                    doCommand(t);
                }

                @Override
                public void onFailure(Throwable t,int errorNo,String strMsg) {
                    super.onFailure(t,errorNo,strMsg);
                }   
            });
        } catch(FileNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void doCommand(String data) {
        
    }
    
    @Override
    public void setRootView() {
        setContentView(R.layout.u_new_weight_log);
    }
    
    /**
     * 拍照结果回调，显示图片并记录图片路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        PhotoUtil.PhotoEntity pe = PhotoUtil.OnPhotoResult(requestCode, resultCode, data, this);
        if(pe!=null&&pe.getUrl()!=null){
            // pathName changes only when PhotoUtil returns an entity with a URL, so an empty or
            // cancelled result keeps the earlier choice.
            MyImageLoader.getInstance(this).displayImage( ImageDownloader.Scheme.FILE.wrap(pe.getUrl()), ivCamera);
            pathName = pe.getUrl();
        }
    }

    @Override
    public void onTouchBack() {
        super.onTouchBack();
        // Closes the screen after the base handling, without saving.
        finish();
    
    }
    
}
