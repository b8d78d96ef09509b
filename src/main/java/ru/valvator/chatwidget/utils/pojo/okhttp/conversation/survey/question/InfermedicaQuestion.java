/*
 * Maps a symptom-checker question whose payload nests twice under "question". The outer Data holds
 * a Question with its type, text and item list.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A symptom-checker question: question.question.type is single, group_single or group_multiple.
 */
public class InfermedicaQuestion extends AbstractQuestion {
	/**
	 * Read as question.question to reach the type, text and items.
	 */
	@Expose
	@SerializedName("question")
	public Data question;

	public static class Data {
		@Expose
		@SerializedName("question")
		public Question question;
	}

	public static class Question {
		@Expose
		@SerializedName("type")
		public String type;

		@Expose
		@SerializedName("text")
		public String text;

		@Expose
		@SerializedName("items")
		public List<Item> items;
	}

	/**
	 * One selectable item, pairing an id with its name.
	 */
	public static class Item {
		@Expose
		@SerializedName("id")
		public String id;

		@Expose
		@SerializedName("name")
		public String name;
	}
}
