/*
 * Unwraps a token from a response shaped as {"data": {"token": ...}}, with the nested
 * MelbeVexToken holding the string.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class MelbeVexTokenHolder extends SimpleResponse {

	@Expose
	@SerializedName("data")
	public MelbeVexToken data;

	public static class MelbeVexToken {
		@Expose
		@SerializedName("token")
		public String token;
	}
}
