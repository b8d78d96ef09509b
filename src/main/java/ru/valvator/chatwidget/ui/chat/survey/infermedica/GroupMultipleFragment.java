/*
 * Builds one button per item of the Infermedica question and sends the tags of the checked ones.
 * newButton and group are hooks that GroupSingleFragment overrides to turn the checkboxes into
 * radio buttons inside a RadioGroup.
 */
package ru.valvator.chatwidget.ui.chat.survey.infermedica;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.valvator.chatwidget.ui.chat.survey.QuestionFragment;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.InfermedicaQuestion;

/**
 * A symptom question with several items, any of which may apply (sent as "ids", comma-separated).
 */
public class GroupMultipleFragment extends QuestionFragment {

	public static final String TAG = "GroupMultipleFragment";

	protected final List<CompoundButton> buttons = new ArrayList<>();

	protected CompoundButton newButton(LinearLayout root) {
		return new CheckBox(root.getContext());
	}

	protected LinearLayout group(LinearLayout root) {
		return root;
	}

	@Override
	protected void addControls(LinearLayout root, AbstractQuestion question) {
		// Cleared because a new view rebuilds the buttons, and stale ones would still be read by
		// fill.
		buttons.clear();
		LinearLayout group = group(root);
		// The current question must be an InfermedicaQuestion, or this cast throws
		// ClassCastException.
		InfermedicaQuestion symptoms = (InfermedicaQuestion) question;
		// With any missing level no buttons are made, so fill later sends an empty "ids".
		if (symptoms == null || symptoms.question == null || symptoms.question.question == null || symptoms.question.question.items == null) return;
		for (InfermedicaQuestion.Item item : symptoms.question.question.items) {
			CompoundButton button = newButton(root);
			// Ids run 1, 2, 3 and so on in item order, so no id is 0 or -1.
			button.setId(buttons.size() + 1);
			button.setText(item.name);
			button.setTag(item.id);
			buttons.add(button);
			group.addView(button);
		}
	}

	@Override
	protected boolean fill(Bundle answer) {
		List<String> ids = new ArrayList<>();
		for (CompoundButton button : buttons) {
			if (button.isChecked()) ids.add((String) button.getTag());
		}
		// For example, items a, b, c with b and c checked send "b,c"; none checked sends "" and is
		// still accepted.
		answer.putString("ids", TextUtils.join(",", ids));
		return true;
	}
}
