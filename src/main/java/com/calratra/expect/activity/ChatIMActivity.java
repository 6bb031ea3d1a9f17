package com.calratra.expect.activity;

/**
 * 和圈友/版主单聊: the same one-to-one chat screen as AskChatIMActivity (extras userId,
 * toNickName, toAvatar), without a consultation attached.
 */
public class ChatIMActivity extends AskChatIMActivity {
}
