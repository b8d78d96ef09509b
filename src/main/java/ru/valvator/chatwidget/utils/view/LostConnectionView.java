/*
 * Replaces the contents of a holder with a full-width lost-connection label.
 */
package ru.valvator.chatwidget.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.valvator.chatwidget.R;

/**
 * The bar a call screen shows while the connection is lost.
 */
public final class LostConnectionView {
	private LostConnectionView() {}

	public static void show(Context context, ViewGroup holder) {
		// Clearing first means repeated calls leave a single bar, not a stack of them.
		holder.removeAllViews();
		TextView view = new TextView(context);
		view.setText(R.string.chatwidget_wss_connection_failed);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundResource(R.color.chatwidget_transparent_black);
		// Full width, height only as tall as the text.
		holder.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
