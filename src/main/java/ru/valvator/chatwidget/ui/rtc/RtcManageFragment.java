/*
 * Shows the call control panel: video and audio toggles, a chat button with an unread badge, and
 * an end-call button. Each click is forwarded to the host activity through RtcManageListener. The
 * toggles read the current CallState from the CallManager session to choose the value they
 * request, but they never change that state themselves. The fragment is a CallManager listener
 * from onAttach to onDetach, and it refreshes the badge on resume and on the unread-related
 * events.
 */
package ru.valvator.chatwidget.ui.rtc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.common.callstate.ActiveCallState;
import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.FullConsultRequest;

public class RtcManageFragment extends Fragment implements CallManager.CallListener {
	private ImageView mVideoButton;
	private ImageView mAudioButton;
	private ImageView mChatButton;
	private TextView mUnreadBadge;

	private Button mEndCallButton;

	/**
	 * Set in onAttach and cleared in onDetach. The click handlers and setUpViews call it without a
	 * null check, so they rely on running while the fragment is attached.
	 */
	private RtcManageListener mListener;

	public interface RtcManageListener {
		void endCall();

		void setVideoEnabled(boolean enabled);

		void setAudioEnabled(boolean enabled);

		void onCallUnavailable();

		void showChat();
	}

	private final View.OnClickListener mShowChatListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			mListener.showChat();
		}
	};

	private final View.OnClickListener mEndCallListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			mListener.endCall();
		}
	};

	private final View.OnClickListener mVideoToggleListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// Reads the state at click time and asks the host for the opposite value; for example,
			// video currently on leads to setVideoEnabled(false). The icon is not changed here,
			// only through switchVideoDrawable.
			CallState state = CallManager.getInstance().session.getCallState();
			// A null state means there is no call session to toggle, so the host is told that the
			// call is unavailable instead.
			if (state == null) {
				mListener.onCallUnavailable();
			} else {
				boolean newOn = !state.isVideoEnabled();

				mListener.setVideoEnabled(newOn);
			}
		}
	};

	private final View.OnClickListener mAudioToggleListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// Same flow as the video toggle, using the audio flag.
			CallState state = CallManager.getInstance().session.getCallState();
			if (state == null) {
				mListener.onCallUnavailable();
			} else {
				boolean newOn = !state.isAudioEnabled();

				mListener.setAudioEnabled(newOn);
			}
		}
	};

	private void setUnreadBadge() {
		FullConsultRequest currentRequest = CallManager.getInstance().session.getCurrentRequest();
		// The count is a string. "0" or a missing current request hides the badge, and any other
		// value, such as "3", becomes the badge text.
		if (currentRequest != null && !currentRequest.requestUnreadCount.equals("0")) {
			mUnreadBadge.setVisibility(View.VISIBLE);
			mUnreadBadge.setText(currentRequest.requestUnreadCount);
		} else {
			mUnreadBadge.setVisibility(View.GONE);
		}
	}

	private void setUpListeners() {
		mVideoButton.setOnClickListener(mVideoToggleListener);
		mAudioButton.setOnClickListener(mAudioToggleListener);
		mChatButton.setOnClickListener(mShowChatListener);
		mEndCallButton.setOnClickListener(mEndCallListener);
	}

	private void setUpViews(View view) {
		mVideoButton = view.findViewById(R.id.chatwidget_rtc_manage_switch_camera);
		mAudioButton = view.findViewById(R.id.chatwidget_rtc_manage_switch_audio);
		mChatButton = view.findViewById(R.id.chatwidget_rtc_manage_show_chat);
		mEndCallButton = view.findViewById(R.id.chatwidget_rtc_manage_end_call);
		mUnreadBadge = view.findViewById(R.id.chatwidget_rtc_manage_badge);

		// Runs from onCreateView, which comes after onAttach, so mListener is already set when
		// onCallUnavailable is called here.
		CallState state = CallManager.getInstance().session.getCallState();
		if (state != null) {
			// Set initial states of buttons
			switchVideoDrawable(state.isVideoEnabled());
			switchAudioDrawable(state.isAudioEnabled());
		} else {
			mListener.onCallUnavailable();
		}

		setUpListeners();

		// An ActiveCallState hides both toggles but keeps their listeners; a null state fails this
		// check and leaves them visible.
		if (state instanceof ActiveCallState) {
			mVideoButton.setVisibility(View.GONE);
			mAudioButton.setVisibility(View.GONE);
		}
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Pairs with removeListener in onDetach, so update() is delivered only while the fragment
		// is attached.
		CallManager.getInstance().addListener(this);
		// The host context must implement RtcManageListener; otherwise attaching fails with a
		// RuntimeException.
		if (context instanceof RtcManageListener) {
			mListener = (RtcManageListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnRtcManageListener");
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.chatwidget_fragment_rtc_manage, container, false);
		setUpViews(fragmentView);

		return fragmentView;
	}

	@Override public void onDetach() {
		super.onDetach();
		CallManager.getInstance().removeListener(this);
		mListener = null;
	}

	@Override public void onResume() {
		super.onResume();
		// Refreshes the badge each time the fragment resumes, in addition to the event-driven
		// refresh in update().
		setUnreadBadge();
	}

	/**
	 * Swaps the audio icon between the active and passive drawables. It does nothing when the
	 * fragment has no activity, and it needs setUpViews to have bound mAudioButton first.
	 */
	public void switchAudioDrawable(boolean active) {
		if (getActivity() != null) {
			Drawable drawable;
			if (active) {
				drawable = ContextCompat.getDrawable(getActivity(), R.drawable.chatwidget_audio_active);
				mAudioButton.setImageDrawable(drawable);
			} else {
				drawable = ContextCompat.getDrawable(getActivity(), R.drawable.chatwidget_audio_passive);
				mAudioButton.setImageDrawable(drawable);
			}
		}
	}

	public void switchVideoDrawable(boolean active) {
		if (getActivity() != null) {
			Drawable drawable;
			if (active) {
				drawable = ContextCompat.getDrawable(getActivity(), R.drawable.chatwidget_video_active);
				mVideoButton.setImageDrawable(drawable);
			} else {
				drawable = ContextCompat.getDrawable(getActivity(), R.drawable.chatwidget_video_passive);
				mVideoButton.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * Called by CallManager for each event while the fragment is registered; only the two
	 * unread-related events refresh the badge, and all others are ignored.
	 */
	@Override
	public void update(CallManager.CallEvent event, Bundle data) {
		//Подсчет непрочитанных сообщений -- временный функционал
		if (event == CallManager.CallEvent.TEMP_UNREAD_CHANGE || event == CallManager.CallEvent.TEMP_REQUEST) {
			setUnreadBadge();
		}
	}
}
