/*
 * Holds response fields about a message: the sender name, a text timestamp with its unix
 * counterpart, and the request status, all read by Gson.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class MessageInfo extends SimpleResponse {
	@Expose
	@SerializedName("user_name")
	public String userName;
	@Expose
	@SerializedName("timestamp")
	public String timestamp;
	@Expose
	@SerializedName("unix_timestamp")
	public Integer unixTimestamp;
	@Expose
	@SerializedName("request_status")
	public String requestStatus;
}
