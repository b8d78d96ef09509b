/*
 * Handles a websocket event about the progress of a post-conversation survey. `process` runs
 * directly on the calling thread and acts only when the event's request id matches the chat's
 * current request. On question "1" it refreshes the current question if the stored survey status
 * has question type 5. On any other question value, including null, it asks `CallKeepAlive` to
 * show the survey.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyStatus;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class SurveyStatusData extends BasicWssEvent implements WssEventHandler {

    /**
     * Value of `current_question` that triggers a refresh instead of showing the survey.
     */
    private static final String CURRENT_QUESTION = "1";

    @SerializedName("event_originator_id")
    @Expose
    public String eventOriginatorId;
    @SerializedName("arguments")
    @Expose
    public Object arguments;
    @SerializedName("result")
    @Expose
    private Result result;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    public class Result {
        @SerializedName("request_id")
        @Expose
        String requestId;
        @SerializedName("current_question")
        @Expose
        String currentQuestion;
    }

    @Override
    public void process(EventContext eventContext) {
        // Calls `equals` on `result.requestId`, so `result` and its request id must be present. A
        // null current request id simply fails the comparison.
        if (result.requestId.equals(CallManager.getInstance().chat.getCurrentRequestId())) {
            // Example: `current_question` "1" leads to `refreshQuestionData`; "3" or a missing
            // value leads to `showSurvey` with the same request id.
            if (result.currentQuestion != null && result.currentQuestion.equals(CURRENT_QUESTION)) {
                refreshQuestionData(eventContext.getContext());
            } else {
                new CallKeepAlive(eventContext.getContext()).showSurvey(result.requestId);
            }
        }
    }

    private void refreshQuestionData(Context context) {
        SurveyStatus surveyStatus = CallManager.getInstance().chat.survey.getStatus();
        // Compares the stored question's type with the boxed value 5 through `equals`, so a
        // refresh happens only for that type. When no status is stored, nothing happens.
        if (surveyStatus != null && surveyStatus.question.type.equals(5)) {
            new CallKeepAlive(context).refreshQuestion(result.requestId);
        }
    }
}
