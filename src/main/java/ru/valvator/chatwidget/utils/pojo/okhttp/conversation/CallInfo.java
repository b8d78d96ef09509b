/*
 * Carries the call details returned in a JSON response, on top of the SimpleResponse status
 * fields. These include identifiers for the doctor, user, request, conversation and session, plus
 * tokens, transport type and stream data. The private fields have no accessors here, so outside
 * this class they are reachable only through toString.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class CallInfo extends SimpleResponse {
	/**
	 * A boxed Boolean, so it stays null when the JSON omits "sip", and toString then prints null.
	 */
	@Expose
	@SerializedName("sip")
	private Boolean sip;

	@Expose
	@SerializedName("doctor_id")
	public String doctorId;

	@Expose
	@SerializedName("session")
	public String session;

	@Expose
	@SerializedName("first_name")
	private String firstName;

	/**
	 * An Integer rather than an int, so a missing key leaves null instead of zero.
	 */
	@Expose
	@SerializedName("notification_id")
	public Integer notificationId;

	@Expose
	@SerializedName("token")
	public String token;

	@Expose
	@SerializedName("last_name")
	private String lastName;

	@Expose
	@SerializedName("user_id")
	private String userId;

	@Expose
	@SerializedName("request_id")
	public String requestId;

	@Expose
	@SerializedName("conversation_id")
	public String conversationId;

	@Expose
	@SerializedName("transport_type")
	public String transportType;

	@Expose
	@SerializedName("timestamp")
	private String timestamp;

	/**
	 * Parsed as a number here, while Attachment keeps its "unix_timestamp" as a string.
	 */
	@Expose
	@SerializedName("unix_timestamp")
	private Integer unixTimestamp;

	@Expose
	@SerializedName("api_key")
	public String apiKey;

	/**
	 * This field holds the JSON key "melbevex_auth_url" despite its name.
	 */
	@Expose
	@SerializedName("melbevex_auth_url")
	public String melbeVexName;

	@Expose
	@SerializedName("guid")
	public String guid;

	@Expose
	@SerializedName("stream_video")
	public String streamVideo;

	/**
	 * Lists only some fields. apiKey, notificationId, melbeVexName, guid and streamVideo are
	 * left out.
	 */
	@Override public String toString() {
		return "CallInfo{" +
				"status='" + status + '\'' +
				", unixTimestamp=" + unixTimestamp +
				", session='" + session + '\'' +
				", token='" + token + '\'' +
				", firstName='" + firstName + '\'' +
				", lastName='" + lastName + '\'' +
				", doctorId='" + doctorId + '\'' +
				", userId='" + userId + '\'' +
				", requestId='" + requestId + '\'' +
				", conversationId='" + conversationId + '\'' +
				", transportType='" + transportType + '\'' +
				", timestamp='" + timestamp + '\'' +
				", sip=" + sip +
				'}';
	}
}
