/*
 * Response that extends SimpleResponse with the "doctor" object as a FullDoctor.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.doctors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class FullDoctorHolder extends SimpleResponse {
	@Expose
	@SerializedName("doctor")
	public FullDoctor doctor;
}
