/*
 * Shows a scrollable text that is filled when a local broadcast brings it. Each onStart registers
 * the receiver and then asks CallKeepAlive to load the "license" info, and onStop unregisters it.
 * Text therefore reloads every time the fragment becomes visible.
 */
package ru.valvator.chatwidget.ui.license;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ru.valvator.chatwidget.core.CallKeepAlive;

/**
 * The licence agreement's text, as the server gives it.
 */
public class LicenseFragment extends Fragment {

	public static final String TAG = "LicenseFragment";

	private TextView text;
	private final BroadcastReceiver loaded = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra leaves the current text unchanged.
			if (text != null && intent.getStringExtra("extra_text") != null) text.setText(intent.getStringExtra("extra_text"));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(inflater.getContext());
		text = new TextView(inflater.getContext());
		// setPadding takes pixels, so the inset varies with screen density.
		text.setPadding(24, 24, 24, 24);
		scroll.addView(text);
		return scroll;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered before the load is requested, so an answer broadcast on this action finds the
		// receiver in place.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(loaded, new IntentFilter("ru.valvator.chatwidget.filter.info"));
		new CallKeepAlive(requireContext()).loadInfo("license");
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loaded);
	}
}
