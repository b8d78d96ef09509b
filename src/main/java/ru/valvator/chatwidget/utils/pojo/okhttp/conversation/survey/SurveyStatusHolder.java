/*
 * Wraps one SurveyStatus under the "data" key. Its formFields must still be called before question
 * or answer are read.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class SurveyStatusHolder extends SimpleResponse {
    @Expose
    @SerializedName(value = "data")
    public SurveyStatus data;
}
