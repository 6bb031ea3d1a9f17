/*
 * Fills a list with expert rows from an AskExpertEntity and routes taps on them. getView binds
 * each row through a cached ViewHolder. Tapping the photo opens AskExpertInfoActivity. Tapping the
 * row, when both the account and the IM login have succeeded, calls getReply, whose callback
 * passes the parsed reply to setReplyData to open AskChatIMActivity or AskSubmitAppointActivity.
 * The expertId, expertName and expertUrl fields carry the tapped expert into that callback, and
 * the context is cast to both MyActivity and Activity, so it must be such an activity.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.AskChatIMActivity;
import com.calratra.expect.activity.AskExpertInfoActivity;
import com.calratra.expect.activity.AskSubmitAppointActivity;
import com.calratra.expect.bean.AskExpertEntity;
import com.calratra.expect.bean.ThenReplyEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.text.NumberFormat;
import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class AskAllExpertAdapter extends BaseAdapter {
    private Context context;
    private AskExpertEntity entity;
    /**
     * expertId, expertName and expertUrl are written by the row click handler and again by the
     * getReply callback, then read by setReplyData to fill the chat or appointment extras.
     */
    private String expertId;
    private String userId = "";
    private AccountStatus accountStatus;
    private String expertName;
    private String expertUrl;
    private ThenReplyEntity thenReplyEntity;

    public AskAllExpertAdapter(Context context, AskExpertEntity entity) {
        super();
        this.context = context;
        this.entity = entity;
        accountStatus = AccountStatus.getAccountStatusInstance();
        // userId is read only once, here; if the account has not succeeded it keeps its empty
        // default, and getReply later sends whatever it holds.
        if (accountStatus.isSucceed()) {
            userId = accountStatus.getEnterEntity().getUserId();
        }
    }

    /**
     * Appends each item of addentity to the existing list in order and then refreshes; a null
     * argument changes nothing and skips the refresh, and the existing entity must already hold a
     * list that accepts add.
     */
    public void addData(AskExpertEntity addentity) {
        if (addentity != null) {
            List<AskExpertEntity.Data> data = addentity.getData();
            for (int i = 0; i < data.size(); i++) {
                entity.getData().add(data.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A missing data list shows as zero rows instead of failing on size().
        if (entity.getData() == null) {
            return 0;
        }
        return entity.getData().size();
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
        // once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ask_all_expert_item, null);
            holder.ivExpertPic = (RoundImageView) convertView
                    .findViewById(R.id.ask_all_expert_iv);
            holder.tvExpertName = (TextView) convertView
                    .findViewById(R.id.ask_all_expert_name_tv);
            holder.tvExpertJob = (TextView) convertView
                    .findViewById(R.id.ask_all_expert_job_tv);
            holder.tvExpertHospital = (TextView) convertView
                    .findViewById(R.id.ask_all_expert_hospital_tv);
            holder.tvExpertPraise = (TextView) convertView
                    .findViewById(R.id.ask_all_expert_favorable_comment_tv);
            holder.rlAllItem = (RelativeLayout) convertView
                    .findViewById(R.id.ask_expert_all_item_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each literal "[model]" in the image address becomes "m" before loading, while the row
        // click later passes the unreplaced address as the avatar.
        String imgurl = entity.getData().get(position).getImage()
                .replace("[model]", "m");
        holder.ivExpertPic.setImageUrl(imgurl);
        holder.tvExpertName.setText(entity.getData().get(position).getName());
        holder.tvExpertJob.setText(entity.getData().get(position)
                .getCatalog_name());
        holder.tvExpertHospital.setText(entity.getData().get(position)
                .getCompany_name());
        // The praise line is cleared on a null or empty value so a recycled row does not keep the
        // previous expert's text; otherwise it shows "好评率：" followed by the value as given.
        if (entity.getData().get(position).getGoodComment() != null&&!entity.getData().get(position).getGoodComment().equals("")) {
            holder.tvExpertPraise.setText("好评率："
                    + entity.getData().get(position).getGoodComment());
        } else {
            holder.tvExpertPraise.setText("");
        }
        // Listeners are set again on every bind so a recycled row acts on its current position,
        // which the handlers capture as the final parameter.
        holder.ivExpertPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("expert_id", entity.getData().get(position)
                        .getExpert_id());
                ((MyActivity) context).intentDoActivity((Activity) context,
                        AskExpertInfoActivity.class, false, bundle);
            }
        });
        holder.rlAllItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The tapped expert is stored before the login check so the reply path can read
                // it; users failing either check are sent to A_Enter instead.
                expertId = entity.getData().get(position).getExpert_id();
                expertName = entity.getData().get(position).getName();
                expertUrl = entity.getData().get(position).getImage();
                if (accountStatus.isSucceed() && accountStatus.isImLogin()) {
                    getReply(expertId);
                } else {
                    ((MyActivity) context).intentDoActivity((Activity) context,
                            A_Enter.class);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RoundImageView ivExpertPic;
        private TextView tvExpertName;
        private TextView tvExpertJob;
        private TextView tvExpertHospital;
        private TextView tvExpertPraise;
        private RelativeLayout rlAllItem;
    }

    /**
     * Current field values are copied into finals and written back when the reply arrives, so the
     * callback restores the expert it was started for even if another row was tapped meanwhile;
     * only a code above zero reaches setReplyData.
     */
    private void getReply(String id) {
        final String replyId = id;
        final String replyName = expertName;
        final String replyUrl = expertUrl;
        KJHttpDes http = new KJHttpDes(context);
        http.urlGet("http://open.api.example/app/health/consumer/chat/reply" + "?expert_id=" + id + "&userid="
                + userId, new HandshakeStringCallBack(context, false) {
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
     * Codes 1, -1301, or -1302 with a comment count of 0 open the chat with the expert's name, raw
     * image address and id; -1302 with a count above 0, or -1104, open the appointment form with
     * expert_id, so code -1302 with comment 2 opens AskSubmitAppointActivity. Other codes, a
     * negative count, or a null body do nothing.
     */
    private void setReplyData(String data) {
        if (data != null) {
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
                ((MyActivity) context).intentDoActivity((Activity) context,
                        AskSubmitAppointActivity.class, false, bundle);
            } else if (thenReplyEntity.getCode() == -1104) {
                Bundle bundle = new Bundle();
                bundle.putString("expert_id", expertId);
                ((MyActivity) context).intentDoActivity((Activity) context,
                        AskSubmitAppointActivity.class, false, bundle);
            }
        }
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
