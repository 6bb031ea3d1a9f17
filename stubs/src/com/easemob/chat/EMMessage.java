/* Stand-in for the easemob chat SDK class used by this app: one chat or command message. Not the library's code. */
package com.easemob.chat;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** SEND for a message written on this device, RECEIVE for one that came in. */
	public Direct direct;

	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;
	private JSONObject attributes = new JSONObject();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = UUID.randomUUID().toString();
		this.msgTime = System.currentTimeMillis();
	}

	/** A message written by the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** A message shown as coming from the other side. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/** A message has one body; a later body replaces the earlier one. */
	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** Who the message goes to: a user name, or a room id for a room message. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void setAttribute(String key, String value) {
		try {
			attributes.put(key, value);
		} catch (JSONException e) {
			// only a null key fails here
		}
	}

	public String getStringAttribute(String key) throws EaseMobException {
		Object value = attributes.opt(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value.toString();
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.opt(key);
		return value == null ? defaultValue : value.toString();
	}

	public int getIntAttribute(String key) throws EaseMobException {
		Object value = attributes.opt(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				throw new EaseMobException("attribute " + key + " is not a number");
			}
		}
		throw new EaseMobException("attribute " + key + " not found");
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.opt(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			return Boolean.parseBoolean((String) value);
		}
		return defaultValue;
	}

	/** The attribute as a JSON object; it may also travel as the text of one. */
	public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
		Object value = attributes.opt(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				throw new EaseMobException("attribute " + key + " is not a JSON object");
			}
		}
		throw new EaseMobException("attribute " + key + " not found");
	}

	/**
	 * The form a message travels in (and what a relay server sends):
	 * {"msgId","type","chatType","from","to","time","body":{"kind":"txt|img|cmd",...},"attributes":{...}}.
	 */
	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("msgId", msgId);
			json.put("type", type.name());
			json.put("chatType", chatType.name());
			json.put("from", from);
			json.put("to", to);
			json.put("time", msgTime);
			if (body != null) {
				json.put("body", body.toJson());
			}
			json.put("attributes", new JSONObject(attributes.toString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	/** A message that came in, from its travelling form. A command may also give its action at the top level. */
	static EMMessage fromJson(JSONObject json) {
		Type type = Type.valueOf(json.optString("type", "TXT"));
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		if (json.has("msgId")) {
			message.msgId = json.optString("msgId");
		}
		message.chatType = ChatType.valueOf(json.optString("chatType", "Chat"));
		message.from = json.optString("from", null);
		message.to = json.optString("to", null);
		message.msgTime = json.optLong("time", System.currentTimeMillis());
		message.body = MessageBody.fromJson(json.optJSONObject("body"));
		if (message.body == null && type == Type.CMD) {
			message.body = new CmdMessageBody(json.optString("action"));
		}
		JSONObject attrs = json.optJSONObject("attributes");
		if (attrs != null) {
			Iterator<String> keys = attrs.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					message.attributes.put(key, attrs.get(key));
				} catch (JSONException e) {
					// keys come from the object itself
				}
			}
		}
		return message;
	}
}
