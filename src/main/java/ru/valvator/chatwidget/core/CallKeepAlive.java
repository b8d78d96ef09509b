/*
 * Turns screen actions into REST calls and socket commands, and turns their answers into shared
 * session state plus local broadcasts. All REST traffic goes through one static Retrofit service,
 * which api() rebuilds whenever the server URL changes. Its callbacks run on the main thread, and
 * each is wrapped in a Reply that separates body-level errors, HTTP or network failures and good
 * answers. Good answers are written into CallManager's session (chat items, the request,
 * documents, images, call state) and then announced by a broadcast under the ACTION prefix.
 * command() reaches the server only after connect() has opened the socket.
 */
package ru.valvator.chatwidget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import ru.valvator.chatwidget.common.callstate.ActiveCallState;
import ru.valvator.chatwidget.connection.WssConnection;
import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.network.NetworkRestService;
import ru.valvator.chatwidget.ui.chat.ChatActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.Attachment;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.CallInfo;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ConversationHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.DropCallInfo;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.MelbeVexTokenHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.MessageInfo;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyAttachmentListHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyStatusHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveySymptomSearchHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.doctors.FullDoctorHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.medicalcard.ConclusionHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.Document;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.DocumentsHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.FullConsultRequest;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.RateDoctor;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.RequestItemHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.RequestLogsHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.ShortUser;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory.CheckupOfferHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory.LaboratoryOrderHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.request.RequestOfferHolder;
import ru.valvator.chatwidget.utils.pojo.wss.request.Request;

/**
 * The widget's controller: every screen's action goes through it to the server (REST under
 * /mobile/ plus the socket), and every answer goes into CallManager and out as a local broadcast
 * (CallEventReceiver.EXTRA_STATUS tells success, error or failure). The server's address is the
 * system property SERVER_URL_PROPERTY; the access token travels in the header "session_id".
 */
public class CallKeepAlive {

	/**
	 * The property is read on every api() call, so changing it switches servers on the next
	 * request.
	 */
	public static final String SERVER_URL_PROPERTY = "chatwidget.server.url";
	private static final String DEFAULT_SERVER_URL = "https://chat.valvator.example/";
	/**
	 * Every broadcast action is this prefix plus a short name. For example, "request_item" becomes
	 * "ru.valvator.chatwidget.filter.request_item".
	 */
	private static final String ACTION = "ru.valvator.chatwidget.filter.";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * These statics are shared by all instances. client, api and apiUrl change only inside api(),
	 * and socket changes only in connect() or disconnect(), all under the CallKeepAlive.class
	 * lock.
	 */
	private static OkHttpClient client;
	private static NetworkRestService api;
	private static String apiUrl;
	private static WssConnection socket;
	/**
	 * This holds the fields of the most recent survey answer, request_id included, so
	 * resendLastAnswer can send them again.
	 */
	private static final Map<String, String> lastAnswer = new HashMap<>();

	private final Context context;

	public CallKeepAlive(Context context) {
		this.context = context;
	}

	static String serverUrl() {
		String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
		// Retrofit needs a base URL ending in "/", so one is added if it is missing: ".../api"
		// becomes ".../api/".
		return url.endsWith("/") ? url : url + "/";
	}

	static synchronized NetworkRestService api() {
		final String url = serverUrl();
		// The client is rebuilt on first use, or when the property now names a different URL than
		// the one the current service was built for.
		if (api == null || !url.equals(apiUrl)) {
			client = new OkHttpClient.Builder().addInterceptor(chain -> {
				// The token is read at each request, so a new access token takes effect without
				// rebuilding the client. A null token is sent as an empty header.
				String token = CallManager.getInstance().getAccessToken();
				return chain.proceed(chain.request().newBuilder().header("session_id", token == null ? "" : token).build());
			}).build();
			api = new Retrofit.Builder().baseUrl(url).client(client)
					.callbackExecutor(new Executor() {
						@Override
						public void execute(Runnable command) {
							// Retrofit callbacks are posted to the main looper, so every ok() and
							// every broadcast below runs on the main thread.
							MAIN.post(command);
						}
					})
					.addConverterFactory(GsonConverterFactory.create()).build()
					.create(NetworkRestService.class);
			// The URL is recorded only after the service is built, so a failed build leaves the
			// next call to try again.
			apiUrl = url;
		}
		return api;
	}

	private Context app() {
		return context.getApplicationContext();
	}

	private CallManager.Session session() {
		return CallManager.getInstance().session;
	}

	/**
	 * LocalBroadcastManager delivers only inside this process. Extras are added after the status,
	 * under their own keys.
	 */
	private void broadcast(String action, String status, Bundle extras) {
		Intent intent = new Intent(ACTION + action);
		intent.putExtra(CallEventReceiver.EXTRA_STATUS, status);
		if (extras != null) intent.putExtras(extras);
		LocalBroadcastManager.getInstance(app()).sendBroadcast(intent);
	}

	private static Bundle extras(String... keyValues) {
		Bundle bundle = new Bundle();
		// The arguments are taken as key-value pairs, and an odd trailing key is dropped. For
		// example, extras("a", "1", "b") gives only a=1.
		for (int i = 0; i + 1 < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
		return bundle;
	}

	/**
	 * Calls back ok() with a good answer; otherwise broadcasts the error or the failure on its action
	 * (none when null). The three errors that end the chat also close it.
	 */
	private abstract class Reply<T> implements Callback<T> {
		private final String action;
		private final Bundle extras;

		Reply(String action, Bundle extras) {
			this.action = action;
			this.extras = extras;
		}

		abstract void ok(T body);

		/**
		 * An error body is checked first, then HTTP failure or an empty body, and only then ok().
		 * So ok() always gets a non-null body from a successful response.
		 */
		@Override
		public void onResponse(Call<T> call, Response<T> response) {
			T body = response.body();
			// Retrofit's body() is null for non-2xx answers, so this branch applies only to 2xx
			// answers whose SimpleResponse says "error".
			if (body instanceof SimpleResponse && "error".equals(((SimpleResponse) body).status)) {
				SimpleResponse error = (SimpleResponse) body;
				String message = error.message == null ? "unknown" : error.message;
				if (action != null) {
					// The server's message and error code go first, and the caller's extras are
					// added over them, so the caller's keys win on a clash.
					Bundle bundle = extras(  "message", message, "extra_error_code", error.errorCode == null ? "" : error.errorCode);
					if (extras != null) bundle.putAll(extras);
					broadcast(action, CallEventReceiver.STATUS_ERROR, bundle);
				}
				// These three messages end the chat even when the Reply has no action and nothing
				// was broadcast.
				if (message.equals("must_be_logged_in") || message.equals("not_your_request")
						|| message.equals("invalid_session_id_or_guid____unauthorized_access")) {
					ChatActivity.sendFinishBroadcast(app(), message);
				}
			} else if (!response.isSuccessful() || body == null) {
				// HTTP errors and empty bodies are routed through onFailure. That way a subclass's
				// onFailure override, like the one in uploadFile, also runs for them.
				onFailure(call, new IOException("HTTP " + response.code()));
			} else {
				ok(body);
			}
		}

		@Override
		public void onFailure(Call<T> call, Throwable t) {
			// A failure broadcast carries only the caller's extras: no message and no error code.
			if (action != null) broadcast(action, CallEventReceiver.STATUS_FAILURE, extras);
		}
	}

	// --- connection

	/** Opens the event socket and loads the signed-in user. */
	public void connect() {
		// Building the client and replacing the socket share the class lock, so the socket is
		// opened with the current client.
		synchronized (CallKeepAlive.class) {
			api();
			// A new WssConnection is made only when there is none or the old one has closed;
			// otherwise connect() on it does nothing.
			if (socket == null || !socket.isConnected()) socket = new WssConnection(app());
			// The socket lives under the server URL at "mobile/wss/", and the current access token
			// is its session id.
			socket.connect(client, serverUrl() + "mobile/wss/", CallManager.getInstance().getAccessToken());
		}
		// With a null action, neither an error nor a failure of this lookup is broadcast.
		api().getShortInfo().enqueue(new Reply<ShortUser>(null, null) {
			@Override
			void ok(ShortUser body) {
				CallManager.getInstance().setUserInfo(body.user);
			}
		});
	}

	public void disconnect() {
		synchronized (CallKeepAlive.class) {
			if (socket != null) socket.disconnect();
		}
	}

	private void command(String name, String requestId) {
		Map<String, String> data = new HashMap<>();
		data.put("name", name);
		data.put("request_id", requestId);
		// A socket command is a wss Request of command type, carrying the token and a data map
		// with "name" and "request_id".
		String json = new Gson().toJson(new Request(Request.TYPE_COMMAND, CallManager.getInstance().getAccessToken(), data));
		synchronized (CallKeepAlive.class) {
			// The lock keeps the socket from being swapped between the check and the send. A
			// missing socket or a refused send is reported as a "wss_command" failure that names
			// the command.
			if (socket == null || !socket.send(json)) broadcast("wss_command", CallEventReceiver.STATUS_FAILURE, extras("name", name));
		}
	}

	// --- the request and its chat

	/** Loads the request; its answer tells the start whether the request is accepted. */
	public void requestItem(final String requestId) {
		// The request id rides in the Reply's extras, so the error and failure broadcasts name the
		// request too.
		api().getRequestItem(requestId).enqueue(new Reply<RequestItemHolder>("request_item", extras("extra_request_id", requestId)) {
			@Override
			void ok(RequestItemHolder body) {
				FullConsultRequest request = body.request;
				// The answer is stored only if this request is still the open one. An answer for
				// another request is only broadcast.
				if (requestId != null && requestId.equals(session().getRequestId())) {
					session().setRequest(request);
					// A doctor id that is already set is kept; the request's doctor fills it only
					// when it is empty.
					if (session().getDoctorId() == null && request != null) session().setDoctorId(request.doctorId);
				}
				broadcast("request_item", CallEventReceiver.STATUS_SUCCESS, extras("extra_request_id", requestId));
				// Loaded, not stale: TEMP_REQUEST would make the chat load it again.
				CallManager.getInstance().notifyListeners(CallManager.CallEvent.TEMP_UNREAD_CHANGE, requestId);
			}
		});
	}

	/**
	 * This and refreshRequest do the same as requestItem.
	 */
	public void loadRequest(String requestId) {
		requestItem(requestId);
	}

	public void refreshRequest(String requestId) {
		requestItem(requestId);
	}

	/** Loads the chat's log and marks it read. */
	public void loadMessages(final String requestId) {
		if (requestId == null) return;
		api().getRequestLogs(requestId).enqueue(new Reply<RequestLogsHolder>("request_logs", null) {
			@Override
			void ok(RequestLogsHolder body) {
				// If the user has moved to another request in the meantime, the loaded log is
				// dropped and nothing is marked read.
				if (!requestId.equals(session().getRequestId())) return;
				session().setItems(body.logs);
				for (ChatItem item : session().getItems()) {
					// For each image attachment in the log, a small picture is fetched.
					if ("attachment_added".equals(item.action) && item.isImageAttachment()) saveChatItem(item);
				}
				// The chat is marked read only after its log is loaded. On success the local
				// unread count is set to "0" and listeners are told.
				api().markAsRead(requestId).enqueue(new Reply<ru.valvator.chatwidget.utils.pojo.okhttp.conversation.MarkAsRead>(null, null) {
					@Override
					void ok(ru.valvator.chatwidget.utils.pojo.okhttp.conversation.MarkAsRead read) {
						FullConsultRequest request = session().getRequest();
						if (request != null) request.requestUnreadCount = "0";
						CallManager.getInstance().notifyListeners(CallManager.CallEvent.TEMP_UNREAD_CHANGE, requestId);
					}
				});
			}
		});
	}

	/** Sends a text to the open chat; the server's message event brings it into the chat. */
	public void sendText(String text) {
		final String requestId = session().getRequestId();
		// A missing open request, a null text or a blank text sends nothing.
		if (requestId == null || text == null || text.trim().isEmpty()) return;
		// ok() does nothing: the message reaches the chat through the server's send_message socket
		// event, not through this answer.
		api().sendMessage(requestId, text).enqueue(new Reply<MessageInfo>("send_message", null) {
			@Override
			void ok(MessageInfo body) {
			}
		});
	}

	public void cancelRequest(String requestId) {
		// Cancelling and completing go over the socket, not REST. A send problem shows up as the
		// "wss_command" failure broadcast.
		command("/mobile/user/cancel_request/", requestId);
	}

	public void completeRequest(String requestId) {
		command("/mobile/user/complete_request/", requestId);
	}

	/** Leaves the chat. */
	public void finishRequest() {
		// A null message finishes the chat without a reason.
		ChatActivity.sendFinishBroadcast(app(), null);
	}

	public void clearChat() {
		// Clears the session's chat items.
		session().setItems(null);
	}

	public void removeItem(ChatItem item) {
		// Items are removed by objectId, so any item sharing the id goes too.
		session().removeChatItem(item.objectId);
	}

	public void removeMessage(String messageId) {
		session().removeChatItem(messageId);
	}

	/** Removes an attachment from the request on the server and from the chat. */
	public void deleteMessage(String messageId) {
		// A message id is also a document id here, so this uses the same endpoint and the same
		// "delete_document" broadcast.
		deleteDocument(messageId);
	}

	public void loadDoctor(final String doctorId) {
		if (doctorId == null) return;
		api().fullDoctorInfo(doctorId).enqueue(new Reply<FullDoctorHolder>("doctor_info", null) {
			@Override
			void ok(FullDoctorHolder body) {
				if (body.doctor != null) CallManager.getInstance().putDoctor(doctorId, body.doctor);
				// The avatar is fetched after the info, even when the body held no doctor.
				api().downloadDoctorAvatar(doctorId, "big").enqueue(new Reply<ResponseBody>(null, null) {
					@Override
					void ok(ResponseBody avatar) {
						// decodeStream returns null for data it cannot decode, and then no avatar
						// is stored.
						Bitmap bitmap = BitmapFactory.decodeStream(avatar.byteStream());
						if (bitmap != null) CallManager.getInstance().putDoctorAvatar(doctorId, bitmap);
					}
				});
			}
		});
	}

	public void saveDoctorId(String doctorId) {
		session().setDoctorId(doctorId);
		loadDoctor(doctorId);
	}

	public void loadUserAvatar() {
		api().downloadAvatar("big").enqueue(new Reply<ResponseBody>(null, null) {
			@Override
			void ok(ResponseBody body) {
				// An undecodable avatar leaves the stored one unchanged.
				Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
				if (bitmap != null) CallManager.getInstance().setUserAvatar(bitmap);
			}
		});
	}

	// --- attachments and documents

	private Map<String, RequestBody> uploadParts(String requestId, Uri uri, String name, String mimeType) throws IOException {
		byte[] bytes;
		// The whole file is read into memory before upload. A provider that yields no stream
		// counts as an IOException.
		try (InputStream in = app().getContentResolver().openInputStream(uri)) {
			if (in == null) throw new IOException("no content at " + uri);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			bytes = out.toByteArray();
		}
		// Without a given name, the URI's last path segment is used as the file name and the
		// description.
		String fileName = name == null ? uri.getLastPathSegment() : name;
		Map<String, RequestBody> parts = new HashMap<>();
		// Document uploads pass a null request id, so this part is left out.
		if (requestId != null) parts.put("request_id", RequestBody.create(MediaType.parse("text/plain"), requestId));
		parts.put("description", RequestBody.create(MediaType.parse("text/plain"), fileName));
		// Retrofit builds the part header as form-data; name="<key>", so this key produces
		// name="file"; filename="<fileName>". For example, "a.png" gives name="file";
		// filename="a.png".
		parts.put("file\"; filename=\"" + fileName, RequestBody.create(MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType), bytes));
		return parts;
	}

	/** Uploads a picked file into the chat (the server's attachment event shows it). */
	public void uploadFile(final String requestId, Uri uri, String name, String mimeType) {
		// The stub is a placeholder image in the chat while the upload runs.
		final ChatItem stub = ChatItem.stubImage(requestId);
		try {
			// The parts are built before the stub is added, so a read failure leaves no stub
			// behind.
			Map<String, RequestBody> parts = uploadParts(requestId, uri, name, mimeType);
			session().addChatItem(stub);
			api().addAttachment(parts).enqueue(new Reply<Attachment>("upload_file", null) {
				@Override
				void ok(Attachment body) {
					// On success the stub is removed; the real attachment comes in through the
					// server's add_request_attachment event.
					session().removeChatItem(stub.objectId);
				}

				@Override
				public void onFailure(Call<Attachment> call, Throwable t) {
					// Only network failures, HTTP failures and empty bodies reach this method; an
					// error status in the body goes through Reply's error path instead.
					session().removeChatItem(stub.objectId);
					super.onFailure(call, t);
				}
			});
		} catch (IOException e) {
			broadcast("upload_file", CallEventReceiver.STATUS_FAILURE, null);
		}
	}

	/** Uploads a picked file into the user's documents. */
	public void uploadFile(Uri uri, String filename) {
		try {
			// This reports on the "delete_document" action, the same one deleteDocument uses, so
			// one receiver sees both.
			api().addAttachment(uploadParts(null, uri, filename, null)).enqueue(new Reply<Attachment>("delete_document", null) {
				@Override
				void ok(Attachment body) {
					broadcast("delete_document", CallEventReceiver.STATUS_SUCCESS, null);
				}
			});
		} catch (IOException e) {
			broadcast("delete_document", CallEventReceiver.STATUS_FAILURE, null);
		}
	}

	public void attachDocument(String requestId, String fileId) {
		// The empty string is passed as given, and ok() does nothing. The result shows only
		// through socket events, and errors go to "upload_file".
		api().addAttachmentFromDocs(requestId, "", fileId).enqueue(new Reply<Attachment>("upload_file", null) {
			@Override
			void ok(Attachment body) {
			}
		});
	}

	/** Attaches a saved document to the survey. */
	public void attachFile(final String requestId, String fileId) {
		api().addSurveyAttachmentFromDocs(requestId, "", fileId).enqueue(new Reply<Attachment>("survey_answer", null) {
			@Override
			void ok(Attachment body) {
				// After the attachment is confirmed, the survey's attachment list is loaded again,
				// which sends "survey_attachments" with the new count.
				broadcast("survey_answer", CallEventReceiver.STATUS_SUCCESS, null);
				requestQuestion(requestId);
			}
		});
	}

	/** Saves an attachment or a document under Downloads with the given name. */
	public void saveDocument(final String id, final String name) {
		// The original file is requested with no-cache, so a cached copy is not reused.
		api().getAttachment(id, "original", "no-cache").enqueue(new Reply<ResponseBody>("save_attachment", null) {
			@Override
			void ok(ResponseBody body) {
				// Files go to the app's own external Downloads directory.
				File dir = app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				// Only the last path component is kept, so a name such as "a/b.pdf" is saved as
				// "b.pdf" inside that directory.
				File file = new File(dir, new File(name == null ? id : name).getName());
				try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
					// Success carries the written file's path in "extra_path".
					broadcast("save_attachment", CallEventReceiver.STATUS_SUCCESS, extras("extra_path", file.getPath()));
				} catch (IOException e) {
					broadcast("save_attachment", CallEventReceiver.STATUS_FAILURE, null);
				}
			}
		});
	}

	public void downloadImage(String id) {
		// The chat item's text is used as the file name, falling back to the id.
		saveDocument(id, itemName(id));
	}

	public void downloadFile(String id) {
		saveDocument(id, itemName(id));
	}

	public void downloadDocument(String id, String name) {
		saveDocument(id, name);
	}

	public void downloadDocument(Document document) {
		saveDocument(document.id, document.userFilename);
	}

	private String itemName(String objectId) {
		// The first chat item with this id and a non-null message gives the name; otherwise the id
		// itself is used.
		for (ChatItem item : session().getItems()) {
			if (objectId.equals(item.objectId) && item.message != null) return item.message;
		}
		return objectId;
	}

	public void deleteDocument(final String id) {
		api().deleteDocument(id).enqueue(new Reply<SimpleResponse>("delete_document", null) {
			@Override
			void ok(SimpleResponse body) {
				// The item is also removed from the chat, since chat attachments share these ids.
				session().removeChatItem(id);
				broadcast("delete_document", CallEventReceiver.STATUS_SUCCESS, extras("extra_id", id));
			}
		});
	}

	/** Loads the page of documents that starts at the given position. */
	public void handleAction(int position) {
		// The position and the fixed page size of 20 are sent as strings. For example, position 40
		// asks for up to 20 documents starting there.
		api().getDocuments(String.valueOf(position), "20").enqueue(new Reply<DocumentsHolder>("documents", null) {
			@Override
			void ok(DocumentsHolder body) {
				// Each page replaces the session's documents rather than adding to them.
				session().setDocuments(body.documents);
				broadcast("documents", CallEventReceiver.STATUS_SUCCESS, null);
			}
		});
	}

	/** Loads an image (an attachment or a document) for the viewer. */
	public void loadImage(final String id) {
		// The "big" size is requested, and the response may be cached for an hour.
		api().getAttachment(id, "big", "max-age=3600").enqueue(new Reply<ResponseBody>(null, null) {
			@Override
			void ok(ResponseBody body) {
				Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
				// Undecodable data stores no image.
				if (bitmap != null) session().putImage(id, bitmap);
			}
		});
	}

	/** Fetches the picture of an image attachment that reached the chat. */
	public void saveChatItem(final ChatItem item) {
		// Items without an id, and items that are not image attachments, are skipped.
		if (item.objectId == null || !item.isImageAttachment()) return;
		api().getAttachment(item.objectId, "small", "max-age=3600").enqueue(new Reply<ResponseBody>(null, null) {
			@Override
			void ok(ResponseBody body) {
				// The decoded picture is stored on the item and under its id in the session, even
				// when decoding gave null.
				item.setBitmap(BitmapFactory.decodeStream(body.byteStream()));
				session().putImage(item.objectId, item.getBitmap());
			}
		});
	}

	private ChatItem findItem(String objectId) {
		for (ChatItem item : session().getItems()) {
			// A null id matches nothing, so the method returns null.
			if (objectId != null && objectId.equals(item.objectId)) return item;
		}
		return null;
	}

	public void notifyConclusion(final String conclusionId) {
		api().conclusions(conclusionId).enqueue(new Reply<ConclusionHolder>(null, null) {
			@Override
			void ok(ConclusionHolder body) {
				// Details are attached to the matching chat item, if one exists. updated() runs
				// either way, so listeners redraw.
				ChatItem item = findItem(conclusionId);
				if (item != null) item.conclusion = body;
				session().updated();
			}
		});
	}

	public void notifyOrder(final String orderId) {
		api().getLaboratoryOrder(orderId).enqueue(new Reply<LaboratoryOrderHolder>(null, null) {
			@Override
			void ok(LaboratoryOrderHolder body) {
				// The same pattern as for conclusions: the laboratory order goes onto the chat
				// item that has the order's id.
				ChatItem item = findItem(orderId);
				if (item != null) item.laboratoryOrder = body.laboratoryOrder;
				session().updated();
			}
		});
	}

	public void switchToOffer(final String offerId) {
		api().getRequestOffer(offerId).enqueue(new Reply<RequestOfferHolder>(null, null) {
			@Override
			void ok(RequestOfferHolder body) {
				// The offer request goes onto the chat item that has the offer's id.
				ChatItem item = findItem(offerId);
				if (item != null) item.requestOffer = body.offerRequest;
				session().updated();
			}
		});
	}

	public void loadCheckupOffer(final String offerId) {
		api().getCheckupOffer(offerId).enqueue(new Reply<CheckupOfferHolder>(null, null) {
			@Override
			void ok(CheckupOfferHolder body) {
				// The checkup offer goes onto the chat item that has the offer's id.
				ChatItem item = findItem(offerId);
				if (item != null) item.checkupOffer = body.offerBuyCheckup;
				session().updated();
			}
		});
	}

	// --- survey

	/** Loads the survey's status; a broadcast tells the chat and the survey screen. */
	public void loadStatus(String requestId) {
		// A null request id loads nothing and broadcasts nothing.
		if (requestId == null) return;
		api().getSurveyStatus(requestId).enqueue(new Reply<SurveyStatusHolder>("get_survey_status_intent", null) {
			@Override
			void ok(SurveyStatusHolder body) {
				// formFields() runs on the new status before it is stored, so readers of the
				// survey get prepared fields.
				if (body.data != null) body.data.formFields();
				session().survey.setStatus(body.data);
				broadcast("get_survey_status_intent", CallEventReceiver.STATUS_SUCCESS, null);
			}
		});
	}

	public void showSurvey(String requestId) {
		loadStatus(requestId);
	}

	/** The survey's file question changed on the server: its attachments are loaded again. */
	public void refreshQuestion(String requestId) {
		requestQuestion(requestId);
	}

	/** Loads the files attached to the survey's last question; "survey_attachments" carries their count. */
	public void requestQuestion(String requestId) {
		api().getSurveyAttachments(requestId).enqueue(new Reply<SurveyAttachmentListHolder>("survey_attachments", null) {
			@Override
			void ok(SurveyAttachmentListHolder body) {
				Bundle count = new Bundle();
				// Missing data counts as zero attachments.
				count.putInt("extra_count", body.data == null ? 0 : body.data.size());
				broadcast("survey_attachments", CallEventReceiver.STATUS_SUCCESS, count);
			}
		});
	}

	private void answer(final String requestId, Map<String, String> fields) {
		// request_id is always set here, overwriting any value already in the fields.
		fields.put("request_id", requestId);
		lastAnswer.clear();
		// The remembered answer is replaced by these fields, request_id included, before the
		// request is sent.
		lastAnswer.putAll(fields);
		api().answerSurvey(fields).enqueue(new Reply<SimpleResponse>("survey_answer", null) {
			@Override
			void ok(SimpleResponse body) {
				broadcast("survey_answer", CallEventReceiver.STATUS_SUCCESS, null);
				// After the answer is accepted, the status is reloaded, which moves the survey to
				// its next question.
				loadStatus(requestId);
			}
		});
	}

	public void sendAnswer(String requestId, String text) {
		Map<String, String> fields = new HashMap<>();
		fields.put("answer", text);
		answer(requestId, fields);
	}

	/** Sends the answer form a question screen saved into the bundle. */
	public void saveState(Bundle state) {
		Map<String, String> fields = new HashMap<>();
		for (String key : state.keySet()) {
			Object value = state.get(key);
			// Every non-null bundle value is sent as its string form, under its own key.
			if (value != null) fields.put(key, String.valueOf(value));
		}
		// The request id is read from the same bundle, so a screen must have saved it under
		// "request_id".
		answer(state.getString("request_id"), fields);
	}

	public void resendLastAnswer(String requestId) {
		// A copy is passed because answer() clears lastAnswer before copying the fields into it;
		// passing lastAnswer itself would send an empty form.
		answer(requestId, new HashMap<>(lastAnswer));
	}

	/** Finds the symptoms whose name holds the text; the "survey_search" broadcast carries them. */
	public void searchSymptoms(String text) {
		api().searchSurveySymptoms(text).enqueue(new Reply<SurveySymptomSearchHolder>("survey_search", null) {
			@Override
			void ok(SurveySymptomSearchHolder body) {
				// The intent is built here instead of through broadcast(), because the results are
				// a parcelable list, which extras() cannot carry.
				Intent intent = new Intent(ACTION + "survey_search").putExtra(CallEventReceiver.EXTRA_STATUS, CallEventReceiver.STATUS_SUCCESS);
				// Missing data is sent as an empty list, so receivers always find the extra.
				intent.putParcelableArrayListExtra("extra_results", body.data == null ? new ArrayList<>() : new ArrayList<>(body.data));
				LocalBroadcastManager.getInstance(app()).sendBroadcast(intent);
			}
		});
	}

	public void goToPreviousQuestion(String questionId, final String requestId) {
		// Errors are reported on the survey-status action, and success reloads the status.
		api().removeQuestion(questionId, requestId).enqueue(new Reply<SimpleResponse>("get_survey_status_intent", null) {
			@Override
			void ok(SimpleResponse body) {
				loadStatus(requestId);
			}
		});
	}

	// --- support, texts and rating

	/** Loads a text of the given type (the licence) for the "info" broadcast's "extra_text". */
	public void loadInfo(String type) {
		api().getInfo(type).enqueue(new Reply<ResponseBody>("info", null) {
			@Override
			void ok(ResponseBody body) {
				try {
					// body.string() reads the whole text; a read error becomes a failure
					// broadcast.
					broadcast("info", CallEventReceiver.STATUS_SUCCESS, extras("extra_text", body.string()));
				} catch (IOException e) {
					broadcast("info", CallEventReceiver.STATUS_FAILURE, null);
				}
			}
		});
	}

	public void sendRequest(String email, String name, String theme, String message, String phone) {
		api().sendToSupport(email, name, theme, message, phone).enqueue(new Reply<SimpleResponse>("support", null) {
			@Override
			void ok(SimpleResponse body) {
				broadcast("support", CallEventReceiver.STATUS_SUCCESS, null);
			}
		});
	}

	public void rateDoctor(final String requestId, int rating, String comment) {
		// The rating is sent as a decimal string.
		api().rateDoctor(requestId, String.valueOf(rating), comment).enqueue(new Reply<RateDoctor>("rate_doctor", null) {
			@Override
			void ok(RateDoctor body) {
				FullConsultRequest request = session().getRequest();
				// The resolution is stored only if the open request is the rated one.
				if (request != null && request.id != null && request.id.equals(requestId)) request.resolution = body.resolution;
				broadcast("rate_doctor", CallEventReceiver.STATUS_SUCCESS, null);
			}
		});
	}

	// --- calls

	/** Takes the offered call on this device; its call state opens the call screen. */
	public void takeConversation(String conversationId, String guid, final boolean video) {
		// The video flag is sent as "1" or "0" and is kept for building the call state.
		api().takeCall(conversationId, guid, video ? "1" : "0").enqueue(new Reply<CallInfo>("take_call", null) {
			@Override
			void ok(CallInfo body) {
				// CallState.create builds the call state from the server's call info; it is stored
				// and announced before any login.
				CallState call = CallState.create(app(), body, video);
				session().setCallState(call);
				broadcast("take_call", CallEventReceiver.STATUS_SUCCESS, null);
				// An ActiveCallState has to log in before its screen opens. Any other call state
				// opens right away.
				if (call instanceof ActiveCallState) login((ActiveCallState) call);
				else CallState.open(app(), call);
			}
		});
	}

	/** Logs a MelbeVex call in (the server turns the SDK's one-time key into the token), then opens its screen. */
	private void login(final ActiveCallState call) {
		// The one-time key from the call's client is sent to the server, which returns the login
		// token. Errors are broadcast on "take_call".
		call.requestKey(key -> api().calculateMelbeVexToken(call.getUser(), key).enqueue(new Reply<MelbeVexTokenHolder>("take_call", null) {
			@Override
			void ok(MelbeVexTokenHolder body) {
				// The screen opens only if this call is still the session's call and the login
				// succeeds; otherwise nothing further is broadcast.
				if (call == session().getCallState() && body.data != null && call.login(body.data.token)) CallState.open(app(), call);
			}
		}));
	}

	public void dropConversation(String conversationId) {
		api().dropCall(conversationId).enqueue(new Reply<DropCallInfo>("drop_call", null) {
			@Override
			void ok(DropCallInfo body) {
				// The current call is hung up before it is cleared, so its renderers are released
				// first.
				if (session().getCallState() != null) session().getCallState().hangUp();
				session().setCallState(null);
				broadcast("drop_call", CallEventReceiver.STATUS_SUCCESS, null);
			}
		});
	}

	/** Keeps an offered call alive; tells the call dialog to close once the call is gone. */
	public void ping(String conversationId) {
		// The action string starts with a space, and receivers must register for exactly that
		// string.
		api().getConversation(conversationId).enqueue(new Reply<ConversationHolder>(" conversation_info", null) {
			@Override
			void ok(ConversationHolder body) {
				Bundle bundle = new Bundle();
				// The dialog should close when the conversation is gone, finished or dropped.
				bundle.putBoolean("extra_should_close_call_view", body.conversation == null
						|| "finished".equals(body.conversation.status) || "dropped".equals(body.conversation.status));
				broadcast(" conversation_info", CallEventReceiver.STATUS_SUCCESS, bundle);
			}
		});
	}
}
