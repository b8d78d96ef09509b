package ru.valvator.chatwidget.core;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Colours of the widget's theme.
 */
public final class ThemeColors {
	private ThemeColors() {}

	/** The spinner colours: the theme's primary and accent colours. */
	public static int[] getColorScheme(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary, androidx.appcompat.R.attr.colorAccent});
		try {
			return new int[]{a.getColor(0, 0xFF1E6FB8), a.getColor(1, 0xFFF29D0E)};
		} finally {
			a.recycle();
		}
	}
}
