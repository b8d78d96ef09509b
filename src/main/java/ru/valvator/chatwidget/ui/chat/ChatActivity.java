/*
 * Hosts the chat screen for one consultation request, whose request id, doctor id and cached
 * request data live in the shared session of the CallManager singleton, not in the activity. On
 * first creation or a new intent the extras are copied into that session and a ChatFragment is
 * placed in the container; onResume and pull-to-refresh reload messages through the CallKeepAlive
 * presenter. Actions from the fragment and dialogs go to the presenter, with storage or camera
 * permission checked first. Between onStart and onStop a set of local broadcast receivers reacts
 * to request, survey and finish events. While a call is active, back navigation and finishing
 * reopen the call screen instead of leaving the chat.
 */
package ru.valvator.chatwidget.ui.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import ru.valvator.chatwidget.ChatWidgetInstance;
import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.helpers.KeyboardUtils;
import ru.valvator.chatwidget.helpers.PendingRequestArgs;
import ru.valvator.chatwidget.helpers.PermissionResultHandler;
import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.helpers.media.MediaPicker;
import ru.valvator.chatwidget.helpers.permission.PermissionHelper;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.ui.MelbeVexActivity;
import ru.valvator.chatwidget.ui.base.Dismissible;
import ru.valvator.chatwidget.ui.base.ScrollableSwipeRefreshActivity;
import ru.valvator.chatwidget.ui.call.OpentokActivity;
import ru.valvator.chatwidget.ui.chat.survey.SurveyActivity;
import ru.valvator.chatwidget.ui.dialog.InfoDialogActivity;
import ru.valvator.chatwidget.ui.document.AttachDialog;
import ru.valvator.chatwidget.ui.document.DocumentActivity;
import ru.valvator.chatwidget.ui.image.ImageActivity;
import ru.valvator.chatwidget.ui.license.LicenseActivity;
import ru.valvator.chatwidget.ui.support.SupportActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyStatus;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.FullConsultRequest;

public class ChatActivity extends ScrollableSwipeRefreshActivity implements Dismissible, ChatView,
		ChatFragment.Listener, FileActionsDialog.Listener, AttachDialog.Listener {

	/**
	 * Static flag shared by all instances, set in onStart and cleared in onStop;
	 * ChatInvitationActivity reads it to decide whether a chat is on screen.
	 */
	private static boolean visible;

	/**
	 * Receives every request, message and file action from this activity; it is constructed with
	 * this activity.
	 */
	private final CallKeepAlive presenter = new CallKeepAlive(this);
	/**
	 * Cleared once maybeRateDoctor or the REQUEST_ITEM receiver launches the rating screen, so
	 * those two paths launch it once; kept across recreation as is_may_rate.
	 */
	private boolean mayRate = true;

	public static boolean isVisible() {
		return visible;
	}

	private void refreshHeader() {
		// Reads the id before asking the session to refresh, then loads messages for that id;
		// called from onResume and onRefresh.
		final String requestId = CallManager.getInstance().session.getRequestId();
		CallManager.getInstance().session.refresh();
		presenter.loadMessages(requestId);
	}

	/**
	 * Runs on a survey-status broadcast; opens the survey only when the widget enables surveys and
	 * the session's status is exactly "open", while a null status does nothing.
	 */
	private void startSurveyIfOpen() {
		final ChatWidgetInstance chatWidgetInstance = ChatWidgetInstance.getInstance(this);
		if (chatWidgetInstance.isSurveyEnabled()) {
			final SurveyStatus surveyStatus = CallManager.getInstance().session.survey.getStatus();
			if (surveyStatus != null && surveyStatus.status.equals("open")) {
				startActivity(new Intent(this, SurveyActivity.class));
			}
		}
	}

	private void handleIntent() {
		final String requestId = getIntent().getStringExtra("extra_request_id");
		// Only a present id overwrites the session, so an intent without one keeps the current
		// request.
		if (requestId != null)  CallManager.getInstance().session.setRequestId(requestId);

		String doctorId = getIntent().getStringExtra("extra_doctor_id");
		// An intent doctor id wins; if absent and the cached request matches the current id, the
		// cached doctor is used. A cached request for another id is dropped, e.g. intent id B
		// while request A is cached clears A and keeps the intent's doctor id, possibly null.
		if (CallManager.getInstance().session.getRequest() != null
				&& CallManager.getInstance().session.getRequest().id.equals(CallManager.getInstance().session.getRequestId())) {
			doctorId = doctorId != null ? doctorId : CallManager.getInstance().session.getRequest().doctorId;
		} else {
			CallManager.getInstance().session.clearRequest();
		}
		CallManager.getInstance().session.setDoctorId(doctorId);

		// Checked again after the first block: a still-matching cached request may open the rating
		// screen, otherwise the stale request is cleared.
		if (CallManager.getInstance().session.getRequest() != null
				&& CallManager.getInstance().session.getRequest().id.equals(CallManager.getInstance().session.getRequestId())) {
			maybeRateDoctor(CallManager.getInstance().session.getRequest());
		} else {
			CallManager.getInstance().session.clearRequest();
		}

		showChatFragment();

		// The fragment was already replaced above; the activity then closes because there is no
		// request to show.
		if (CallManager.getInstance().session.getRequestId() == null) finish();
	}

	private void setupToolbar() {
		final Toolbar toolbar = findViewById(R.id.chatwidget_toolbar);
		toolbar.setNavigationIcon(R.drawable.chatwidget_ic_arrow_back);
		// Mirrors onBackPressed without hiding the keyboard: an active call reopens the call
		// screen, else one back-stack entry is popped, else the activity finishes.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CallState requestItem = CallManager.getInstance().session.getActiveCall();
				if (requestItem != null) {
					openRequestItem(requestItem);
				} else {
					if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
						getSupportFragmentManager().popBackStack();
					} else {
						finish();
					}
				}
			}
		});
	}

	private void showChatFragment() {
		// replace keeps one ChatFragment in the container under its tag, which the refresh and
		// broadcast handlers look up.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.chatwidget_chat_fragment_container, new ChatFragment(), ChatFragment.TAG)
				.commit();
	}

	/**
	 * Called when the request is updated; loads request, doctor and status using the ids currently
	 * in the session, which may be null.
	 */
	private void refreshHeaderData() {
		final String requestId = CallManager.getInstance().session.getRequestId();
		final String doctorId  = CallManager.getInstance().session.getDoctorId();

		presenter.loadRequest(requestId);
		presenter.loadDoctor(doctorId);
		presenter.loadStatus(requestId);
	}

	private void notifyFragment(String messageId) {
		// If the container holds another fragment or none, the offer result is dropped.
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.chatwidget_chat_fragment_container);
		if (fragment instanceof ChatFragment) {
			((ChatFragment) fragment).onOfferHandled(messageId);
		}
	}

	@Override
	public void onRequestCompleted() {
		final String requestId = CallManager.getInstance().session.getRequestId();
		presenter.completeRequest(requestId);
	}

	@Override
	public void onRequestFinished() {
		presenter.finishRequest();
	}

	@Override
	public void onAttachImage(String messageId) {
		final PermissionHelper permissionHelper = PermissionHelper.from(this);
		// request returns true when the permission is already held; otherwise a prompt with code
		// 10003 is shown and the message id is parked in PendingRequestArgs under "id", and the
		// result later reaches onRequestPermissionsResult.
		final boolean hasWritePermission = permissionHelper.request(10003, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWritePermission) {
			presenter.downloadImage(messageId);
		} else {
			final Bundle bundle = new Bundle();
			bundle.putString("id", messageId);
			PendingRequestArgs.set(bundle);
		}
	}

	@Override
	public void onAttachFile(String messageId) {
		final PermissionHelper permissionHelper = PermissionHelper.from(this);
		// Same flow and code 10003 as onAttachImage, but the presenter downloads a file.
		final boolean hasWritePermission = permissionHelper.request(10003, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWritePermission) {
			presenter.downloadFile(messageId);
		} else {
			final Bundle bundle = new Bundle();
			bundle.putString("id", messageId);
			PendingRequestArgs.set(bundle);
		}
	}

	@Override
	public void onRequestRefresh() {
		final String requestId = CallManager.getInstance().session.getRequestId();
		presenter.refreshRequest(requestId);
	}

	@Override
	public void onSaveFile(String remoteId) {
		// Saving reuses the attach-file flow, so it shares permission code 10003 and its pending
		// args.
		onAttachFile(remoteId);
	}

	@Override
	public void onPickMedia() {
		final PermissionHelper permissionHelper = PermissionHelper.from(this);
		// Code 10002; no pending args are stored, so if a prompt is shown this method does not
		// open the picker.
		final boolean hasWritePermission = permissionHelper.request(10002, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWritePermission) {
			MediaPicker.getInstance().pickImage(this, true);
		}
	}

	@Override
	public void onDeleteItem(String messageId) {
		presenter.deleteMessage(messageId);
	}

	@Override
	public void onClearChat() {
		presenter.clearChat();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Every result passes through MediaPicker first; picked media is uploaded to the session's
		// current request.
		MediaPicker.getInstance().handleActivityResult(this, requestCode, resultCode, data, new MediaPicker.OnFileSelectedListener() {
			@Override
			public void onFileSelected(Uri uri, String filename, String mimeType) {
				final String requestId = CallManager.getInstance().session.getRequestId();
				presenter.uploadFile(requestId, uri, filename, mimeType);
			}
		});
		// Code 3 is the DocumentActivity result from onOpenDocument; it carries one id under
		// extra_file_id or a list under extra_file_list_ids.
		if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			if (data.hasExtra("extra_file_id")) {
				final String fileId = data.getStringExtra("extra_file_id");
				final String requestId = CallManager.getInstance().session.getRequestId();
				presenter.attachDocument(requestId, fileId);
			} else {
				final List<String> fileIds = data.getStringArrayListExtra("extra_file_list_ids");
				final String requestId = CallManager.getInstance().session.getRequestId();
				// More than 10 ids attaches none: 11 ids show a toast and return, while exactly 10
				// are each attached in turn.
				if (fileIds.size() > 10) {
					Toast.makeText(ChatActivity.this, getString(R.string.chatwidget_toast_too_many_files), Toast.LENGTH_SHORT).show();
					return;
				}
				for (final String fileId : fileIds) {
					presenter.attachDocument(requestId, fileId);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden first; with an active call the activity stays and the call screen
		// opens over it.
		KeyboardUtils.hideKeyboard(this);
		final CallState requestItem = CallManager.getInstance().session.getActiveCall();
		if (requestItem != null) {
			openRequestItem(requestItem);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatwidget_activity_chat);

		// A fresh start reads the intent; a recreated activity keeps the session state and only
		// restores mayRate.
		if (savedInstanceState == null) {
			handleIntent();
		} else {
			mayRate = savedInstanceState.getBoolean("is_may_rate", true);
		}

		initRefreshLayout(R.id.chatwidget_chat_refresh, new int[]{R.id.chatwidget_chat_fragment_container});

		setupToolbar();

		// Shown only on first creation with extra_first_time, so recreation does not show the
		// welcome dialog again.
		if (savedInstanceState == null && getIntent().getBooleanExtra("extra_first_time", false)) {
			new WelcomeDialog().show(getSupportFragmentManager(), WelcomeDialog.TAG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only a real finish, not a configuration change, touches state: an active call reopens
		// the call screen and keeps the session, otherwise request id, doctor id and cached
		// request are wiped and the widget instance stops.
		if (isFinishing()) {
			final CallState requestItem = CallManager.getInstance().session.getActiveCall();
			if (requestItem != null) {
				openRequestItem(requestItem);
			} else {
				CallManager.getInstance().session.setRequestId(null);
				// The cast selects the String overload of setDoctorId for the null argument.
				CallManager.getInstance().session.setDoctorId((String) null);
				CallManager.getInstance().session.clearRequest();

				final ChatWidgetInstance chatWidgetInstance = ChatWidgetInstance.getInstance(this);
				chatWidgetInstance.stop();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent comes first so handleIntent reads the new extras, not those the activity was
		// created with.
		setIntent(intent);
		handleIntent();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionResultHandler.handle(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshHeader();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("is_may_rate", mayRate);
	}

	@Override
	public void onStart() {
		super.onStart();

		visible = true;

		// finish does not return, so receivers still register below and stay until onStop.
		if (CallManager.getInstance().session.getRequestId() == null) finish();

		// registerAll first unregisters receivers held by any other ChatActivity, so only the most
		// recently started instance gets events.
		ChatReceiver.registerAll(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// An older instance stopping after a newer one started must not tear down the newer one's
		// receivers or the visible flag.
		if (ChatReceiver.activity == this) {
			visible = false;

			ChatReceiver.unregisterAll();
		}
	}

	@Override
	public void onRefresh() {
		refreshHeader();
	}

	@Override
	public void onShowDocumentDialog() {
		// The first flag is true only when no call is active.
		AttachDialog.newInstance(CallManager.getInstance().session.getActiveCall() == null, true, true)
				.show(getSupportFragmentManager(), AttachDialog.TAG);
	}

	@Override
	public void onOpenSupport() {
		final Intent intent = new Intent(this, SupportActivity.class);
		// The support subject is the fixed prefix string followed by the request id.
		intent.putExtra("extra_theme", getString(R.string.chatwidget_support_request_comment) + CallManager.getInstance().session.getRequestId());
		startActivity(intent);
	}

	@Override
	public boolean canRate() {
		// Rating is allowed only while no call is active.
		return CallManager.getInstance().session.getActiveCall() == null;
	}

	@Override
	public void onRequestUpdated() {
		refreshHeaderData();
	}

	@Override
	public void onItemSelected(ChatItem chatItem) {
		final Bundle args = new Bundle();
		// objectId and message are passed as the file id and name for the actions dialog.
		args.putString("extra_id", chatItem.objectId);
		args.putString("extra_name", chatItem.message);
		DialogFragment fragment = new FileActionsDialog();
		fragment.setArguments(args);
		fragment.show(getSupportFragmentManager(), FileActionsDialog.TAG);
	}

	@Override
	public void onDoctorChosen(String doctorId) {
		presenter.loadDoctor(doctorId);
	}

	@Override
	public void onPickCamera() {
		final PermissionHelper permissionHelper = PermissionHelper.from(this);
		// Capture needs both storage and camera, requested together under code 10000.
		final boolean hasRequiredPermissions = permissionHelper.request(10000, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		if (hasRequiredPermissions) {
			MediaPicker.getInstance().takePhoto(this);
		}
	}

	@Override
	public void onRemoveItem(ChatItem chatItem) {
		presenter.removeItem(chatItem);
	}

	@Override
	public void onShowNotImplemented(String text) {
		InfoDialogActivity.start(this, getString(R.string.chatwidget_function_not_implemented),
				getString(R.string.chatwidget_dialog_activity_ok));
	}

	@Override
	public void onFileAttached(String requestId, String localId) {
		presenter.attachFile(requestId, localId);
	}

	public static void sendFinishBroadcast(Context context, final String param) {
		// Handled by the FINISH_CHAT_ACTIVITY receiver while a chat is started; param picks the
		// explanation dialog, and null or an unknown value only finishes.
		Intent intent = new Intent("ru.valvator.chatwidget.filter.ui.chat_activity_finish");
		intent.putExtra("extra_finish", param);
		// The receiver is registered with the local broadcast manager
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onCancelRequest(String requestId) {
		presenter.cancelRequest(requestId);
	}

	@Override
	public void onPickVideo() {
		final PermissionHelper permissionHelper = PermissionHelper.from(this);
		// Code 10001 for video; as with images, nothing is queued when a prompt is shown.
		final boolean hasWritePermission = permissionHelper.request(10001, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWritePermission) {
			MediaPicker.getInstance().pickVideo(this, true);
		}
	}

	private void openRequestItem(CallState item) {
		// Only the two listed call types start a screen; any other type does nothing, so back
		// handling then leaves the activity in place.
		switch (item.getType()) {
			case CallState.TYPE_MELBEVEX: {
				startActivity(new Intent(this, MelbeVexActivity.class));
				break;
			}
			case CallState.TYPE_OPENTOK: {
				startActivity(new Intent(this, OpentokActivity.class));
				break;
			}
		}
	}

	@Override
	public void onImageOpen(ChatItem chatItem) {
		ru.valvator.chatwidget.ui.image.ImageActivity.startViewer(this, chatItem.objectId, chatItem.message);
	}

	@Override
	public void onItemRemoved(String messageId) {
		presenter.removeMessage(messageId);
	}

	@Override
	public void onRequestItemOpen(CallState requestItem) {
		openRequestItem(requestItem);
	}

	@Override
	public void onOpenDocument() {
		final Intent intent = new Intent(this, DocumentActivity.class);
		// Request code 3 matches the document branch in onActivityResult.
		startActivityForResult(intent, 3);
	}

	@Override
	public void onSendText(String text) {
		presenter.sendText(text);
	}

	@Override
	public void onOpenLicense() {
		startActivity(new Intent(this, LicenseActivity.class));
	}

	@Override
	public void onDocumentChosen(String id, String name) {
		final PermissionHelper permissionHelper = PermissionHelper.from(this);
		// Same permission flow as attachments, but both id and name are parked for the pending
		// download.
		final boolean hasRequiredPermissions = permissionHelper.request(10003, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasRequiredPermissions) {
			presenter.downloadDocument(id, name);
		} else {
			final Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("name", name);
			PendingRequestArgs.set(bundle);
		}
	}

	private void maybeRateDoctor(FullConsultRequest data) {
		// Rating opens only for a solved request with no resolution, and only while mayRate is
		// still true.
		if (data != null && data.status.equals("solved")
				&& data.resolution == null && ChatActivity.this.mayRate) {
			RateDoctorActivity.launch(ChatActivity.this, data.id, data.doctorId);
			ChatActivity.this.mayRate = false;
		}
	}

	// Receivers registered with the local broadcast manager while the chat is started
	private enum ChatReceiver {
		ACCEPT_REQUEST_OFFER_QUERY_FINISHED(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String messageId = intent.getStringExtra("extra_request_offer_id");
				// Passes the offer's message id so the fragment can update that message.
				activity.notifyFragment(messageId);
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.accept_request_offer")),
		DECLINE_REQUEST_OFFER_QUERY_FINISHED(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String messageId = intent.getStringExtra("extra_request_offer_id");
				activity.notifyFragment(messageId);
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.decline_request_offer")),
		SURVEY_STATUS(new CallEventReceiver() {
			@Override
			public void onSuccess(Context context, Intent intent) {
				activity.startSurveyIfOpen();
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.get_survey_status_intent")),
		/**
		 * Shares the request_item action with REQUEST_ITEM, so one broadcast both stops the
		 * refresh indicator and runs the handling below.
		 */
		REQUEST_ITEM_QUERY_FINISHED(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				activity.finishRefreshing(ChatFragment.TAG);
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.request_item")),
		REQUEST_ITEM(new CallEventReceiver() {
			@Override
			public void onError(Context context, Intent intent) {
				super.onError(context, intent);
				final String message = intent.getStringExtra("message");
				// Only "not_your_request" closes the chat; other messages get just the base error
				// handling.
				switch (message) {
					case "not_your_request": {
						activity.finish();
						break;
					}
				}
			}

			@Override
			public void onSuccess(Context context, Intent intent) {
				final String requestId = intent.getStringExtra("extra_request_id");
				// Results for other requests are ignored; for the current one the cached unread
				// count becomes "0" and rating may open when solved, unrated, still allowed and
				// resolutionNeeded is set.
				if (requestId != null && requestId.equals(CallManager.getInstance().session.getRequestId())) {
					final FullConsultRequest data = CallManager.getInstance().session.getRequest();
					if (data != null) data.requestUnreadCount = "0";
					if (data != null && data.status.equals("solved")
							&& data.resolution == null && activity.mayRate && data.resolutionNeeded) {
						RateDoctorActivity.launch(activity, data.id, data.doctorId);
						activity.mayRate = false;
					}
				}
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.request_item")),
		REQUEST_COMPLETE(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Tells the fragment the request closed, then opens rating when both ids exist and
				// the cached request needs a resolution.
				final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.chatwidget_chat_fragment_container);
				if (fragment instanceof ChatFragment) {
					((ChatFragment) fragment).onRequestClosed();
				}
				final String requestId = CallManager.getInstance().session.getRequestId();
				final String doctorId  = CallManager.getInstance().session.getDoctorId();
				if (requestId != null && doctorId != null) {
					final FullConsultRequest consultRequest = CallManager.getInstance().session.getRequest();
					if (consultRequest != null && consultRequest.resolutionNeeded) {
						RateDoctorActivity.launch(activity, requestId, doctorId);
					}
				}
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.ws.request_complete")),
		REQUEST_CANCEL(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.chatwidget_chat_fragment_container);
				if (fragment instanceof ChatFragment) {
					((ChatFragment) fragment).onRequestClosed();
				}
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.ws.cancel_request")),
		FINISH_CHAT_ACTIVITY(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The chat finishes first and the chosen dialog activity opens afterwards; the
				// extra selects one of three messages.
				activity.finish();
				final String string = intent.getStringExtra("extra_finish");
				if (string != null) {
					switch (string) {
						case "must_be_logged_in": {
							InfoDialogActivity.start(activity, activity.getString(R.string.chatwidget_dialog_not_logged_in),
									activity.getString(R.string.chatwidget_dialog_activity_ok));
							break;
						}
						case "invalid_session_id_or_guid____unauthorized_access": {
							InfoDialogActivity.start(activity, activity.getString(R.string.chatwidget_wss_connection_failed),
									activity.getString(R.string.chatwidget_dialog_activity_ok));
							break;
						}
						case "not_your_request": {
							InfoDialogActivity.start(activity, activity.getString(R.string.chatwidget_dialog_not_your_request),
									activity.getString(R.string.chatwidget_dialog_activity_ok));
							break;
						}
					}
				}
				activity.finish();
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.ui.chat_activity_finish")),
		START_CONVERSATION(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		}, new IntentFilter("ru.valvator.chatwidget.filter.ws.start_conversation"));

		/**
		 * The single activity every receiver calls into; set by registerAll and cleared by
		 * unregisterAll, so it is non-null only while receivers are registered.
		 */
		private static ChatActivity activity;

		final BroadcastReceiver receiver;
		final  IntentFilter filter;

		ChatReceiver(BroadcastReceiver receiver, IntentFilter filter) {
			this.receiver = receiver;
			this.filter   = filter;
		}

		static void unregisterAll() {
			for (ChatReceiver receiver : ChatReceiver.values()) {
				// Uses the stored activity as context, so this loop must run before the field is
				// cleared.
				LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver.receiver);
			}
			ChatReceiver.activity = null;
		}

		static void registerAll(final ChatActivity activity) {
			if (ChatReceiver.activity != null) unregisterAll();
			ChatReceiver.activity = activity;
			for (ChatReceiver receiver : ChatReceiver.values()) {
				LocalBroadcastManager.getInstance(ChatReceiver.activity).registerReceiver(receiver.receiver, receiver.filter);
			}
		}
	}

	/**
	 * Builds the launch intent: create puts the request id, withDoctorId and firstTime add the
	 * extras handleIntent and onCreate read, and start launches it.
	 */
	public static class ChatActivityBuilder {
		private final Intent intent;
		private final Context context;

		private ChatActivityBuilder(Context context, String requestId) {
			this.context = context;
			this.intent  = new Intent(context, ChatActivity.class);
			this.intent.putExtra("extra_request_id", requestId);
		}

		public static ChatActivityBuilder create(Context context, String requestId) {
			return new ChatActivityBuilder(context, requestId);
		}

		public ChatActivityBuilder newTask() {
			// setFlags replaces any flags set earlier rather than adding to them; NEW_TASK allows
			// starting from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return this;
		}

		public void start() {
			context.startActivity(intent);
		}

		public ChatActivityBuilder withDoctorId(final String doctorId) {
			intent.putExtra("extra_doctor_id", doctorId);
			return this;
		}

		public ChatActivityBuilder firstTime() {
			intent.putExtra("extra_first_time", true);
			return this;
		}
	}
}
