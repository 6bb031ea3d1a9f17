/* Stand-in for the easemob chat SDK class used by this app: the content of a message. Not the library's code. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody {

	/** The body as it travels and is stored: {"kind":..., ...}. */
	abstract JSONObject toJson() throws JSONException;

	static MessageBody fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		String kind = json.optString("kind");
		if ("txt".equals(kind)) {
			return new TextMessageBody(json.optString("msg"));
		} else if ("img".equals(kind)) {
			return new ImageMessageBody(json.optString("fileName"), json.optString("localUrl"),
					json.optString("remoteUrl"));
		} else if ("cmd".equals(kind)) {
			return new CmdMessageBody(json.optString("action"));
		}
		return null;
	}
}
