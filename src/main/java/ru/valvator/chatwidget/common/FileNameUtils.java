package ru.valvator.chatwidget.common;

public final class FileNameUtils {
	private FileNameUtils() {}

	/** The lower-case extension after the last dot, or null. */
	public static String getExtension(String fileName) {
		if (fileName == null) return null;
		int dot = fileName.lastIndexOf('.');
		return dot < 0 || dot == fileName.length() - 1 ? null : fileName.substring(dot + 1).toLowerCase(java.util.Locale.US);
	}
}
