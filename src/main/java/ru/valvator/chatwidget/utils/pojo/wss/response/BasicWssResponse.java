/*
 * Generic websocket reply with a status, an error, a numeric code and a message. code is an
 * Integer, so it stays null when absent.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BasicWssResponse {
	@Expose
	@SerializedName("status")
	public String status;

	@Expose
	@SerializedName("error")
	public String error;

	@Expose
	@SerializedName("code")
	public Integer code;	

	@Expose
	@SerializedName("message")
	public String message;
}
