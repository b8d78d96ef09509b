/*
 * Answer whose single value Gson reads from and writes to the "name" key.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.answer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NameAnswer extends AbstractAnswer {
	@Expose
	@SerializedName("name")
	public String name;
}
