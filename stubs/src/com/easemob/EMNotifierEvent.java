/* Stand-in for the easemob chat SDK class used by this app: one chat event and its data. Not the library's code. */
package com.easemob;

public class EMNotifierEvent {

	/** The kinds of event the chat manager hands to its listeners. */
	public enum Event {
		/** data: the new EMMessage */
		EventNewMessage,
		/** data: the List of EMMessage that waited while this user was away */
		EventOfflineMessage,
		/** data: null */
		EventConversationListChanged,
		/** data: the command EMMessage (body CmdMessageBody) */
		EventNewCMDMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
