/*
 * Fills a list with expert rows taken from the nested list inside an AskRecentlyExpertEntity and
 * routes taps on them. getView binds each row through a cached ViewHolder. Tapping the photo opens
 * AskExpertInfoActivity, and tapping the row, once the account has succeeded, calls getReply,
 * whose callback hands the parsed reply to setReplyData to open AskChatIMActivity or
 * AskSubmitAppointActivity. The expertId, expertName and expertUrl fields carry the tapped expert
 * into that callback, and holding the context as a MyActivity lets navigation call
 * intentDoActivity without casts.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.AskChatIMActivity;
import com.calratra.expect.activity.AskExpertInfoActivity;
import com.calratra.expect.activity.AskSubmitAppointActivity;
import com.calratra.expect.bean.AskRecentlyExpertEntity;
import com.calratra.expect.bean.ThenReplyEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.text.NumberFormat;
import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class AskRecentlyExpertAdpater extends BaseAdapter {
    private MyActivity context;
    private AccountStatus accountStatus;
    private AskRecentlyExpertEntity entitys;
    private ThenReplyEntity thenReplyEntity;
    /**
     * expertId, expertName and expertUrl are set by the row click and reset by the reply callback
     * before setReplyData reads them for the extras.
     */
    private String expertId;
    private String userId;
    private String expertName;
    private String expertUrl;
    public AskRecentlyExpertAdpater(MyActivity context,AskRecentlyExpertEntity entitys) {
        super();
        this.context = context;
        accountStatus=AccountStatus.getAccountStatusInstance();
        // userId is read once, without checking the account state first, and is reused for every
        // reply request.
        userId=accountStatus.getEnterEntity().getUserId();
        this.entitys=entitys;
        
    }
    /**
     * Appends each item of the new nested list to the existing one; a null addEntity adds nothing,
     * but the list is still refreshed.
     */
    public void addData(AskRecentlyExpertEntity addEntity){
        if (addEntity!=null) {
            List<AskRecentlyExpertEntity.AskRecentlyExpertItemList> datas = addEntity.getData().getList();
            for (int i = 0; i < datas.size(); i++) {
                entitys.getData().getList().add(datas.get(i));
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Only a missing data object yields zero rows; when data exists, its nested list must
        // exist too.
        if(entitys.getData()==null){
        return 0;
        }
        return entitys.getData().getList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ask_recently_expert_item, null);
            holder.ivExpertPic = (RoundImageView)convertView.findViewById(R.id.ask_recently_expert_iv);
            holder.tvExpertName=(TextView)convertView.findViewById(R.id.ask_recently_expert_name_tv);
            holder.tvExpertJob=(TextView)convertView.findViewById(R.id.ask_recently_expert_job_tv);
            holder.tvExpertHospital=(TextView)convertView.findViewById(R.id.ask_recently_expert_hospital_tv);
            holder.rlAllItem=(LinearLayout)convertView.findViewById(R.id.ask_recently_all_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a null item the image and text binding is skipped, so a recycled row keeps what it
        // showed before.
        if (entitys.getData().getList().get(position)!=null) {
            // Each literal "[model]" in the image address becomes "m" before loading; the row
            // click passes the unreplaced address as the avatar.
            String imgurl = entitys.getData().getList().get(position).getImage()
                    .replace("[model]", "m");
            holder.ivExpertPic.setImageUrl(imgurl);
            holder.tvExpertName.setText(entitys.getData().getList().get(position).getName());
            holder.tvExpertJob.setText(entitys.getData().getList().get(position).getCatalog_name());
            holder.tvExpertHospital.setText(entitys.getData().getList().get(position).getCompany_name());
        }
        // Listeners are set again on every bind so a recycled row acts on its current position.
        holder.ivExpertPic.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Bundle bundle=new Bundle();
                bundle.putString("expert_id", entitys.getData().getList().get(position).getExpert_id());
                context.intentDoActivity(context, AskExpertInfoActivity.class, false, bundle);
            }
        });
        
        holder.rlAllItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                expertId=entitys.getData().getList().get(position).getExpert_id();
                expertName=entitys.getData().getList().get(position).getName();
                expertUrl= entitys.getData().getList().get(position).getImage();
                // Only the account state is checked here, not the IM login; users without a
                // successful account are sent to A_Enter.
                if(accountStatus.isSucceed()){
                    getReply(expertId);
                }else{
                    context.intentDoActivity(context,A_Enter.class);
                }
            }


        });
        return convertView;
    }
    /**
     * Field values are copied into finals and restored when the reply arrives, so the callback
     * acts on the expert it was started for even after another tap; only a code above zero reaches
     * setReplyData.
     */
    private void getReply(String id) {
        final String replyId = id;
        final String replyName = expertName;
        final String replyUrl = expertUrl;
        KJHttpDes http = new KJHttpDes(context);
        http.urlGet("http://open.api.example/app/health/consumer/chat/reply"+ "?expert_id=" + id + "&userid="+ userId, new HandshakeStringCallBack(context, false) {
            @Override
            public void onHandshakeSuccess(String data, int code, String msg) {
                if (code > 0) {
                    expertId = replyId;
                    expertName = replyName;
                    expertUrl = replyUrl;
                    setReplyData(data);
                }
            }
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
    /**
     * Codes 1, -1301, or -1302 with comment 0 open the chat with the expert's name, raw image
     * address and id; -1302 with a comment above 0, or -1104, open the appointment form with
     * expert_id. Any other code, a negative comment, or a null body opens nothing.
     */
    private void setReplyData(String data) {
        if(data!=null){
            Gson gson = new Gson();
            thenReplyEntity = gson.fromJson(data, ThenReplyEntity.class);
            if (thenReplyEntity.getCode() == 1
                    || thenReplyEntity.getCode() == -1301
                    || (thenReplyEntity.getCode() == -1302 && thenReplyEntity
                            .getData().getComment() == 0)) {
                context.startActivity(new Intent(context,
                        AskChatIMActivity.class)
                        .putExtra("toNickName", expertName)
                        .putExtra("toAvatar", expertUrl)
                        .putExtra("userId", expertId));
            } else if (thenReplyEntity.getCode() == -1302
                    && thenReplyEntity.getData().getComment() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("expert_id", expertId);
                context.intentDoActivity(context,AskSubmitAppointActivity.class, false, bundle);
            } else if (thenReplyEntity.getCode() == -1104) {
                Bundle bundle = new Bundle();
                bundle.putString("expert_id", expertId);
                context.intentDoActivity(context,AskSubmitAppointActivity.class, false, bundle);
            }
        }
    }
    private class ViewHolder {
        private RoundImageView ivExpertPic;
        private TextView tvExpertName;
        private TextView tvExpertJob;
        private TextView tvExpertHospital;
        private LinearLayout rlAllItem;
    }
    /**
     * Formats a fraction as a percentage in the default locale, so 0.9876 becomes 98.76% and 0.5
     * becomes 50%.
     */
    public String goodScore(Float score) {
        // 获取格式化对象
        NumberFormat nt = NumberFormat.getPercentInstance();
        // 设置百分数精确度2即保留两位小数
        nt.setMaximumFractionDigits(2);
        return nt.format(score);
    }

}
