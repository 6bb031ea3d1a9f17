/*
 * Classifies chat messages and conversations by the shape of the peer's user id, and builds a
 * short text summary of a message. Callers pass arrays of the token constants. COMMON means an id
 * made only of digits, while every other token is a substring test on the id. Summary text comes
 * from string resources chosen by message type.
 */
package com.calratra.expect.im;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.calratra.expect.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 描述: IM消息类型判断
 * 
 */
public class IMMessageType {
    /**
     * Tokens matched against user ids by substring. For example, an id such as "expert_12" matches
     * EXPERT.
     */
    public static final String EXPERT = "expert_";// 专家消息
    public static final String COMMON = "common";// 普通用户消息
    public static final String ADMIN = "admin";// 管理员消息
    public static final String SYSTEM = "system";// 系统消息
    /**
     * Attribute key under which a message's category, such as SYSTEM, is stored.
     */
    public static final String TYPE = "type";

    /**
     * 描述:获取消息摘要
     * 
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        // The method returns this summary, or an empty string for any type not listed in the
        // switch.
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // Received locations put the sender id into the location_recv format string; sent
                // ones use the plain prefix.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getStrng(context, R.string.location_recv);
                    digest = String.format(digest, message.getFrom());
                } else {
                    digest = getStrng(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message
                        .getBody();
                digest = getStrng(context, R.string.picture)
                        + imageBody.getFileName();
                break;
            case VOICE:// 语音消息
                digest = getStrng(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getStrng(context, R.string.video);
                break;
            case TXT: // 文本消息
                // Text messages whose boolean attribute is_voice_call is set (a missing attribute
                // counts as false) get the voice_call label in front of their text.
                if (!message.getBooleanAttribute("is_voice_call",
                        false)) {
                    TextMessageBody txtBody = (TextMessageBody) message
                            .getBody();
                    digest = txtBody.getMessage();
                } else {
                    TextMessageBody txtBody = (TextMessageBody) message
                            .getBody();
                    digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getStrng(context, R.string.file);
                break;
            default:
                return "";
        }

        return digest;
    }

    /**
     * 描述:判断是不是指定的用户消息,
     * 
     */
    public static boolean isMessageType(String[] type, EMMessage message) {
        // Returns false for a null array or message; an empty array also ends with false after the
        // loop.
        if (type == null || message == null) {
            return false;
        }
        for (int i = 0; i < type.length; i++) {
            // 接收的用户ID
            String fromUserIdStr = message.getFrom();
            // Returns on the first token that matches, so token order only changes which check
            // runs first, not the result.
            if (type[i] == COMMON) {// 判断是否是普通用户消息
                if (isNumeric(fromUserIdStr)) {
                    return true;
                }
            } else {
                if (fromUserIdStr.contains(type[i])) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 描述:判断是不是数字
     * 
     */
    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Same test as isMessageType, applied to the conversation's user name instead of a message's
     * sender.
     */
    public static boolean isEMConversationType(String type[],
            EMConversation conversion) {
        if (type == null || conversion == null) {
            return false;
        }
        for (int i = 0; i < type.length; i++) {
            // 接收的用户ID
            String fromUserIdStr = conversion.getUserName();
            if (type[i] == COMMON) {// 判断是否是普通用户消息
                if (isNumeric(fromUserIdStr)) {
                    return true;
                }
            } else {
                boolean isCheck = fromUserIdStr.contains(type[i]);
                System.out.println(isCheck);
                if (isCheck) {
                    return true;
                }
                System.out.println(isCheck);
            }
        }
        return false;
    }

    /**
     * 描述:指定的用户ID判断是不是未读消息,
     * 
     */
    public static boolean isUserIdReadUn(String[] userIdType,
            List<String> userIds) {
        // True if any token matches any id; both arguments must be non-null. For a COMMON token, a
        // non-numeric id can still match through the substring check if it contains "common".
        // Example: tokens {EXPERT} with ids ["123", "expert_7"] returns true at the second id.
        for (int i = 0; i < userIdType.length; i++) {
            // 接收的用户ID
            for (int j = 0; j < userIds.size(); j++) {
                if (userIdType[i] == COMMON && isNumeric(userIds.get(j))) {
                    return true;
                }
                if (userIds.get(j).contains(userIdType[i])) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 获取string静态方法.
     * 
     */
    static String getStrng(Context context, int resId) {
        // Package-level helper that resolves a string resource through the given context.
        return context.getResources().getString(resId);
    }
}
