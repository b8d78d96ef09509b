/*
 * Builds its layout in code: a note, a text field, a Send button and a Close button, each button
 * reporting to the host activity's Listener. The host activity must implement Listener, or the
 * casts in the click handlers throw ClassCastException.
 */
package ru.valvator.chatwidget.ui.chat.survey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * After the survey, while the doctor takes the request: a message to the doctor, or close.
 */
public class ChatFragment extends Fragment {

	public static final String TAG = "SurveyChatFragment";

	public interface Listener {
		void sendText(String text);

		void close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView note = new TextView(context);
		note.setText("The questionnaire is complete. You can write to the doctor.");
		root.addView(note);
		final EditText input = new EditText(context);
		root.addView(input);
		Button send = new Button(context);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Listener) requireActivity()).sendText(input.getText().toString());
				// Clearing the field only after the call lets a repeated tap on Send send an empty
				// string rather than the same text again.
				input.setText("");
			}
		});
		root.addView(send);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Listener) requireActivity()).close();
			}
		});
		root.addView(close);
		return root;
	}
}
