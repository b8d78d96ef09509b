/*
 * Parses one attachment record from JSON. Because it extends SimpleResponse, the same object also
 * carries the response's status, code, message and errors. Every value is kept as a string,
 * including the Unix timestamp.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class Attachment extends SimpleResponse {
	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("unix_timestamp")
	public String unixTimestamp;

	@Expose
	@SerializedName("idrecipient")
	public String idrecipient;

	@Expose
	@SerializedName("user_name")
	public String userName;

	@Expose
	@SerializedName("attachment")
	public String attachment;

	@Expose
	@SerializedName("description")
	public String description;

	@Expose
	@SerializedName("request_status")
	public String requestStatus;
}
