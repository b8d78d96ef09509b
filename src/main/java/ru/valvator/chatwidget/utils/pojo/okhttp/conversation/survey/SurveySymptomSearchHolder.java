/*
 * Wraps the symptom search results found under the "data" key as a list.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class SurveySymptomSearchHolder extends SimpleResponse {
	@Expose
	@SerializedName(value = "data")
	public List<SurveySymptomSearchResult> data;
}
