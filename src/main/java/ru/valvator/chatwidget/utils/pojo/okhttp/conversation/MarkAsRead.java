/*
 * Models the result of marking messages as read: the latest mark timestamp, the marked count and
 * the unread count. Each is a boxed Integer that stays null when its key is absent.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class MarkAsRead extends SimpleResponse {

	@Expose
	@SerializedName(value = "last_mark_as_read_timestamp")
	public Integer lastMarkAsReadTimestamp;

	@Expose
	@SerializedName(value = "marked")
	public Integer marked;

	@Expose
	@SerializedName(value = "unread_count")
	public Integer unreadCount;

}
