package ru.valvator.chatwidget.utils.pojo.okhttp.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file in the user's document list.
 */
public class Document {
	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("user_filename")
	public String userFilename;
}
