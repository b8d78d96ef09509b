package ru.valvator.chatwidget.ui.chat.survey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * The last question: a comment for the doctor, with files attached through the picker.
 */
public class CommentFragment extends Fragment {

	public static final String TAG = "CommentFragment";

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
