/*
 * Shows the pre-pregnancy start weight, the current weight, the total change and the list of
 * weight logs. From here the user can open U_NewWeightLog, edit the start weight and attach photos
 * to logs. init is the refresh point: it reloads both tables and rebuilds the views. It runs again
 * after the start weight is saved, after a photo is attached or images change, and from onResume
 * once a start weight exists. Until a start weight is stored, init only opens the weight dialog,
 * whose OK button saves one and calls init again. setData shares progestationWeightEntity and
 * logListItems with setPandectOfWeight. The adapter callback leaves the tapped log in
 * recordWeightLogListItem for onActivityResult to use.
 */
package com.calratra.expect.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.TuneWheel;
import com.calratra.expect.bean.ShortcutPictureEntity;
import com.calratra.expect.bean.U_ProgestationWeightEntity;
import com.calratra.expect.bean.U_ProgestationWeightEntityDAO;
import com.calratra.expect.bean.U_RecordWeightLogListEntity;
import com.calratra.expect.bean.U_RecordWeightLogListEntity.U_RecordWeightLogListItem;
import com.calratra.expect.bean.U_RecordWeightLogListItemDAO;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ListViewUtil;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.U_RecordWeightLogListAdapter;
import com.calratra.expect.util.view.TakePhotoDialog;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.DensityUtils;

/**
 * 体重记录
 *
 */
public class U_RecordWeight extends MyActivity{

    //孕期起始体重文字
    @BindView(id = R.id.u_record_weight_tv_progestation)
    private TextView tvProgestation;
    //当前体重文字
    @BindView(id = R.id.u_record_weight_tv_current_weight)
    private TextView tvCurrent;
    //总体变化文字
    @BindView(id = R.id.u_record_weight_tv_change)
    private TextView tvChange;
    //无LogList的RelativeLayout
    @BindView(id = R.id.u_record_weight_rl_log_list2)
    private RelativeLayout rlLogList2;
    //有LogList的RelativeLayout
    @BindView(id = R.id.u_record_weight_rl_log_list)
    private RelativeLayout rlLogList;
    //添加记录按钮
    @BindView(id = R.id.u_record_weight_bt_new_log)
    private Button btNewLog;
    //列表
    @BindView(id = R.id.u_record_weight_lv_log_list)
    private ListView lvLogList;
    //log类
    private List<U_RecordWeightLogListItem> logListItems;
    //log实体类
    private U_RecordWeightLogListEntity logListEntity;
    //回退按钮
    @BindView(id = R.id.u_record_weight_rl_back_in_head)
    private RelativeLayout rlBack;
    //孕期体重实体类
    private U_ProgestationWeightEntity progestationWeightEntity;
    //孕期体重dao层
    private U_ProgestationWeightEntityDAO progestationWeightDAO;
    /**
     * Log whose photo action was last tapped; onActivityResult writes the new photo path to it.
     */
    private U_RecordWeightLogListItem recordWeightLogListItem;
    private String flag;
    //帮助按钮
    @BindView(id = R.id.u_record_weight_rl_help_in_head)
    private RelativeLayout rlHelp;
    
    /**
     * Replaced by a fresh adapter on every setData call.
     */
    private U_RecordWeightLogListAdapter adapter;

    @Override
    public void getBundle(Bundle bundle) {
        flag = bundle.getString("flag");
    }

    /**
     * 初始化方法
     */
    @Override
    public void init() {
        progestationWeightDAO = new U_ProgestationWeightEntityDAO(this);
        
        List<U_ProgestationWeightEntity> pList = 
                progestationWeightDAO.select();
        
        // With no start weight, only the dialog is shown at 50; listeners and the list are set up
        // once OK saves a weight and init runs again.
        if(pList.size() == 0){
            // A float, so this dialog is meant and not Activity.showDialog(int).
            showDialog(50f);
        }else{
            // When several entries exist, the last one is used as the start weight.
            progestationWeightEntity = pList.get(pList.size() - 1);
            tvProgestation.setText(progestationWeightEntity.getWeight() + "");
            // Runs on every init; each call replaces the previous listeners instead of adding to
            // them.
            setListener();
            
            U_RecordWeightLogListItemDAO dao = 
                    new U_RecordWeightLogListItemDAO(this);
            logListItems = dao.selectAll();
            
            if(logListItems.size() == 0){
                // With no logs, the current weight equals the start weight, so the change is the
                // literal "+0.0" and the empty-state layout is shown instead of the list.
                tvChange.setText("+0.0");
                tvCurrent.setText(progestationWeightEntity.getWeight() + "");
                rlLogList.setVisibility(View.GONE);
                rlLogList2.setVisibility(View.VISIBLE);
                
            }else{
                rlLogList.setVisibility(View.VISIBLE);
                rlLogList2.setVisibility(View.GONE);
                setData();
            }
            
        }
    }
    
    /**
     * 点击监听方法
     */
    private void setListener() {
        //添加按钮
        btNewLog.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // An empty bundle has no "item" key, so U_NewWeightLog opens in new-log mode; the
                // new log appears here through onResume.
                intentDoActivity(U_RecordWeight.this, U_NewWeightLog.class, false, bundle);
            }
        });
        
        tvProgestation.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
        
                // The dialog opens at the label's current value; Float.valueOf throws
                // NumberFormatException if the label is not a number.
                showDialog(Float.valueOf(tvProgestation.getText().toString()));
            }
        });
        
        rlHelp.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The help screen receives this class's canonical name.
                bundle.putString("className", U_RecordWeight.class.getCanonicalName());
                intentDoActivity(U_RecordWeight.this, U_Help.class, 
                        false, bundle);
            }
        });
        
        rlBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onTouchBack();
            }
        });
    }
    
    @Override
    /**
     * 请求服务器戳
     */
    public void requestService() {
        
        KJHttpDes http=new KJHttpDes(this);
        String url="http://www.baidu.com/";
        http.urlGet(url,new StringCallBack(){
            
            @Override
            public void onSuccess(String t) {
                doCommand(t);
            }

            @Override
            public void onFailure(Throwable t,int errorNo,String strMsg) {
                super.onFailure(t,errorNo,strMsg);
            }   
        });
    }
    
    @Override
    public void doCommand(String data) {
        
        logListItems = new ArrayList<U_RecordWeightLogListItem>();
        if(logListItems.size() != 0){
            setData();
        }
    
    }
    
    private void setData() {
        // Needs a non-empty logListItems and a set progestationWeightEntity, since
        // setPandectOfWeight reads item 0 and the start weight.
        logListEntity = new U_RecordWeightLogListEntity(logListItems);
        
        setPandectOfWeight(logListItems);
        adapter = new U_RecordWeightLogListAdapter(this, logListEntity, 
                lvLogList);
        adapter.setCallBack(new U_RecordWeightLogListAdapter.U_RecordWeightLogListAdapterCallBack() {
            
            @Override
            public void callTakePhoto(U_RecordWeightLogListItem item) {
                // Kept so that onActivityResult knows which log the returned photo belongs to.
                recordWeightLogListItem = item;
                TakePhotoDialog tpd = new TakePhotoDialog(U_RecordWeight.this
                        , R.style.TakePhotoDialog);           
                tpd.show();     
                
            }
        });
        lvLogList.setAdapter(adapter);
        // Called only after setAdapter, so the list view already has its rows.
        ListViewUtil.setListViewHeight(lvLogList);
    
    }

    /**
     * 用于一开始选择用户起始体重的alertdialog
     * @param weight 滚轮的初始体重
     */
    private void showDialog(float weight) {
        final AlertDialog dialog = new AlertDialog.Builder(U_RecordWeight.this).create();
        View v = View.inflate(this, R.layout.u_record_weight_alertdialog
                , null);
        
        final Button btDialogOk = (Button) v.findViewById
                (R.id.u_record_weight_alertdialog_bt_ok);
        final TuneWheel twDialogWheel = (TuneWheel) v.findViewById
                (R.id.u_record_weight_alertdialog_tw_tune_wheel);
        RelativeLayout ivBack = (RelativeLayout) v.findViewById(R.id.u_record_weight_alertdialog_rl_back);
        final TextView tvDialogWeight=(TextView)  v.findViewById
                (R.id.u_record_weight_alertdialog_tv_weight);
        
        tvDialogWeight.setText(String.valueOf(weight));
        // The wheel starts at the given weight and uses the same range arguments as in
        // U_NewWeightLog.
        twDialogWheel.initViewParam(weight, 200, 10);
        twDialogWheel.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            
            @Override
            public void onValueChange(float value) {
                tvDialogWeight.setText(value + "");
                // OK saves the text of tvProgestation, not of the dialog label, so each wheel move
                // updates both.
                tvProgestation.setText(value + "");
            }
        });
        
        btDialogOk.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                dialog.dismiss();
                U_ProgestationWeightEntity entity = new U_ProgestationWeightEntity();
                // Every save uses id 1.
                entity.setId(1);
                entity.setWeight(tvProgestation.getText().toString());
                progestationWeightDAO.save(entity);
                // init runs again and now finds a start weight, so it fills the totals, listeners
                // and list.
                init();
            }
        });
        
        ivBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Leaving the dialog this way saves nothing and closes the whole screen.
                onTouchBack();
            }
        });
        dialog.show();
        
        // The size and content are set on the window only after show(). The size is 335 by 400 dp,
        // converted to pixels.
        dialog.getWindow().setLayout(DensityUtils.dip2px(this, 335), 
                DensityUtils.dip2px(this, 400));
        dialog.getWindow().setContentView(v);
        // With both cancel paths off, only OK or the back area can close the dialog.
        dialog.setCancelable(false);  
        dialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * 设置总和体重变化以及当前体重
     * @param logListItems 体重记录，第一条为当前体重
     */
    private void setPandectOfWeight(List<U_RecordWeightLogListItem> logListItems) {
        // Example: start "50.0" and latest log "55.5" give 5.5, shown with a "+" in front. A
        // latest log of "48.0" gives -2.0 and no "+" is added. Zero counts as no loss and gets
        // "+".
        float change = Float.valueOf(logListItems.get(0).weight) - Float.valueOf(progestationWeightEntity.getWeight());
        tvChange.setText(change >= 0?(
                "+" + PregnanceFormatUtil.format(change,null)) : (PregnanceFormatUtil.format(change,null)));
        tvCurrent.setText(logListItems.get(0).weight);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled results are ignored for both the picture viewer and the photo request codes.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_REQUEST
                    && resultCode == ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_RESULT_OK) {
                
                @SuppressWarnings("unchecked")
                ArrayList<ShortcutPictureEntity> entities = (ArrayList<ShortcutPictureEntity>) data.getSerializableExtra("entities");
                
                @SuppressWarnings("unchecked")
                ArrayList<ShortcutPictureEntity> hasModifiedEntities = 
                (ArrayList<ShortcutPictureEntity>) data.getSerializableExtra("hasModifiedEntities");
                ToastUtil.log("resultCode", resultCode + "===" + hasModifiedEntities.toString());
                // Only the list of modified pictures is acted on.
                deleteImages(hasModifiedEntities);
            } else if(requestCode == 20 || requestCode == 21){
                    PhotoUtil.PhotoEntity pe = PhotoUtil.OnPhotoResult(requestCode, resultCode, data, this);
                    recordWeightLogListItem.photo = pe.getUrl();
                    U_RecordWeightLogListItemDAO dao = new U_RecordWeightLogListItemDAO(this);
                    dao.update(recordWeightLogListItem);
                    init();
            }
        }
    }

    private void deleteImages(ArrayList<ShortcutPictureEntity> hasModifiedEntities) {
        U_RecordWeightLogListItemDAO dao = 
                new U_RecordWeightLogListItemDAO(this);
        for(int i = 0; i < hasModifiedEntities.size(); i++){
            ShortcutPictureEntity item = hasModifiedEntities.get(i);
            // Each update gets a fresh log that carries only the id of the changed picture.
            U_RecordWeightLogListItem log = new U_RecordWeightLogListItem();
            log.id = item.getId();
            dao.updateImageBySql(log);
        }
        // The screen is reloaded once, after all updates.
        init();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.u_record_weight);
    }

    /**
     * 返回键直接关闭页面，其余按键均被拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return true;
    }
    
    @Override
    public void onTouchBack() {
        super.onTouchBack();
        finish();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Calling init here makes a log saved in U_NewWeightLog appear as soon as this screen
        // comes back to the front. Before a start weight is kept, onCreate's init already asks.
        if (progestationWeightEntity != null) init();
    }

}
