package ru.valvator.chatwidget.core.manager;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.Conversation;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyStatus;
import ru.valvator.chatwidget.utils.pojo.okhttp.doctors.FullDoctor;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.BaseUserInfo;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.Document;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.FullConsultRequest;

/**
 * The widget's state for one process: the access token, the signed-in user, doctors and avatars
 * that were loaded, and the one chat session (request, messages, call, survey, reserved order).
 * Listeners hear of every change; stop() resets it all.
 */
public final class CallManager {

	public enum CallEvent { DOCTOR_AVATAR, FULL_DOCTOR_INFO, AVATAR, TEMP_UNREAD_CHANGE, TEMP_REQUEST }

	/** The same events under the names the call screens use. */
	public enum UpdateType { DOCTOR_AVATAR, FULL_DOCTOR_INFO, AVATAR, TEMP_UNREAD_CHANGE, TEMP_REQUEST }

	/** Each screen overrides the form it reads; the args carry "extra_id" where an id applies. */
	public interface CallListener {
		default void update(CallEvent event, Bundle args) {}

		default void update(UpdateType event, Bundle args) {}
	}

	/** Told whenever the chat's items change. */
	public interface ChatListener {
		void onChatChanged();
	}

	private static CallManager instance;

	private String accessToken;
	private BaseUserInfo userInfo;
	private Bitmap userAvatar;
	private final Map<String, FullDoctor> doctors = new HashMap<>();
	private final Map<String, Bitmap> avatars = new HashMap<>();
	private final List<CallListener> listeners = new ArrayList<>();

	public final Session session = new Session();
	// The same session under the names its callers use.
	public final Session chat = session, chatSession = session, consult = session, state = session,
			callData = session, call = session, reserve = session, events = session;

	public static synchronized CallManager getInstance() {
		if (instance == null) instance = new CallManager();
		return instance;
	}

	public static CallManager instance() {
		return getInstance();
	}

	/** Forgets everything but the listeners, which belong to screens still open. */
	public static synchronized void reset() {
		List<CallListener> kept = instance == null ? null : instance.listeners;
		instance = new CallManager();
		if (kept != null) instance.listeners.addAll(kept);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void addListener(CallListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeListener(CallListener listener) {
		listeners.remove(listener);
	}

	public void notifyListeners(CallEvent event, String id) {
		Bundle args = new Bundle();
		args.putString("extra_id", id);
		for (CallListener listener : new ArrayList<>(listeners)) {
			listener.update(event, args);
			listener.update(UpdateType.valueOf(event.name()), args);
		}
	}

	public BaseUserInfo getUserInfo() {
		return userInfo;
	}

	public BaseUserInfo getCurrentUser() {
		return userInfo;
	}

	public void setUserInfo(BaseUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean isLoggedIn() {
		return userInfo != null;
	}

	public Bitmap getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(Bitmap avatar) {
		userAvatar = avatar;
		notifyListeners(CallEvent.AVATAR, userInfo == null ? null : userInfo.id);
	}

	public FullDoctor getDoctor(String doctorId) {
		return doctorId == null ? null : doctors.get(doctorId);
	}

	public FullDoctor getFullDoctor(String doctorId) {
		return getDoctor(doctorId);
	}

	public void putDoctor(String doctorId, FullDoctor doctor) {
		doctors.put(doctorId, doctor);
		notifyListeners(CallEvent.FULL_DOCTOR_INFO, doctorId);
	}

	public Bitmap getDoctorAvatar(String doctorId) {
		return doctorId == null ? null : avatars.get(doctorId);
	}

	public Bitmap getAvatar(String doctorId) {
		return getDoctorAvatar(doctorId);
	}

	public void putDoctorAvatar(String doctorId, Bitmap avatar) {
		avatars.put(doctorId, avatar);
		notifyListeners(CallEvent.DOCTOR_AVATAR, doctorId);
	}

	/** Someone else acted on the request: one more unread item if it is the loaded one. */
	public void markRequestUpdated(String requestId) {
		FullConsultRequest request = session.getRequest();
		if (request != null && request.id != null && request.id.equals(requestId) && !requestId.equals(session.getRequestId())) {
			int unread = 0;
			try {
				unread = Integer.parseInt(request.requestUnreadCount);
			} catch (NumberFormatException ignored) {
			}
			request.requestUnreadCount = String.valueOf(unread + 1);
		}
		notifyListeners(CallEvent.TEMP_UNREAD_CHANGE, requestId);
	}

	/** A message from someone else makes the stored request stale. */
	public void removeRequest(String requestId) {
		markRequestUpdated(requestId);
	}

	public void acknowledgeRequest(String requestId) {
		markRequestUpdated(requestId);
	}

	/** The request's data changed on the server: its screens reload it. */
	public void refreshRequest(String requestId) {
		notifyListeners(CallEvent.TEMP_REQUEST, requestId);
	}

	/**
	 * The open chat: its request and messages, the current call and conversation, the survey and the
	 * reserved order.
	 */
	public final class Session {
		public final Survey survey = new Survey();

		private String requestId;
		private String doctorId;
		private FullConsultRequest request;
		private final List<ChatItem> items = new ArrayList<>();
		private ChatListener chatListener;
		private CallState callState;
		private Conversation conversation;
		private boolean video;
		private String orderId;
		private Document document;
		private List<Document> documents = new ArrayList<>();
		private final Map<String, Bitmap> images = new HashMap<>();

		public String getRequestId() {
			return requestId;
		}

		public String getCurrentRequestId() {
			return requestId;
		}

		public void setRequestId(String requestId) {
			if (requestId == null || !requestId.equals(this.requestId)) items.clear();
			this.requestId = requestId;
		}

		public String getDoctorId() {
			return doctorId;
		}

		public String getDoctor() {
			return doctorId;
		}

		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}

		public FullConsultRequest getRequest() {
			return request;
		}

		public FullConsultRequest getCurrentRequest() {
			return request;
		}

		public FullConsultRequest getConsultRequest() {
			return request;
		}

		/** The call with the doctor runs on the request: its status tells whether the doctor is on. */
		public FullConsultRequest getDoctorCall() {
			return request;
		}

		public void setRequest(FullConsultRequest request) {
			this.request = request;
		}

		public void clearRequest() {
			request = null;
		}

		/** Drops the messages; the chat loads them again. */
		public void refresh() {
			items.clear();
			changed();
		}

		public List<ChatItem> getItems() {
			return new ArrayList<>(items);
		}

		public void setItems(List<ChatItem> loaded) {
			items.clear();
			if (loaded != null) items.addAll(loaded);
			changed();
		}

		public void addChatItem(ChatItem item) {
			clearTypingItems();
			items.add(item);
			changed();
		}

		/** Typing marks ("ellipsis") stand alone: a new one replaces the old. */
		public void addItem(ChatItem item) {
			addChatItem(item);
		}

		public boolean containsChatItem(ChatItem item) {
			for (ChatItem existing : items) {
				if (item.objectId != null && item.objectId.equals(existing.objectId) && item.action.equals(existing.action)) return true;
			}
			return false;
		}

		public void removeChatItem(String objectId) {
			for (Iterator<ChatItem> it = items.iterator(); it.hasNext(); ) {
				ChatItem item = it.next();
				if (objectId != null && (objectId.equals(item.objectId) || objectId.equals(item.id))) it.remove();
			}
			changed();
		}

		public void markAllAsRead() {
			for (ChatItem item : items) item.status = "read";
			changed();
		}

		public void clearTyping() {
			if (clearTypingItems()) changed();
		}

		private boolean clearTypingItems() {
			boolean removed = false;
			for (Iterator<ChatItem> it = items.iterator(); it.hasNext(); ) {
				if ("ellipsis".equals(it.next().action)) {
					it.remove();
					removed = true;
				}
			}
			return removed;
		}

		public void setListener(ChatListener listener) {
			chatListener = listener;
		}

		/** An item's data (its picture, offer, order or conclusion) arrived. */
		public void updated() {
			changed();
		}

		public Bitmap getImage(String id) {
			return images.get(id);
		}

		public void putImage(String id, Bitmap image) {
			images.put(id, image);
			changed();
		}

		public List<Document> getDocuments() {
			return documents;
		}

		public void setDocuments(List<Document> documents) {
			this.documents = documents == null ? new ArrayList<Document>() : documents;
		}

		private void changed() {
			if (chatListener != null) chatListener.onChatChanged();
		}

		public CallState getCallState() {
			return callState;
		}

		public CallState getActiveCall() {
			return callState;
		}

		public CallState getCurrentCall() {
			return callState;
		}

		public CallState getCurrent() {
			return callState;
		}

		public void setCallState(CallState callState) {
			this.callState = callState;
		}

		public Conversation getConversation() {
			return conversation;
		}

		/** The other side of the call. */
		public Conversation getCompanion() {
			return conversation;
		}

		public void setConversation(Conversation conversation) {
			this.conversation = conversation;
		}

		public void setVideo(boolean video) {
			this.video = video;
		}

		public String getOrderId() {
			return orderId;
		}

		public void clearOrder() {
			orderId = null;
		}

		/** The document chosen for the survey, if any. */
		public Document getDocument() {
			return document;
		}
	}

	public static final class Survey {
		private SurveyStatus status;

		public SurveyStatus getStatus() {
			return status;
		}

		public void setStatus(SurveyStatus status) {
			this.status = status;
		}
	}
}
