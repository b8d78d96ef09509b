/*
 * Wraps a single Conversation found under the "conversation" key, next to whatever fields
 * SimpleResponse maps.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class ConversationHolder extends SimpleResponse {
    @Expose
    @SerializedName("conversation")
    public Conversation conversation;
}
