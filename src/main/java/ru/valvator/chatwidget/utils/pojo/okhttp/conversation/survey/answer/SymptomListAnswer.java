/*
 * Answer holding a list of symptom ids, serialized by Gson as "ids".
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.answer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SymptomListAnswer extends AbstractAnswer {
	@Expose
	@SerializedName("ids")
	public List<String> ids;
}
