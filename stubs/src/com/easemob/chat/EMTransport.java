/* Part of the easemob chat SDK stand-in (not the library's code): how the chat manager reaches the chat service.
 * EMChatManager talks only to this interface; ServerTransport reaches the app's replacement server, which relays
 * the messages between users (EMChatManager.setTransport can put another in its place). */
package com.easemob.chat;

import org.json.JSONObject;

import com.easemob.EMCallBack;

public interface EMTransport {

	/** Where the transport hands the messages that arrive for the signed-in user (any thread). */
	interface Receiver {
		/** @param offline true for a message that waited while the user was away */
		void onReceive(JSONObject message, boolean offline);
	}

	void setReceiver(Receiver receiver);

	/** Signs the user in; afterwards the messages waiting for the user are handed to the receiver. */
	void login(String user, String password, EMCallBack callBack);

	void logout();

	/** Hands a message (EMMessage's travelling form) to the service, to its user or to every member of its room. */
	void send(JSONObject message, EMCallBack callBack);

	/** Adds the signed-in user to a room, so that the room's messages reach them. */
	void joinRoom(String roomId, EMCallBack callBack);

	/** Takes the signed-in user out of a room. */
	void leaveRoom(String roomId);
}
