/* Stand-in for the easemob chat SDK class used by this app: a chat room the user joined. Not the library's code. */
package com.easemob.chat;

public class EMChatRoom {

	private final String id;

	EMChatRoom(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "EMChatRoom " + id;
	}
}
