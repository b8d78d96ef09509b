/*
 * Builds a search field, a Search button and a list of checkboxes under the question. Search sends
 * the text through CallKeepAlive, and the receiver rebuilds the list from the result list in any
 * "survey_search" broadcast, ticking boxes whose ids are already chosen. The chosen set outlives
 * each rebuild, so ticks stay across searches, and fill refuses the answer until at least one
 * symptom is chosen.
 */
package ru.valvator.chatwidget.ui.chat.survey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveySymptomSearchResult;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;

/**
 * The symptoms question (SurveyStatus.QUESTION_ID.SEARCH_SYMPTOMS): the patient searches the
 * server's symptoms, ticks those that apply and confirms them (sent as "ids", comma-separated; at
 * least one).
 */
public class ConfirmQuestionFragment extends QuestionFragment {

	public static final String TAG = "ConfirmQuestionFragment";

	/**
	 * LinkedHashSet drops duplicate ids and keeps the order of ticking, which sets the order in
	 * "ids".
	 */
	private final Set<String> chosen = new LinkedHashSet<>();
	/**
	 * Created in addControls, called from onCreateView, which runs before onStart registers the
	 * receiver that fills it.
	 */
	private LinearLayout results;

	private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<SurveySymptomSearchResult> found = intent.getParcelableArrayListExtra("extra_results");
			results.removeAllViews();
			// Old rows are cleared first, so a broadcast with no result list leaves an empty list,
			// not stale rows.
			if (found == null) return;
			for (final SurveySymptomSearchResult symptom : found) {
				CheckBox box = new CheckBox(context);
				box.setText(symptom.label);
				// The checked state is set before the listener is attached, so restoring a tick
				// does not trigger the listener's add.
				box.setChecked(chosen.contains(symptom.id));
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						// Unticking removes the id from the set even if the box was ticked in an
						// earlier search.
						if (checked) chosen.add(symptom.id);
						else chosen.remove(symptom.id);
					}
				});
				results.addView(box);
			}
		}
	};

	@Override
	protected void addControls(LinearLayout root, AbstractQuestion question) {
		final EditText search = new EditText(root.getContext());
		search.setHint("Symptom");
		root.addView(search);
		Button find = new Button(root.getContext());
		find.setText("Search");
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CallKeepAlive(v.getContext()).searchSymptoms(search.getText().toString());
			}
		});
		root.addView(find);
		results = new LinearLayout(root.getContext());
		results.setOrientation(LinearLayout.VERTICAL);
		root.addView(results);
	}

	@Override
	public void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(searchReceiver,
				new IntentFilter("ru.valvator.chatwidget.filter.survey_search"));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(searchReceiver);
	}

	@Override
	protected boolean fill(Bundle answer) {
		// Returning false with no error text means Next does nothing until a symptom is ticked.
		if (chosen.isEmpty()) return false;
		// For example, ticking ids "12" then "7" sends "ids" as "12,7".
		answer.putString("ids", TextUtils.join(",", chosen));
		return true;
	}
}
