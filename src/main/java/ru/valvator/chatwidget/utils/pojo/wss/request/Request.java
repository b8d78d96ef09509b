/*
 * Outgoing websocket message made of a type, a session id and a string map of data, all fixed at
 * construction. TYPE_COMMAND is the one predefined type value.
 */
package ru.valvator.chatwidget.utils.pojo.wss.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Request {

	public static final String TYPE_COMMAND = "command";

	@Expose
	@SerializedName("type")
	private final String type;

	@Expose
	@SerializedName("session_id")
	private final String session_id;

	@Expose
	@SerializedName("data")
	private final Map<String, String> data;

	public Request(String type, String session_id, Map<String, String> data) {
		this.type = type;
		this.session_id = session_id;
		this.data = data;
	}
}
