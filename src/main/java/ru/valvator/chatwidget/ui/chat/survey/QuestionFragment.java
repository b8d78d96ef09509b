package ru.valvator.chatwidget.ui.chat.survey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyStatus;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;

/**
 * A survey question's screen: the question's text, the controls of its kind and "Next", which
 * hands the filled answer form (with "question_id") to the survey screen. A form that fill()
 * refuses is not sent.
 */
public abstract class QuestionFragment extends Fragment {

	/** Adds the answer's controls. */
	protected abstract void addControls(LinearLayout root, AbstractQuestion question);

	/** Puts the answer into the form; false when it is incomplete. */
	protected abstract boolean fill(Bundle answer);

	protected AbstractQuestion question() {
		SurveyStatus status = CallManager.getInstance().state.survey.getStatus();
		return status == null ? null : status.question;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		AbstractQuestion question = question();
		TextView title = new TextView(context);
		title.setText(question == null ? null : question.text);
		root.addView(title);
		addControls(root, question);
		Button next = new Button(context);
		next.setText("Next");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		root.addView(next);
		return root;
	}

	/** Sends the answer unless the form refuses it. */
	public boolean submit() {
		Bundle answer = new Bundle();
		AbstractQuestion question = question();
		if (question != null) answer.putString("question_id", String.valueOf(question.id));
		if (!fill(answer)) return false;
		((StateSaver) requireActivity()).saveRequestState(answer);
		return true;
	}
}
