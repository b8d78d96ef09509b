/*
 * Models the reply to adding a survey attachment: the stored attachment value, the user's file
 * name and whether it is an image. isImage is boxed, so a missing key leaves it null rather than
 * false.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class AddSurveyAttachmentResponse extends SimpleResponse {

    @Expose
    @SerializedName(value = "attachment")
    public String attachment;

    @Expose
    @SerializedName(value = "user_filename")
    public String userFilename;

    @Expose
    @SerializedName(value = "is_image")
    public Boolean isImage;
}
