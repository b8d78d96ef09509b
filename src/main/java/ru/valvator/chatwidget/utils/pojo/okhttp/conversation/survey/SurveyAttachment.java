/*
 * Identifies a survey attachment by its id alone and can carry a preview bitmap that is held only
 * weakly. makeStub creates an attachment whose id starts with "stub_", which isStub then
 * recognizes.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.ref.WeakReference;
import java.util.Random;

public class SurveyAttachment {

	private static final String STUB_ID_PREFIX = "stub_";

	@Expose
	@SerializedName("id")
	public String id;

	/**
	 * transient keeps Gson from serializing the bitmap. The WeakReference lets the bitmap be
	 * garbage-collected, so getBitmap can return null even after setBitmap.
	 */
	private transient WeakReference<Bitmap> preview;

	public static SurveyAttachment makeStub(){
		SurveyAttachment attachment = new SurveyAttachment();
		// Random.nextInt can be negative, so ids look like "stub_123" or "stub_-45".
		attachment.id = STUB_ID_PREFIX + String.valueOf(new Random().nextInt());
		return attachment;
	}

    /**
     * Equality uses only id, matching hashCode, so instances with the same id are equal whatever
     * their preview. Two null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SurveyAttachment)) return false;

        SurveyAttachment that = (SurveyAttachment) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Expects id to be set. Returns true only for ids starting with "stub_".
     */
    public boolean isStub(){
		return id.startsWith(STUB_ID_PREFIX);
	}

	public void setBitmap(Bitmap preview){
    	this.preview = new WeakReference<>(preview);
	}

	public Bitmap getBitmap(){
    	return preview != null ? preview.get() : null;
	}
}
