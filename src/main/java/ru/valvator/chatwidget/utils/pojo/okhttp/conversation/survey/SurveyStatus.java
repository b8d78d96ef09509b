/*
 * Describes the current survey step. Gson reads the status, the counters and the raw question and
 * answer JSON, then formFields turns that JSON into typed question and answer objects. Callers
 * must call formFields after deserialization, because question and answer are transient and stay
 * null until then.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.answer.AbstractAnswer;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.answer.InfermedicaAnswer;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.answer.NameAnswer;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.answer.SelectionAnswer;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.answer.SymptomListAnswer;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.FileQuestion;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.InfermedicaQuestion;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.SelectionQuestion;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.TextQuestion;

public class SurveyStatus {
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("status")
	public String status;
	@Expose
	@SerializedName(value = "show_create_window")
	public String showCreateWindow;
    @Expose
    @SerializedName(value = "count")
    public Integer count;
	/**
	 * The question is kept as raw JSON because its concrete class depends on its "type" value. The
	 * answer is a JsonElement, so any JSON shape is accepted.
	 */
	@Expose
	@SerializedName("question")
	private JsonObject jsonQuestion;
	@Expose
	@SerializedName("answer")
	private JsonElement jsonAnswer;

	public transient AbstractQuestion question;
	public transient AbstractAnswer answer;

	/**
	 * Only status is set, to "complete", and every other field stays null. formFields does nothing
	 * with this object because the status is not "open".
	 */
	public static SurveyStatus createCompleted(){
	    SurveyStatus status = new SurveyStatus();
	    status.status = STATUS.COMPLETE;
	    return status;
    }

	/**
	 * Only an "open" status is parsed. Any other status leaves question and answer as they were.
	 */
	public void formFields() {
		if (status.equals(STATUS.OPEN)) {
			// The numeric "type" picks the question class. For example, type 2 parses a
			// SelectionQuestion and a SelectionAnswer. An unlisted type changes neither field.
			int type = jsonQuestion.get(PARAM.TYPE).getAsInt();
			switch (type) {
				case TYPE.TEXT:
					question = new Gson().fromJson(jsonQuestion, TextQuestion.class);
					// For text questions the answer class follows the question id: 1 gives a
					// NameAnswer, 5 a SymptomListAnswer, and any other id leaves answer unchanged.
					switch (question.id) {
						case QUESTION_ID.NAME:
							answer = new Gson().fromJson(jsonAnswer, NameAnswer.class);
							break;

						case QUESTION_ID.SEARCH_SYMPTOMS:
							answer = new Gson().fromJson(jsonAnswer, SymptomListAnswer.class);
							break;
					}
					break;

				case TYPE.SELECTION:
					question = new Gson().fromJson(jsonQuestion, SelectionQuestion.class);
					answer = new Gson().fromJson(jsonAnswer, SelectionAnswer.class);
					break;

				case TYPE.INFERMEDICA:
					InfermedicaQuestion infermedicaQuestion = new Gson().fromJson(jsonQuestion, InfermedicaQuestion.class);
					question = infermedicaQuestion;
					// An answer is parsed only for the nested types "group_multiple" and
					// "group_single". Other types keep the previous answer.
					if (infermedicaQuestion.question.question.type.equals("group_multiple")
							|| infermedicaQuestion.question.question.type.equals("group_single")) {
						answer = new Gson().fromJson(jsonAnswer, InfermedicaAnswer.class);
					}
					break;

				// File questions get no parsed answer.
				case TYPE.FILE:
					question = new Gson().fromJson(jsonQuestion, FileQuestion.class);
					break;
			}
		}
	}

	/**
	 * True for "open" and "init", false for "reject", "old", "complete" or any other value.
	 */
	public boolean isActive() {
		return status.equals(STATUS.OPEN) || status.equals(STATUS.INIT);
	}

	public static class STATUS {
		public static final String REJECT = "reject";
		public static final String OLD = "old";
		public static final String OPEN = "open";
		public static final String INIT = "init";
		public static final String COMPLETE = "complete";
	}

	static final class PARAM {
		static final String TYPE = "type";

		private PARAM() {}
	}

	public static final class TYPE {
		public static final int TEXT = 1;
		public static final int SELECTION = 2;
		public static final int INFERMEDICA = 4;
		public static final int FILE = 5;

		private TYPE() {}
	}

	public static final class QUESTION_ID {
		public static final int CONNECTION = 2;
        public static final int NAME = 1;
		public static final int SEARCH_SYMPTOMS = 5;
		public static final int GENDER = 3;

		private QUESTION_ID() {}
	}
}
