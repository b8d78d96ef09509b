/*
 * A question that offers a list of option strings to choose from.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectionQuestion extends AbstractQuestion {
	/**
	 * Gson fills this from the "options" array.
	 */
	@Expose
	@SerializedName("options")
	public List<String> options;
}
