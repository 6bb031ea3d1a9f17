/* Stand-in for the easemob chat SDK class used by this app: a command (pass-through) message body. Not the library's code. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdMessageBody extends MessageBody {

	/** The command name, e.g. "expectSubQuectionResult". */
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	JSONObject toJson() throws JSONException {
		return new JSONObject().put("kind", "cmd").put("action", action);
	}

	@Override
	public String toString() {
		return "cmd:\"" + action + "\"";
	}
}
