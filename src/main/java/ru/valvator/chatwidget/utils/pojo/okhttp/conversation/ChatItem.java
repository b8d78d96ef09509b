/*
 * Represents one entry of a conversation feed. An entry is built either from JSON through Gson or
 * from a websocket event by one of the per-event constructors. Each constructor sets the action
 * string that identifies the entry kind, the request id and the creation time, plus whichever of
 * message, objectId, author and status the event supplies. Two factory methods build entries that
 * no event carries: a stub image attachment, and an entry holding only another item's time and
 * request. The attachment helpers treat message as a file name when deciding between an image and
 * an icon, and a decoded bitmap can be cached weakly.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Date;
import java.util.Random;

import ru.valvator.chatwidget.core.CallMode;
import ru.valvator.chatwidget.common.FileNameUtils;
import ru.valvator.chatwidget.network.AttachmentTypes;
import ru.valvator.chatwidget.utils.pojo.okhttp.medicalcard.ConclusionHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory.CheckupOfferHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory.LaboratoryOrderHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.request.RequestOfferHolder;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.AttachmentData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.CancelRequestData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.CheckupOfferCreateData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.CheckupOfferUpdateData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.ConclusionData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.ConclusionNewData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.CreateLaboratoryOrderData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.DropConversationData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.MessageData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.RequestCompleteData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.RequestOfferCreateData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.RequestRefundData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.StartTypingData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.SystemMessageData;
import ru.valvator.chatwidget.utils.pojo.wss.response.events.TakeConversationData;

public class ChatItem {
	/**
	 * Prefix of the objectId that stubImage assigns; hasStubId tests for it.
	 */
	private static final String STUB_ID = "STUB";

	@Expose @SerializedName("id") public String id;
	@Expose @SerializedName("request_id") public String requestId;
	@Expose @SerializedName("author_id") public String authorId;
	@Expose @SerializedName("object_id") public String objectId;
	@Expose @SerializedName("action") public String action;
	@Expose @SerializedName("message") public String message;
	@Expose @SerializedName("creation_time") public String creationTime;
	@Expose @SerializedName("status") public String status;
	@Expose @SerializedName("first_name") private String firstName;
	@Expose @SerializedName("last_name") private String lastName;
	@Expose @SerializedName("middle_name") private String middleName;

	/**
	 * None of the constructors here sets these four fields, so they stay null unless assigned from
	 * outside.
	 */
	public RequestOfferHolder.RequestOffer requestOffer;
	public LaboratoryOrderHolder.LaboratoryOrder laboratoryOrder;
	public CheckupOfferHolder.CheckupOffer checkupOffer;
	public ConclusionHolder conclusion;

	/**
	 * Gson skips it because it is transient. The weak reference lets the bitmap be garbage
	 * collected, after which getBitmap returns null.
	 */
	private transient WeakReference<Bitmap> image = null;

	public ChatItem(MessageData data, boolean isRead) {
		MessageData.MessageResult mesResult = data.result;
		
		this.message = mesResult.message;
		this.requestId = data.arguments.requestId;
		// Unlike the other event constructors, this one takes the time from the result's timestamp
		// rather than from the event's own.
		this.creationTime = mesResult.timestamp;
		this.action = "message_sent";
		this.firstName = mesResult.userName;
		// isRead maps to the status "read" or "unread".
		this.status = isRead ? "read" : "unread";
		this.authorId = data.eventOriginatorId;
	}

	public ChatItem(AttachmentData data, boolean isRead) {
		this.creationTime = data.timestamp;
		this.requestId = data.arguments.requestId;
		this.action = "attachment_added";
		this.status = isRead ? "read" : "unread";

		AttachmentData.AttachmentResult attachResult = data.result;

		this.firstName = attachResult.userName;
		this.authorId = data.eventOriginatorId;
		// objectId holds the attachment reference, and message holds its description, which the
		// file-type helpers read as the file name.
		this.objectId = attachResult.attachment;
		this.message = attachResult.description;
	}

	public ChatItem(ConclusionNewData data) {
		this.objectId = data.result.conclusionId;
		this.creationTime = data.timestamp;
		this.action = "new_conclusion_added";
		this.requestId = data.arguments.requestId;
	}

	public ChatItem(DropConversationData data) {
		// Maps the log status to an action. "conversation_busy" becomes "conversation_missed", and
		// any other unmatched status leaves action null.
		if (data.result.logStatus.equals("conversation_dropped")) this.action = "conversation_dropped";
		if (data.result.logStatus.equals("conversation_finished")) this.action = "conversation_finished";
		if (data.result.logStatus.equals("conversation_missed")) this.action = "conversation_missed";
		if (data.result.logStatus.equals("conversation_busy")) this.action = "conversation_missed";

		// For dropped and taken conversations, message carries the transport type rather than
		// text.
		this.message = data.result.transportType;
		this.creationTime = data.timestamp;
		this.requestId = data.result.requestId;
		this.objectId = data.result.conversationId;
	}


	public ChatItem(TakeConversationData data) {
		this.message = data.result.transportType;
		this.action = "conversation_taken";
		this.creationTime = data.timestamp;
		this.requestId = data.result.requestId;
		this.objectId = data.result.conversationId;
	}

	public ChatItem(RequestCompleteData data) {
		this.action = "request_solved";
		this.creationTime = data.timestamp;
		this.requestId = data.result.requestId;
	}

	public ChatItem(RequestRefundData data) {
		this.action = "money_refund";
		this.creationTime = data.timestamp;
		this.requestId = data.result.requestId;
	}


	public ChatItem(CancelRequestData data) {
		// Only this exact event name counts as a user cancel; every other name is treated as a
		// doctor cancel.
		this.action = data.name.equals("/mobile/user/cancel_request/") ?
				"request_canceled_by_user" :
				"request_canceled_by_doctor";

		this.creationTime = data.timestamp;
		this.requestId = data.result.requestId;
	}

	public ChatItem(StartTypingData data) {
		this.action = "ellipsis";
		this.creationTime = data.timestamp;
		// The typing event's result id is used as the request id.
		this.requestId = data.result.id;
	}


	public ChatItem(SystemMessageData data) {
		this.action = "system";
		this.creationTime = data.timestamp;
		this.requestId = data.result.requestId;
		this.message = data.result.message;
	}

	public ChatItem(ConclusionData data) {
		this.message = data.result.conclusion;
		this.creationTime = data.timestamp;
		this.action = "conclusion_added";
		this.requestId = data.result.requestId;
	}


    public ChatItem(CheckupOfferCreateData data) {
        this.objectId = data.result.offerBuyCheckupId;
        this.creationTime = data.timestamp;
        this.action = "offer_user_buy_checkup";
        this.requestId = data.arguments.requestId;
    }

    /**
     * The create and update events produce the same action and read the same fields, so both
     * become the same kind of entry.
     */
    public ChatItem(CheckupOfferUpdateData data) {
	    this.objectId = data.result.offerBuyCheckupId;
	    this.creationTime = data.timestamp;
	    this.action = "offer_user_buy_checkup";
	    this.requestId = data.arguments.requestId;
    }

	public ChatItem(CreateLaboratoryOrderData data) {
		this.objectId = data.result.orderId;
		this.creationTime = data.timestamp;
		this.action = "laboratory_order";
		this.requestId = data.arguments.requestId;
	}

	public ChatItem(RequestOfferCreateData data) {
		this.objectId = data.result.offerRequestId;
		this.creationTime = data.timestamp;
		this.action = "offer_user_request";
		this.requestId = data.arguments.requestId;
	}

	/**
	 * Used by the factory methods. Gson can also create instances through a private no-argument
	 * constructor.
	 */
	private ChatItem() {}

	public static ChatItem stubImage(String requestId) {
		ChatItem item = new ChatItem();
		item.action = "attachment_added_stub";
		// A random int suffix marks the id as a stub for hasStubId; for example, -42 gives
		// "STUB-42". The time is the current moment, formatted with CallMode.DATE_FORMAT.
		item.objectId = STUB_ID + String.valueOf(new Random().nextInt());
		item.requestId = requestId;
		item.creationTime = CallMode.DATE_FORMAT.format(new Date(System.currentTimeMillis()));
		return item;
	}

	/**
	 * Copies only creationTime and requestId from the given item, under the "date_chat_item"
	 * action. The given item must not be null.
	 */
	public static ChatItem makeDateChatItem(ChatItem chatItem) {
		ChatItem item = new ChatItem();
		item.action = "date_chat_item";
		item.creationTime = chatItem.creationTime;
		item.requestId = chatItem.requestId;

		return item;
	}

	/**
	 * Returns null for anything except a non-image attachment. Otherwise the extension of message
	 * gives "<ext>.png" when it is listed in ICON_EXTENSIONS (for example "pdf" gives "pdf.png" if
	 * listed), and "default.png" when the extension is missing or unlisted.
	 */
	public String getIconPath() {
		if ("attachment_added".equals(action) && !isImageAttachment()) {
			String fileExtension = FileNameUtils.getExtension(message);
			if (fileExtension != null) {
				for (String exs : AttachmentTypes.ICON_EXTENSIONS) {
					if (exs.equals(fileExtension)) {
						return (exs + ".png");
					}
				}
			}
			return "default.png";
		}
		return null;
	}

	public boolean hasStubId() {
		return objectId != null && objectId.startsWith(STUB_ID);
	}

	public boolean isImageAttachment() {
		// Takes the text after the last dot, so "scan.v2.jpg" yields "jpg". The match is exact and
		// case-sensitive, so "JPG" matches only if it is listed that way. A name without a dot is
		// never an image.
		if ("attachment_added".equals(action) && message.lastIndexOf(".") != -1) {
			String fileExtension = message.substring(message.lastIndexOf(".") + 1);
			for (String exs : AttachmentTypes.IMAGE_EXTENSIONS) {
				if (exs.equals(fileExtension)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True exactly for attachments that are not images, which are the same cases in which
	 * getIconPath returns a non-null path.
	 */
	public boolean isIconAttachment() {
		if ("attachment_added".equals(action)) {
			return !isImageAttachment();
		}
		return false;
	}

	public void setBitmap(Bitmap image) {
		this.image = new WeakReference<>(image);
	}

	/**
	 * Null both when no bitmap was set and when the cached one has been collected.
	 */
	public Bitmap getBitmap() {
		return image == null ? null : image.get();
	}

	/**
	 * Parses creationTime with CallMode.DATE_FORMAT and returns null when the text does not match
	 * the format.
	 */
	public Date getDate() {
		try {
			return CallMode.DATE_FORMAT.parse(creationTime);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override public String toString() {
		return "ChatItem{" +
				"id='" + id + '\'' +
				", requestId='" + requestId + '\'' +
				", authorId='" + authorId + '\'' +
				", objectId='" + objectId + '\'' +
				", action='" + action + '\'' +
				", message='" + message + '\'' +
				", creationTime='" + creationTime + '\'' +
				", status='" + status + '\'' +
				", firstName='" + firstName + '\'' +
				", lastName='" + lastName + '\'' +
				", middleName='" + middleName + '\'' +
				", image=" + image +
				'}';
	}
}
