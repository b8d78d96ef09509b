package ru.valvator.chatwidget.ui.chat.survey;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;

/**
 * A question the patient confirms (answer "yes" or "no").
 */
public class ConfirmQuestionFragment extends QuestionFragment {

	public static final String TAG = "ConfirmQuestionFragment";

	private CheckBox confirm;

	@Override
	protected void addControls(LinearLayout root, AbstractQuestion question) {
		confirm = new CheckBox(root.getContext());
		confirm.setText("Yes");
		root.addView(confirm);
	}

	@Override
	protected boolean fill(Bundle answer) {
		answer.putString("answer", confirm.isChecked() ? "yes" : "no");
		return true;
	}
}
