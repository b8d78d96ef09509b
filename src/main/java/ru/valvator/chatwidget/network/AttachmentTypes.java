package ru.valvator.chatwidget.network;

/**
 * Attachment extensions: images the chat shows as pictures, and files that have their own icon.
 */
public final class AttachmentTypes {
	public static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
	public static final String[] ICON_EXTENSIONS = {"pdf", "doc", "docx", "xls", "xlsx", "txt", "zip", "mp4", "avi"};

	private AttachmentTypes() {}
}
