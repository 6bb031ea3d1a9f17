/*
 * Backs the weight-log list. Each row shows a record's date, weight, weight change, pregnancy
 * period and a photo thumbnail, and the row, the photo and the delete icon each get a tap
 * listener. The delivery date is read once in the constructor and reused for every period label.
 * getView loads the photo and stores its path in the photo view's tag before calling setListeners.
 * setListeners reads that tag to choose between opening the picture viewer over all photographed
 * records and asking the registered callback to take a photo. Deleting removes the record from the
 * list and from storage, then refreshes the adapter, the ListView height and the activity.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.calratra.expect.R;
import com.calratra.expect.activity.ShortcutPictureViewerActivity;
import com.calratra.expect.activity.U_NewWeightLog;
import com.calratra.expect.appwidget.MyHorizontalScrollView;
import com.calratra.expect.bean.ShortcutPictureEntity;
import com.calratra.expect.bean.U_RecordWeightLogListEntity;
import com.calratra.expect.bean.U_RecordWeightLogListEntity.U_RecordWeightLogListItem;
import com.calratra.expect.bean.U_RecordWeightLogListItemDAO;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.FileUtil;
import com.calratra.expect.util.ListViewUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

public class U_RecordWeightLogListAdapter extends BaseAdapter {

    /**
     * Never null after construction. setData and addData replace it.
     */
    private U_RecordWeightLogListEntity logListEntity;
    private MyActivity context;
    private ListView listView;
    /**
     * Passed to segmentPeriod together with each record's yyyy-MM-dd date to build the period
     * label.
     */
    private String confinementDate;

    /**
     * Registered through setCallBack. A photo tap on a row without an existing photo file is
     * forwarded here, and nothing happens while no callback is set.
     */
    public interface U_RecordWeightLogListAdapterCallBack {
        void callTakePhoto(U_RecordWeightLogListItem item);
    }

    private U_RecordWeightLogListAdapterCallBack callBack;

    public U_RecordWeightLogListAdapter(MyActivity context,
            U_RecordWeightLogListEntity logListEntity, ListView listView) {
        super();
        this.listView = listView;
        this.context = context;
        if (logListEntity == null) {
            this.logListEntity = new U_RecordWeightLogListEntity(
                    new ArrayList<U_RecordWeightLogListItem>());
        } else {
            this.logListEntity = logListEntity;
        }
        confinementDate = PregnanceDateFormatUtil.getConfinementDate(context);
    }

    /**
     * Takes the entity as given, with no null replacement, and redraws the list at once.
     */
    public void setData(U_RecordWeightLogListEntity logListEntity) {
        this.logListEntity = logListEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logListEntity.getLogListItems().size();
    }

    @Override
    public Object getItem(int position) {
        return logListEntity.getLogListItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.u_record_weight_log_list_adapter, null);
            holder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.u_record_weight_log_list_adapter_ll_root);
            holder.tvChange = (TextView) convertView
                    .findViewById(R.id.u_record_weight_log_list_adapter_tv_change);
            holder.tvWeeks = (TextView) convertView
                    .findViewById(R.id.u_record_weight_log_list_adapter_tv_days);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.u_record_weight_log_list_adapter_tv_time);
            holder.tvWeight = (TextView) convertView
                    .findViewById(R.id.u_record_weight_log_list_adapter_tv_weight);
            holder.tvDelete = (ImageView) convertView
                    .findViewById(R.id.u_record_weight_log_list_adapter_iv_delete);
            holder.ivPhoto = (ImageView) convertView
                    .findViewById(R.id.u_record_weight_log_list_adapter_iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, recycled rows included, so each row root spans the screen width.
        holder.llRoot.getLayoutParams().width = DensityUtils
                .getScreenW(context);
        U_RecordWeightLogListItem item = logListEntity.getLogListItems().get(
                position);

        holder.ivPhoto.setScaleType(ScaleType.CENTER_CROP);
        if (!StringUtils.isEmpty(item.photo)) {
            // The stored path is wrapped as a file URI for the image loader. The raw path goes
            // into the tag for setListeners to read.
            String url = Scheme.FILE.wrap(item.photo);
            MyImageLoader.getInstance(context).displayImage(url, holder.ivPhoto);
            holder.ivPhoto.setTag(item.photo);
        } else {
            // Clearing the tag and cancelling any pending load stops a recycled row from later
            // receiving the previous record's photo. The default image is then set.
            holder.ivPhoto.setTag(null);
            MyImageLoader.getInstance(context).cancelDisplayTask(holder.ivPhoto);
            holder.ivPhoto.setImageResource(R.drawable.weightlog_photo_default);
        }
        // The date is shown as yy/MM/dd only when it is present.
        if(item.date!=null){
            holder.tvTime.setText(DateUtil.datetimeToString(item.date, "yy/MM/dd"));
        }
        holder.tvWeight.setText(item.weight);
        // weight must parse as a float. Float.valueOf throws NumberFormatException on non-numeric
        // text and NullPointerException on null.
        PregnanceFormatUtil.computeWeightChange(holder.tvChange,
                Float.valueOf(item.weight), context);
        // tvWeeks is the view found under the tv_days id. Its label combines the record's date
        // with the stored delivery date.
        holder.tvWeeks.setText(PregnanceDateFormatUtil.segmentPeriod(
                DateUtil.datetimeToString(item.date, "yyyy-MM-dd"),
                confinementDate));
        setListeners(holder, item, position);
        return convertView;
    }

    private void setListeners(final ViewHolder holder,
            final U_RecordWeightLogListItem logitem, final int position) {
        // Tapping the row opens U_NewWeightLog with the record serialized under "item".
        holder.llRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", logitem);
                context.intentDoActivity(context, U_NewWeightLog.class, false,
                        bundle);
            }
        });
        // Depends on getView having set the tag first. The viewer is offered only when the path is
        // non-empty and the file exists.
        String photo = (String) holder.ivPhoto.getTag();
        if (!StringUtils.isEmpty(photo) && FileUtil.isExist(photo)) {
            holder.ivPhoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<String> list=new ArrayList<String>();
                    for (int i = 0; i < logListEntity.getLogListItems().size(); i++) {
                       if(logListEntity.getLogListItems().get(i).photo!=null&&!logListEntity.getLogListItems().get(i).photo.equals("")){
                           list.add(logListEntity.getLogListItems().get(i).photo);
                       }
                    }
                    int index = 0;
                    ArrayList<ShortcutPictureEntity> entities = new ArrayList<ShortcutPictureEntity>();
                    // Only records whose photo file exists become viewer entries, and index is the
                    // tapped photo's place among them. With records A (no photo), B and C (both
                    // with files) and C tapped, entities are [B, C] and index is 1. If two records
                    // share the tapped path, the later one sets index.
                    for (int i = 0; i < logListEntity.getLogListItems().size(); i++) {
                        U_RecordWeightLogListItem item = logListEntity
                                .getLogListItems().get(i);
                        if (!StringUtils.isEmpty(item.photo)
                                && FileUtil.isExist(item.photo)) {
                            if (logitem.photo.equals(item.photo)) {
                                index = entities.size();
                            }
                            ShortcutPictureEntity entity = new ShortcutPictureEntity();
                            entities.add(entity);
                            entity.setId(item.id);
                            entity.setImageUrl(item.photo);
                            // Each title reads as the period label, then 体重, the weight and 千克.
                            entity.setTitle(
                                    PregnanceDateFormatUtil.segmentPeriod(
                                            DateUtil.datetimeToString(item.date, "yyyy-MM-dd"),
                                            confinementDate)
                                    + "体重"
                                    + item.weight
                                    + "千克");
                        }
                    }
                    Intent intent = new Intent(context,
                            ShortcutPictureViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entities", entities);
                    bundle.putInt("position", index);
                    ShortcutPictureViewerActivity.Config config = new ShortcutPictureViewerActivity.Config();
                    bundle.putSerializable("config", config);
                    intent.putExtras(bundle);
                    // Started for a result, so the outcome returns to the activity's
                    // onActivityResult under this request code.
                    context.startActivityForResult(intent, ShortcutPictureViewerActivity.CODE_SHORTCUT_PICTURE_VIEWER_REQUEST);
                }
            });
        } else {
            holder.ivPhoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The current record is handed to the callback. With no callback set, the tap
                    // does nothing.
                    if (callBack != null) {
                        callBack.callTakePhoto(logitem);
                    }
                }
            });
        }
        holder.tvDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls the row last swiped open back to its start.
                MyHorizontalScrollView.lastOpenItem.scrollTo(0, 0);

                // Removes by the position captured at bind time, then deletes the same record
                // through a newly created DAO.
                logListEntity.getLogListItems().remove(position);
                U_RecordWeightLogListItemDAO dao = new U_RecordWeightLogListItemDAO(
                        context);
                dao.delete(logitem);
                notifyDataSetChanged();
                // After the adapter is notified, the ListView height is recomputed and the
                // activity's init runs.
                ListViewUtil.setListViewHeight(listView);
                context.init();
            }
        });
    }

    /**
     * Caches a row's child views for recycled rows. tvDelete holds the delete icon's ImageView.
     */
    private class ViewHolder {
        public LinearLayout llRoot;
        public TextView tvWeeks;
        public TextView tvTime;
        public TextView tvWeight;
        public TextView tvChange;
        public ImageView tvDelete;
        public ImageView ivPhoto;
    }

    /**
     * 添加数据
     * 
     * @param data
     */
    public void addData(U_RecordWeightLogListEntity data) {
        // A null argument leaves the current data untouched.
        if (data != null) {
            // Current items are appended after the new ones and the argument becomes the data, so
            // new records come first. For example, current [A, B] plus data [C] gives [C, A, B].
            // The argument's list is changed in place.
            for (int i = 0; i < logListEntity.getLogListItems().size(); i++) {
                data.getLogListItems()
                        .add(logListEntity.getLogListItems().get(i));
            }
            logListEntity = data;
            notifyDataSetChanged();
        }
    }

    public void setCallBack(U_RecordWeightLogListAdapterCallBack callBack) {
        this.callBack = callBack;
    }

}
