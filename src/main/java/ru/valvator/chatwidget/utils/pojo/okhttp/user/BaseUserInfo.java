/*
 * The basic user fields Gson maps: id, email, first name and phone, each a string that stays null
 * if absent.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseUserInfo {
	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("email")
	public String email;

	@Expose
	@SerializedName("first_name")
	public String firstName;

	@Expose
	@SerializedName("phone")
	public String phone;
}
