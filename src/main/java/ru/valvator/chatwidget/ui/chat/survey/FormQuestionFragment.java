/*
 * Adds a numeric age field and a male/female radio group; fill refuses the answer until both are
 * given and then sends "age" and "gender".
 */
package ru.valvator.chatwidget.ui.chat.survey;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;

/**
 * The form question: age and gender, both required.
 */
public class FormQuestionFragment extends QuestionFragment {

	public static final String TAG = "FormQuestionFragment";

	private EditText age;
	private RadioGroup gender;

	@Override
	protected void addControls(LinearLayout root, AbstractQuestion question) {
		age = new EditText(root.getContext());
		age.setHint("Age");
		age.setInputType(InputType.TYPE_CLASS_NUMBER);
		root.addView(age);
		gender = new RadioGroup(root.getContext());
		String[] genders = {"male", "female"};
		for (int i = 0; i < genders.length; i++) {
			RadioButton button = new RadioButton(root.getContext());
			// Ids start at 1 because a RadioGroup reports -1 when nothing is checked.
			button.setId(i + 1);
			button.setText(genders[i]);
			// The tag holds the value sent as "gender", separate from the shown text.
			button.setTag(genders[i]);
			gender.addView(button);
		}
		root.addView(gender);
	}

	@Override
	protected boolean fill(Bundle answer) {
		String years = age.getText().toString().trim();
		if (years.isEmpty()) {
			age.setError("Required");
			return false;
		}
		// A missing gender returns false with no error shown, unlike the age field.
		if (gender.getCheckedRadioButtonId() == -1) return false;
		answer.putString("age", years);
		// For example, age " 34 " and the second button checked (id 2) put "34" and "female".
		answer.putString("gender", (String) gender.findViewById(gender.getCheckedRadioButtonId()).getTag());
		return true;
	}
}
