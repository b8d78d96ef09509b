package ru.valvator.chatwidget.utils.pojo.okhttp.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The request item the chat shows: its doctor, its resolution (the rating) and its unread count.
 */
public class FullConsultRequest extends ConsultRequest {
	@Expose
	@SerializedName("doctor_id")
	public String doctorId;

	@Expose
	@SerializedName("resolution")
	public String resolution;

	@Expose
	@SerializedName("resolution_needed")
	public boolean resolutionNeeded;

	@Expose
	@SerializedName("request_unread_count")
	public String requestUnreadCount = "0";
}
