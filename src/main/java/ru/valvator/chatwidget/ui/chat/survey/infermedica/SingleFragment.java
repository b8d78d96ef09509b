/*
 * Offers three radio choices and sends the matching value as "choice"; nothing checked refuses the
 * answer.
 */
package ru.valvator.chatwidget.ui.chat.survey.infermedica;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ru.valvator.chatwidget.ui.chat.survey.QuestionFragment;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;

/**
 * A yes / no / don't know symptom question.
 */
public class SingleFragment extends QuestionFragment {

	public static final String TAG = "SingleFragment";

	/**
	 * Ordered to match titles, since button id minus one indexes this array.
	 */
	private static final String[] CHOICES = {"present", "absent", "unknown"};
	private RadioGroup group;

	@Override
	protected void addControls(LinearLayout root, AbstractQuestion question) {
		group = new RadioGroup(root.getContext());
		String[] titles = {"Yes", "No", "Don't know"};
		for (int i = 0; i < titles.length; i++) {
			RadioButton button = new RadioButton(root.getContext());
			button.setId(i + 1);
			button.setText(titles[i]);
			group.addView(button);
		}
		root.addView(group);
	}

	@Override
	protected boolean fill(Bundle answer) {
		int checked = group.getCheckedRadioButtonId();
		// An unchecked group reports -1, which is below 1 and so refused.
		if (checked < 1) return false;
		// For example, "No" has id 2 and sends CHOICES[1], "absent".
		answer.putString("choice", CHOICES[checked - 1]);
		return true;
	}
}
