/*
 * Asks the server whether an expert has answered a consultation and passes the parsed answer to a
 * caller-supplied callback. The request is asynchronous: requestReply returns at once, and the
 * callback runs later from the HTTP handshake callback.
 */
package com.calratra.expect.im;

import android.content.Context;

import com.google.gson.Gson;
import com.calratra.expect.bean.ThenReplyEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

/**
 * 
 * 描述: 查询专家是否已回复
 * 
 */
public class IMIsReply {

    public static void requestReply(final IMIsReplyCallBack isReply, int type,
            String expert_id, String consultid, String userid, Context context) {
        KJHttpDes http = new KJHttpDes(context);
        http.urlGet("http://open.api.example/app/health/consumer/chat/reply?expert_id=" + expert_id + "&userid="
                + userid + "&consultid=" + consultid,
                new HandshakeStringCallBack(context, false) {
                    @Override
                    public void onHandshakeSuccess(String t, int statusCode,
                            String strMsg) {
                        // Nothing is called back when no callback was given or the body is null.
                        // Otherwise the JSON body is mapped onto ThenReplyEntity, and its code is
                        // passed along with the whole entity.
                        if (isReply != null && t != null) {
                            Gson gson = new Gson();

                            ThenReplyEntity thenReplyEntity = gson.fromJson(t,
                                    ThenReplyEntity.class);

                            thenReplyEntity.getData();

                            isReply.callback(thenReplyEntity.getCode(),
                                    thenReplyEntity);

                        }
                    }
                });
    }

    /**
     * Receives the server's result code together with the parsed entity.
     */
    public interface IMIsReplyCallBack {

        public void callback(int code, ThenReplyEntity entity);
    }
}
