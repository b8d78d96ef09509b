/*
 * Holds the common status, code, message and errors of a JSON response. Gson maps the "code" key
 * into errorCode.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleResponse {
	@Expose
	@SerializedName("status")
	public String status;

	@Expose
	@SerializedName("code")
	public String errorCode;

	@Expose
	@SerializedName("message")
	public String message;

	@Expose
	@SerializedName("errors")
	public String errors;
}
