/*
 * A doctor's profile as Gson reads it, with helpers that build display strings from it.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.doctors;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FullDoctor {
	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("first_name")
	public String firstName;

	@Expose
	@SerializedName("last_name")
	public String lastName;

	@Expose
	@SerializedName("middle_name")
	public String middleName;

	@Expose
	@SerializedName("professions")
	public List<String> professions;

	/**
	 * Joins last, first and middle names with single spaces, skipping null or empty parts; "A",
	 * null, "C" gives "A C", and all empty gives "".
	 */
	public String getName() {
		StringBuilder name = new StringBuilder();
		for (String part : new String[]{lastName, firstName, middleName}) {
			if (part != null && !part.isEmpty()) name.append(name.length() > 0 ? " " : "").append(part);
		}
		return name.toString();
	}

	/**
	 * A null list gives ""; ["a", "b"] gives "a, b".
	 */
	public String getProfessionsString() {
		return professions == null ? "" : TextUtils.join(", ", professions);
	}
}
