/* Stand-in for the easemob chat SDK class used by this app: a text message body. Not the library's code. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	JSONObject toJson() throws JSONException {
		return new JSONObject().put("kind", "txt").put("msg", message);
	}

	/** The live rooms cut the text out of this form: txt:"hello". */
	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
