/*
 * Keeps at most one open websocket per instance and turns each incoming text frame into work on
 * the main thread. A frame is parsed into a holder. A "response" only matters when it carries the
 * unauthorized-session message, which finishes the chat. An event's name picks a class from
 * EVENTS; Gson fills that class from the data object and its process method runs on the main
 * looper. The socket field is guarded by the instance lock, so connect, send, disconnect and the
 * close callbacks cannot interleave.
 */
package ru.valvator.chatwidget.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.chat.ChatActivity;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssResponse;
import ru.valvator.chatwidget.utils.pojo.wss.response.WssResponseHolder;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.*;

/**
 * The widget's socket to its server (OkHttp's websocket). Server messages are
 * {"type": "event", "data": {"name": ..., "arguments", "result", "timestamp", "event_originator_id"}}
 * or {"type": "response", "data": {status, error, code, message}}. EVENTS hands each event name (the
 * API path that caused it) to its handler class, which runs on the main thread.
 */
public final class WssConnection {

	/**
	 * Keys must match the event name exactly, trailing slash included; unknown names are dropped
	 * in handle(). Each class is both the data shape and the handler. Two paths can share a class,
	 * as with cancel_request from doctor or user.
	 */
	public static final Map<String, Class<? extends WssEventHandler>> EVENTS = new HashMap<>();

	static {
		EVENTS.put("/mobile/conversation/send_message/", MessageData.class);
		EVENTS.put("/mobile/user/add_request_attachment/", AttachmentData.class);
		EVENTS.put("/mobile/doctor/cancel_request/", CancelRequestData.class);
		EVENTS.put("/mobile/user/cancel_request/", CancelRequestData.class);
		EVENTS.put("/mobile/doctor/complete_request/", RequestCompleteData.class);
		EVENTS.put("/mobile/user/complete_request/", RequestCompleteData.class);
		EVENTS.put("/mobile/user/request/refund/", RequestRefundData.class);
		EVENTS.put("/mobile/user/mark_as_read/", MarkAsReadData.class);
		EVENTS.put("/mobile/doctor/start_typing/", StartTypingData.class);
		EVENTS.put("/mobile/doctor/stop_typing/", StopTypingData.class);
		EVENTS.put("/mobile/system/message/", SystemMessageData.class);
		EVENTS.put("/mobile/doctor/add_conclusion/", ConclusionData.class);
		EVENTS.put("/mobile/doctor/medical_card/add_conclusion/", ConclusionNewData.class);
		EVENTS.put("/mobile/conversation/start/", ConversationData.class);
		EVENTS.put("/mobile/conversation/take/", TakeConversationData.class);
		EVENTS.put("/mobile/conversation/drop/", DropConversationData.class);
		EVENTS.put("/mobile/doctor/request/create_offer_request/", RequestOfferCreateData.class);
		EVENTS.put("/mobile/doctor/request/update_offer_request/", RequestOfferUpdateData.class);
		EVENTS.put("/mobile/doctor/laboratory/create_offer_buy_checkup/", CheckupOfferCreateData.class);
		EVENTS.put("/mobile/doctor/laboratory/update_offer_buy_checkup/", CheckupOfferUpdateData.class);
		EVENTS.put("/mobile/doctor/laboratory/create_laboratory_order/", CreateLaboratoryOrderData.class);
		EVENTS.put("/mobile/user/anket/status/", SurveyStatusData.class);
		EVENTS.put("/mobile/payment/received/", PaymentReceivedData.class);
		EVENTS.put("/mobile/payment/received_reserve_slot_not_found/", PaymentReceivedReserveSlotNotFoundData.class);
		EVENTS.put("/mobile/payment/program_received/", ProgramPaymentReceivedData.class);
		EVENTS.put("/mobile/payment/refill_received/", RefillReceivedData.class);
		EVENTS.put("/mobile/reserve/expired/", ReserveExpiredData.class);
		EVENTS.put("/mobile/reserve/next_duty/", ReserveNextDutyData.class);
		EVENTS.put("/mobile/subscription/canceled/", SubscriptionCanceledData.class);
	}

	/**
	 * One Gson instance is shared; Gson is thread-safe, and handle() runs on OkHttp's reader
	 * thread.
	 */
	private static final Gson GSON = new Gson();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A null value means "not connected". It is set in connect and cleared by disconnect or by a
	 * close or failure of this same socket.
	 */
	private WebSocket socket;

	public WssConnection(Context context) {
		// Only the application context is kept, so the connection holds no reference to a screen.
		this.context = context.getApplicationContext();
	}

	public synchronized boolean isConnected() {
		return socket != null;
	}

	public synchronized void connect(OkHttpClient client, String url, String sessionId) {
		// When a socket already exists, a repeated call does nothing, even with a different URL or
		// session id.
		if (socket != null) return;
		// A null session id is sent as an empty session_id header, so the header is always
		// present.
		Request request = new Request.Builder().url(url).header("session_id", sessionId == null ? "" : sessionId).build();
		socket = client.newWebSocket(request, new WebSocketListener() {
			@Override
			public void onMessage(WebSocket webSocket, String text) {
				handle(text);
			}

			@Override
			public void onClosing(WebSocket webSocket, int code, String reason) {
				// Answering the server's close with normal code 1000 completes the close
				// handshake, after which onClosed follows.
				webSocket.close(1000, null);
			}

			@Override
			public void onFailure(WebSocket webSocket, Throwable t, Response response) {
				// Both failure and normal close end in closed(), so isConnected() turns false
				// either way.
				closed(webSocket);
			}

			@Override
			public void onClosed(WebSocket webSocket, int code, String reason) {
				closed(webSocket);
			}
		});
	}

	private synchronized void closed(WebSocket webSocket) {
		// The identity check keeps a late callback from an old socket from clearing a newer socket
		// that connect opened after disconnect.
		if (socket == webSocket) socket = null;
	}

	public synchronized boolean send(String json) {
		// This returns false when no socket is open or when OkHttp refuses the frame, for example
		// because the socket is closing. Callers treat false as a failed send.
		return socket != null && socket.send(json);
	}

	public synchronized void disconnect() {
		if (socket != null) socket.close(1000, null);
		// The field is cleared at once, without waiting for onClosed, so connect can open a new
		// socket straight away.
		socket = null;
	}

	/** Parses one server message and runs it on the main thread. */
	void handle(String text) {
		final WssResponseHolder holder = GSON.fromJson(text, WssResponseHolder.class);
		// Empty text makes Gson return null, and a message without data is ignored.
		if (holder == null || holder.data == null) return;
		if ("response".equals(holder.type)) {
			final BasicWssResponse response = GSON.fromJson(holder.data, BasicWssResponse.class);
			// The finish broadcast is posted to the main thread. Other responses, such as command
			// results, are not acted on.
			if ("invalid_session_id_or_guid____unauthorized_access".equals(response.message)) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ChatActivity.sendFinishBroadcast(context, response.message);
					}
				});
			}
			return;
		}
		final JsonElement name = holder.data.get("name");
		// A missing name or a name not in EVENTS yields no type, and the event is dropped.
		final Class<? extends WssEventHandler> type = name == null ? null : EVENTS.get(name.getAsString());
		if (type == null) return;
		// The whole data object is mapped onto the handler class, so its fields follow the keys
		// name, arguments, result and so on.
		final WssEventHandler event = GSON.fromJson(holder.data, type);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Each event gets a new EventContext holding the same main handler and the
				// application context.
				event.process(new EventContext(mainHandler, context));
			}
		});
	}
}
