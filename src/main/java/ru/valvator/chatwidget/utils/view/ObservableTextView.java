/*
 * Counts up from a start time by re-posting its own update every second until stop removes it.
 */
package ru.valvator.chatwidget.utils.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The call timer's text view: shows the seconds since start as m:ss, ticking while attached.
 */
public class ObservableTextView extends AppCompatTextView {

	private long startMillis = -1;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Elapsed whole seconds; 125000 ms gives 125, shown as "2:05". Minutes do not wrap
			// into hours, so 3700 s shows "61:40".
			long seconds = (System.currentTimeMillis() - startMillis) / 1000;
			// Locale.US keeps the digits ASCII whatever the device locale.
			setText(String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60));
			postDelayed(this, 1000);
		}
	};

	public ObservableTextView(Context context) {
		super(context);
	}

	public ObservableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(long startMillis) {
		this.startMillis = startMillis;
		// Dropping the pending tick first keeps repeated start calls from running two update
		// loops.
		removeCallbacks(tick);
		tick.run();
	}

	public void stop() {
		removeCallbacks(tick);
	}
}
