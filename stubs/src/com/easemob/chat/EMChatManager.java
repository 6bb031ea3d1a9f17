/* Stand-in for the easemob chat SDK class used by this app: login, sending, and the conversations kept on
 * this device per user, with unread counts; new messages and commands go to the registered listeners on the
 * main thread. The chat service behind it is an EMTransport: the app's replacement server (ServerTransport). Not the library's code. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<EMEventListener, EnumSet<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, EnumSet<EMNotifierEvent.Event>>();
	/** Each user's conversations on this device, by user name. */
	private final Map<String, Hashtable<String, EMConversation>> store = new HashMap<String, Hashtable<String, EMConversation>>();
	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private EMTransport transport;
	private EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;
	private String nick;
	private boolean connected;

	private EMChatManager() {
		setTransport(new ServerTransport());
	}

	public static synchronized EMChatManager getInstance() {
		return instance;
	}

	/** Starts afresh, as on a newly started device (EMChat.init). */
	static synchronized void reset() {
		instance = new EMChatManager();
	}

	/** Chooses the chat service the messages go through. */
	public synchronized void setTransport(EMTransport transport) {
		this.transport = transport;
		transport.setReceiver(new EMTransport.Receiver() {
			@Override
			public void onReceive(JSONObject message, boolean offline) {
				receive(message, offline);
			}
		});
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Signs in; the callback runs on the main thread. Messages that waited for the user follow as events. */
	public void login(final String username, final String password, final EMCallBack callBack) {
		transport.login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				synchronized (EMChatManager.this) {
					currentUser = username;
					connected = true;
					conversations = store.get(username);
					if (conversations == null) {
						conversations = new Hashtable<String, EMConversation>();
						store.put(username, conversations);
					}
				}
				EMChat.getInstance().rememberLogin(username, password);
				onMain(callBack, 0, null, true);
			}

			@Override
			public void onError(int code, String error) {
				onMain(callBack, code, error, false);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Signs out; the user's conversations stay on the device for their next login. */
	public void logout() {
		transport.logout();
		synchronized (this) {
			currentUser = null;
			nick = null;
			connected = false;
			conversations = new Hashtable<String, EMConversation>();
		}
		EMChat.getInstance().rememberLogin(null, null);
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	/** The nick name shown with this user's messages. */
	public synchronized void updateCurrentUserNick(String nick) {
		this.nick = nick;
	}

	/** The user's conversations are in memory from the login on; nothing more to load. */
	public void loadAllConversations() {
	}

	/** Listens to every event. Registering again replaces the earlier registration. */
	public void registerEventListener(EMEventListener listener) {
		registerEventListener(listener, EMNotifierEvent.Event.values());
	}

	/** Listens to the given events only. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		EnumSet<EMNotifierEvent.Event> set = EnumSet.noneOf(EMNotifierEvent.Event.class);
		for (EMNotifierEvent.Event e : events) {
			set.add(e);
		}
		synchronized (listeners) {
			listeners.put(listener, set);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		this.chatOptions = options;
	}

	/** Unread messages over all conversations of the user. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : conversations.values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/** The user names of the conversations that have unread messages. */
	public synchronized List<String> getConversationsUnread() {
		List<String> names = new ArrayList<String>();
		for (EMConversation c : conversations.values()) {
			if (c.getUnreadMsgCount() > 0) {
				names.add(c.getUserName());
			}
		}
		return names;
	}

	/** The user's conversations by user name (the table itself: lock it while walking it). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with a user (or room), made empty if there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(username, EMMessage.ChatType.Chat);
	}

	private EMConversation conversation(String username, EMMessage.ChatType chatType) {
		EMConversation c = conversations.get(username);
		if (c == null) {
			EMConversation.EMConversationType type = chatType == EMMessage.ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom
					: chatType == EMMessage.ChatType.GroupChat ? EMConversation.EMConversationType.GroupChat
							: EMConversation.EMConversationType.Chat;
			c = new EMConversation(username, type);
			conversations.put(username, c);
		}
		return c;
	}

	/** Removes a conversation; its messages go with it. */
	public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		return conversations.remove(username) != null;
	}

	/** Stores a message without sending it (e.g. an automatic reply shown in the chat). */
	public void importMessage(EMMessage message, boolean unread) {
		synchronized (this) {
			EMConversation c = conversation(otherSide(message), message.getChatType());
			c.addMessage(message);
			if (unread && message.direct == EMMessage.Direct.RECEIVE) {
				c.addUnread();
			}
		}
	}

	/** Stores the message in its conversation and sends it; the callback runs on the main thread. */
	public void sendMessage(final EMMessage message, final EMCallBack callBack) {
		synchronized (this) {
			if (!connected) {
				onMain(callBack, -1, "not logged in", false);
				return;
			}
			if (message.getFrom() == null) {
				message.setFrom(currentUser);
			}
			if (message.getType() != EMMessage.Type.CMD && message.getTo() != null) {
				conversation(message.getTo(), message.getChatType()).addMessage(message);
			}
		}
		transport.send(message.toJson(), new EMCallBack() {
			@Override
			public void onSuccess() {
				onMain(callBack, 0, null, true);
			}

			@Override
			public void onError(int code, String error) {
				onMain(callBack, code, error, false);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Leaves a room: its messages no longer arrive. */
	public void leaveChatRoom(String roomId) {
		transport.leaveRoom(roomId);
	}

	/** Joins a room so that its messages arrive; the callback runs on the main thread. */
	public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callBack) {
		transport.joinRoom(roomId, new EMCallBack() {
			@Override
			public void onSuccess() {
				synchronized (EMChatManager.this) {
					conversation(roomId, EMMessage.ChatType.ChatRoom);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onSuccess(new EMChatRoom(roomId));
						}
					}
				});
			}

			@Override
			public void onError(final int code, final String error) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onError(code, error);
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** A message from the chat service: commands go straight to the listeners, others are stored first. */
	private void receive(JSONObject json, boolean offline) {
		EMMessage message = EMMessage.fromJson(json);
		if (message.getType() == EMMessage.Type.CMD) {
			post(EMNotifierEvent.Event.EventNewCMDMessage, message);
			return;
		}
		synchronized (this) {
			if (!connected) {
				return;
			}
			EMConversation c = conversation(otherSide(message), message.getChatType());
			c.addMessage(message);
			c.addUnread();
		}
		if (offline) {
			List<EMMessage> list = new ArrayList<EMMessage>();
			list.add(message);
			post(EMNotifierEvent.Event.EventOfflineMessage, list);
		} else {
			post(EMNotifierEvent.Event.EventNewMessage, message);
		}
	}

	/** The conversation a message belongs to: the other user, or the room. */
	private String otherSide(EMMessage message) {
		if (message.getChatType() != EMMessage.ChatType.Chat) {
			return message.getTo();
		}
		return message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
	}

	private void post(final EMNotifierEvent.Event event, final Object data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<EMEventListener> targets = new ArrayList<EMEventListener>();
				synchronized (listeners) {
					for (Map.Entry<EMEventListener, EnumSet<EMNotifierEvent.Event>> e : listeners.entrySet()) {
						if (e.getValue().contains(event)) {
							targets.add(e.getKey());
						}
					}
				}
				EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
				for (EMEventListener l : targets) {
					boolean still;
					synchronized (listeners) {
						still = listeners.containsKey(l);
					}
					if (still) {
						l.onEvent(notifierEvent);
					}
				}
			}
		});
	}

	private void onMain(final EMCallBack callBack, final int code, final String error, final boolean success) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					callBack.onSuccess();
				} else {
					callBack.onError(code, error);
				}
			}
		});
	}
}
