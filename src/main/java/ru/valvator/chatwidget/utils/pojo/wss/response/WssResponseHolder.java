/*
 * Websocket message wrapper: a type string plus data kept as a raw JSON tree for later conversion.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class WssResponseHolder {
	@Expose
	@SerializedName("type")
	public String type;

	@Expose
	@SerializedName("data")
	public JsonObject data;
}
