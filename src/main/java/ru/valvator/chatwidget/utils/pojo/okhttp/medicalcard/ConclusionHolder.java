package ru.valvator.chatwidget.utils.pojo.okhttp.medicalcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

/**
 * A doctor's conclusion, shown in the chat item of a new conclusion.
 */
public class ConclusionHolder extends SimpleResponse {
	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("conclusion")
	public String conclusion;
}
