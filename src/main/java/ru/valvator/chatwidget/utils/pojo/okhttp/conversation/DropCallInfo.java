/*
 * Models the response about a dropped call: status, timing, participant and request ids, all read
 * by Gson from snake_case keys. toString is its only behavior.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class DropCallInfo extends SimpleResponse {
	@Expose
	@SerializedName("status_2")
	private String status2;
	@Expose
	@SerializedName("unix_timestamp")
	private Integer unixTimestamp;
	@Expose
	@SerializedName("conversation_id")
	private String conversationId;
	@Expose
	@SerializedName("doctor_id")
	private String doctorId;
	@Expose
	@SerializedName("user_id")
	private String userId;
	@Expose
	@SerializedName("request_id")
	private String requestId;
	@Expose
	@SerializedName("log_status")
	private String logStatus;
	@Expose
	@SerializedName("transport_type")
	private String transportType;
	@Expose
	@SerializedName("timestamp")
	private String timestamp;

	@Override
	public String toString() {
		// Prints every field declared here plus status. Status is not declared in this class, so
		// it comes from SimpleResponse. status2 holds the "status_2" key.
		return "DropCallInfo{" +
			   "status2='" + status2 + '\'' +
			   ", unixTimestamp=" + unixTimestamp +
			   ", conversationId='" + conversationId + '\'' +
			   ", doctorId='" + doctorId + '\'' +
			   ", userId='" + userId + '\'' +
			   ", requestId='" + requestId + '\'' +
			   ", status='" + status + '\'' +
			   ", logStatus='" + logStatus + '\'' +
			   ", transportType='" + transportType + '\'' +
			   ", timestamp='" + timestamp + '\'' +
			   '}';
	}
}
