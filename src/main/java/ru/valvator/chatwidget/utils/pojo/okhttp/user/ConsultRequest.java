package ru.valvator.chatwidget.utils.pojo.okhttp.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A consultation request as the socket events see it: its status changes on cancel and complete.
 */
public class ConsultRequest {
	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("status")
	public String status;
}
