/*
 * Shows a yes/no prompt inviting the user into a request's chat, only while the widget is in the
 * foreground and not already showing that request. Yes opens ChatActivity with the request and
 * doctor ids carried in this intent; no just closes.
 */
package ru.valvator.chatwidget.ui.chat;

import android.content.Context;
import android.content.Intent;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.base.YesNoDialogActivity;

public class ChatInvitationActivity extends YesNoDialogActivity {

	public static void show(Context context, String title, String requestId, String doctorId) {
		if (!BaseWidgetActivity.isInForeground()) return;
		// Skipped only when this request is the session's current one and the chat is visible; a
		// different request or a hidden chat shows the prompt.
		if (!requestId.equals(CallManager.getInstance().session.getRequestId()) || !ChatActivity.isVisible()) {
			final Intent intent = new Intent(context, ChatInvitationActivity.class);
			intent.putExtra("extra_message", title);
			intent.putExtra("extra_request_id", requestId);
			intent.putExtra("extra_doctor_id", doctorId);
			intent.putExtra("extra_yes_message", context.getString(R.string.chatwidget_dialog_chat_invite_open));
			intent.putExtra("extra_no_message", context.getString(R.string.chatwidget_dialog_chat_invite_close));
			// NEW_TASK lets the caller pass a non-activity context such as a service.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onNo() {
		finish();
	}

	@Override
	protected void onYes() {
		final String requestId = getIntent().getStringExtra("extra_request_id");
		final String doctorId  = getIntent().getStringExtra("extra_doctor_id");
		ChatActivity.ChatActivityBuilder.create(this, requestId).withDoctorId(doctorId).start();
		finish();
	}
}
