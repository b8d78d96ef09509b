/*
 * Response that adds the user's document list, read from the "documents" array.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

/**
 * Each array entry becomes a Document.
 */
public class DocumentsHolder extends SimpleResponse {
	@Expose
	@SerializedName("documents")
	public List<Document> documents;
}
