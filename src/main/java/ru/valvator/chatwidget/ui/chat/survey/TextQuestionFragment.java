/*
 * Adds one text field; fill trims it and refuses an empty answer, otherwise putting it under
 * "answer".
 */
package ru.valvator.chatwidget.ui.chat.survey;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;

/**
 * A question answered with a text, which may not be empty.
 */
public class TextQuestionFragment extends QuestionFragment {

	public static final String TAG = "TextQuestionFragment";

	/**
	 * Protected so subclasses can reach the field; FirstQuestionFragment, for example, builds on
	 * super.fill by copying "answer" to "name".
	 */
	protected EditText input;

	@Override
	protected void addControls(LinearLayout root, AbstractQuestion question) {
		input = new EditText(root.getContext());
		root.addView(input);
	}

	@Override
	protected boolean fill(Bundle answer) {
		String text = input.getText().toString().trim();
		// Whitespace-only input is trimmed to empty here and flagged on the field.
		if (text.isEmpty()) {
			input.setError("Required");
			return false;
		}
		answer.putString("answer", text);
		return true;
	}
}
