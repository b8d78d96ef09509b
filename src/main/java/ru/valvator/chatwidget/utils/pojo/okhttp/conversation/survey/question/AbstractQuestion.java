package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A survey question: type picks the question class (see SurveyStatus.TYPE), number is its place.
 */
public abstract class AbstractQuestion {
	public static final Integer FIRST_QUESTION_NUMBER = 1;

	@Expose
	@SerializedName("id")
	public Integer id;

	@Expose
	@SerializedName("type")
	public Integer type;

	@Expose
	@SerializedName("number")
	public Integer number;

	@Expose
	@SerializedName("text")
	public String text;
}
