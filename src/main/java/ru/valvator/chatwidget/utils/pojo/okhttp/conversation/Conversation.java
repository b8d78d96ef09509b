/*
 * Holds one conversation's participant, request and status details, built by copying fields from a
 * ConversationData.ConversationResult rather than parsed by Gson directly. The Gson annotations
 * map each field to its snake_case key. The constructor never sets id and type, so they keep a
 * value only if Gson fills them.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.wss.response.events.ConversationData;

public class Conversation {

	@Expose
	@SerializedName("last_name")
	private final String lastName;
	@Expose
	@SerializedName("first_name")
	private final String firstName;
	@Expose
	@SerializedName("middle_name")
	private final String middleName;
	@Expose
	@SerializedName("has_avatar")
	private final String hasAvatar;
	@Expose
	@SerializedName("request_id")
	public final String requestId;
	@Expose
	@SerializedName("conversation_id")
	public final String conversationId;
	@Expose
	@SerializedName("doctor_id")
	public final String doctorId;
	@Expose
	@SerializedName("user_id")
	private final String userId;
	@Expose
	@SerializedName("status")
	public final String status;
	@Expose
	@SerializedName("doctor_professions")
	private final String doctorProfessions;
	@Expose
	@SerializedName("user_name")
	private final String userName;
	@Expose
	@SerializedName("timestamp")
	private final String timestamp;
	@Expose
	@SerializedName("unix_timestamp")
	private final Integer unixTimestamp;
	@Expose
	@SerializedName("session")
	private final String session;
	@Expose
	@SerializedName("request_type")
	private final String requestType;
	@Expose
	@SerializedName("idservice_type")
	private final String idServiceType;
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("type")
	public String type;
	private String transportType;

	public Conversation(ConversationData.ConversationResult conversationResult) {
		firstName = conversationResult.firstName;
		lastName = conversationResult.lastName;
		doctorId = conversationResult.doctorId;
		hasAvatar = conversationResult.hasAvatar;
		middleName = conversationResult.middleName;
		userId = conversationResult.userId;
		requestId = conversationResult.requestId;
		requestType = conversationResult.requestType;
		session = conversationResult.session;
		idServiceType = conversationResult.idServiceType;
		// String.valueOf turns the source id into text whatever its type, so a source value of 42
		// becomes "42".
		conversationId = String.valueOf(conversationResult.conversationId);
		status = conversationResult.status;
		doctorProfessions = conversationResult.doctorProfessions;
		userName = conversationResult.userName;
		timestamp = conversationResult.timestamp;
		unixTimestamp = conversationResult.unixTimestamp;
		transportType = conversationResult.transportType;
	}

	/**
	 * True only for an exact, case-sensitive match of "melbevex". A null transport type gives
	 * false instead of throwing.
	 */
	public boolean isMelbeVex() {
		return transportType != null && transportType.equals("melbevex");
	}

	/**
	 * Joins last, first and middle name in that order, separated by single spaces.
	 */
	public String getName() {
		return lastName + " " + firstName + " " + middleName;
	}
}
