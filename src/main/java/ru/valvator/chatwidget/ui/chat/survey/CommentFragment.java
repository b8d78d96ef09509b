/*
 * Shows the current survey question's text, a count of attached files, a comment field and Attach
 * and Send buttons that call the host activity's Listener. The count arrives by local broadcast on
 * the "survey_attachments" action, which is listened for only between onStart and onStop, so
 * counts sent while the fragment is stopped are not shown.
 */
package ru.valvator.chatwidget.ui.chat.survey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ru.valvator.chatwidget.core.manager.CallManager;

/**
 * The last question: a comment for the doctor, with files attached through the picker.
 */
public class CommentFragment extends Fragment {

	public static final String TAG = "CommentFragment";

	/**
	 * Created in onCreateView, which runs before onStart registers the receiver, so the receiver
	 * always finds it set.
	 */
	private TextView attached;

	private final BroadcastReceiver attachmentsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without "extra_count" shows 0.
			attached.setText("Attached files: " + intent.getIntExtra("extra_count", 0));
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop, so each start pairs with exactly one stop
		// and the receiver is never registered twice.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(attachmentsReceiver,
				new IntentFilter("ru.valvator.chatwidget.filter.survey_attachments"));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(attachmentsReceiver);
	}

	public interface Listener {
		void sendAnswerText(String text);

		void resendLastAnswer();

		void showDocumentPicker();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		// With no survey status the title is left empty rather than failing.
		if (CallManager.getInstance().state.survey.getStatus() != null) {
			title.setText(CallManager.getInstance().state.survey.getStatus().question.text);
		}
		root.addView(title);
		attached = new TextView(context);
		root.addView(attached);
		final EditText comment = new EditText(context);
		comment.setHint("Comment");
		root.addView(comment);
		Button attach = new Button(context);
		attach.setText("Attach");
		attach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Listener) requireActivity()).showDocumentPicker();
			}
		});
		root.addView(attach);
		Button send = new Button(context);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Listener) requireActivity()).sendAnswerText(comment.getText().toString());
			}
		});
		root.addView(send);
		return root;
	}
}
