/*
 * Holds one symptom search hit with its id and label, read by Gson and able to be written to an
 * Android Parcel.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveySymptomSearchResult implements Parcelable {

	@Expose
	@SerializedName("label")
	public String label;

	@Expose
	@SerializedName("id")
	public String id;

	/**
	 * Writes id before label. The Parcel constructor reads them in the same order, so changing one
	 * order without the other swaps the two values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(label);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android needs this static CREATOR to rebuild instances from a Parcel and to create typed
	 * arrays.
	 */
	public static final Parcelable.Creator<SurveySymptomSearchResult> CREATOR = new Parcelable.Creator<SurveySymptomSearchResult>() {
		@Override
		public SurveySymptomSearchResult createFromParcel(Parcel in) {
			return new SurveySymptomSearchResult(in);
		}

		@Override
		public SurveySymptomSearchResult[] newArray(int size) {
			return new SurveySymptomSearchResult[size];
		}
	};

	/**
	 * A public no-argument constructor that leaves both fields null until they are assigned.
	 */
	public SurveySymptomSearchResult() {}

	private SurveySymptomSearchResult(Parcel in) {
		id = in.readString();
		label = in.readString();
	}
}
