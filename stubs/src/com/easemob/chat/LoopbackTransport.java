/* Part of the easemob chat SDK stand-in (not the library's code): a chat service inside this process.
 * It relays messages between the users who sign in on this device, one after the other: a message for a
 * user who is not signed in waits in that user's mailbox and is handed over as an offline message at their
 * next login. Room messages reach the room's members that are signed in. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.easemob.EMCallBack;

class LoopbackTransport implements EMTransport {

	private final Map<String, List<JSONObject>> mailboxes = new HashMap<String, List<JSONObject>>();
	private final Map<String, Set<String>> rooms = new HashMap<String, Set<String>>();
	private Receiver receiver;
	private String user;

	@Override
	public synchronized void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void login(String user, String password, EMCallBack callBack) {
		if (user == null || user.length() == 0) {
			callBack.onError(-1, "no user name");
			return;
		}
		List<JSONObject> waiting;
		synchronized (this) {
			this.user = user;
			waiting = mailboxes.remove(user);
		}
		callBack.onSuccess();
		if (waiting != null) {
			for (JSONObject message : waiting) {
				deliver(message, true);
			}
		}
	}

	@Override
	public synchronized void logout() {
		user = null;
	}

	@Override
	public void send(JSONObject message, EMCallBack callBack) {
		String from = message.optString("from");
		String to = message.optString("to");
		List<JSONObject> now = new ArrayList<JSONObject>();
		synchronized (this) {
			if (user == null) {
				callBack.onError(-1, "not logged in");
				return;
			}
			if ("ChatRoom".equals(message.optString("chatType")) || "GroupChat".equals(message.optString("chatType"))) {
				Set<String> members = rooms.get(to);
				if (members != null && members.contains(user) && !user.equals(from)) {
					now.add(message);
				}
			} else if (to.equals(user)) {
				if (!to.equals(from)) {
					now.add(message);
				}
			} else {
				List<JSONObject> box = mailboxes.get(to);
				if (box == null) {
					box = new ArrayList<JSONObject>();
					mailboxes.put(to, box);
				}
				box.add(message);
			}
		}
		callBack.onSuccess();
		for (JSONObject m : now) {
			deliver(m, false);
		}
	}

	@Override
	public void joinRoom(String roomId, EMCallBack callBack) {
		synchronized (this) {
			if (user == null) {
				callBack.onError(-1, "not logged in");
				return;
			}
			Set<String> members = rooms.get(roomId);
			if (members == null) {
				members = new HashSet<String>();
				rooms.put(roomId, members);
			}
			members.add(user);
		}
		callBack.onSuccess();
	}

	private void deliver(JSONObject message, boolean offline) {
		Receiver r;
		synchronized (this) {
			r = receiver;
		}
		if (r != null) {
			r.onReceive(message, offline);
		}
	}
}
