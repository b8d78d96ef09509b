/*
 * Swaps the checkboxes for radio buttons in a RadioGroup, so only one can be checked, and refuses
 * an answer with nothing checked.
 */
package ru.valvator.chatwidget.ui.chat.survey.infermedica;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A symptom question with several items, of which exactly one applies.
 */
public class GroupSingleFragment extends GroupMultipleFragment {

	public static final String TAG = "GroupSingleFragment";

	@Override
	protected CompoundButton newButton(LinearLayout root) {
		return new RadioButton(root.getContext());
	}

	@Override
	protected LinearLayout group(LinearLayout root) {
		RadioGroup group = new RadioGroup(root.getContext());
		root.addView(group);
		return group;
	}

	@Override
	protected boolean fill(Bundle answer) {
		// super.fill always puts "ids", so getString here never returns null.
		return super.fill(answer) && !answer.getString("ids").isEmpty();
	}
}
