/*
 * Builds a canned text reply and stores it locally in the chat SDK so that it shows as if the
 * consulted party had answered. The reply swaps the incoming message's sender and receiver,
 * mirrors its nickname and avatar attributes, and is tagged as a system message.
 */
package com.calratra.expect.im;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import org.kymjs.aframe.utils.StringUtils;

public class IMAutoMessage {
    /**
     * 描述:专家收到问题自动回复,
     * 
     */
    public static void expertAutoReply(EMMessage message) {
        // Created as a received message so that it is displayed on the incoming side of the
        // conversation.
        EMMessage addMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        addMessage.setChatType(EMMessage.ChatType.Chat);
        TextMessageBody txtBody = new TextMessageBody("您好，已收到您的咨询，会尽快为您答复，请稍后");
        addMessage.addBody(txtBody);
        // Reversed addressing: the original sender becomes the recipient, and the original
        // recipient becomes the sender.
        addMessage.setTo(message.getFrom());
        addMessage.setFrom(message.getTo());
        addMessage.setMsgTime(System.currentTimeMillis());
        // If any attribute call throws, the remaining attributes in this block are skipped, but
        // the message is still imported below without them.
        try {
            addMessage.setAttribute("fromNickName",
                    message.getStringAttribute("toNickName"));
            String avatarStr = message.getStringAttribute("toAvatar");
            if (!StringUtils.isEmpty(avatarStr)) {
                avatarStr = avatarStr.replace("[modle]", "m");
            }
            addMessage.setAttribute("fromAvatar", avatarStr);
            addMessage.setAttribute("toNickName",
                    message.getStringAttribute("fromNickName"));
            addMessage.setAttribute("toAvatar",
                    message.getStringAttribute("fromAvatar"));
            addMessage.setAttribute(IMMessageType.TYPE, IMMessageType.SYSTEM);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        EMChatManager.getInstance().importMessage(addMessage, true);
    }
}
