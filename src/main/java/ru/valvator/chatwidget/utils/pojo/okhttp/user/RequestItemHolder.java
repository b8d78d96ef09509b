/*
 * Response that extends SimpleResponse with one consultation request, read from "request".
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class RequestItemHolder extends SimpleResponse {
	@Expose
	@SerializedName("request")
	public FullConsultRequest request;
}
