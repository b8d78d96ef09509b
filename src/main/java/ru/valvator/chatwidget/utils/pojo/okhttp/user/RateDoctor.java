package ru.valvator.chatwidget.utils.pojo.okhttp.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

/**
 * Reply to a rating: the resolution the server stored.
 */
public class RateDoctor extends SimpleResponse {
	@Expose
	@SerializedName("resolution")
	public String resolution;
}
