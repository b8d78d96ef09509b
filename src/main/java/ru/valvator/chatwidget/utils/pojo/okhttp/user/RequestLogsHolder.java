/*
 * Response whose "logs" array Gson turns into ChatItem entries, added to the SimpleResponse
 * fields.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;

public class RequestLogsHolder extends SimpleResponse {
	@Expose
	@SerializedName("logs")
	public List<ChatItem> logs;
}
