package ru.valvator.chatwidget.ui.chat.survey;

import android.os.Bundle;

/**
 * The first question: the patient's name (sent as "name").
 */
public class FirstQuestionFragment extends TextQuestionFragment {

	public static final String TAG = "FirstQuestionFragment";

	@Override
	protected boolean fill(Bundle answer) {
		if (!super.fill(answer)) return false;
		answer.putString("name", answer.getString("answer"));
		return true;
	}
}
