package ru.valvator.chatwidget.core.call;

import android.content.Context;
import android.content.Intent;

import ru.valvator.chatwidget.common.callstate.ActiveCallState;
import ru.valvator.chatwidget.ui.MelbeVexActivity;
import ru.valvator.chatwidget.ui.call.OpentokActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.CallInfo;

/**
 * A call taken on this device: its transport (getType: 1 OpenTok, 3 MelbeVex), its progress and
 * the local video and audio switches.
 */
public abstract class CallState {

	public static final int TYPE_OPENTOK = 1;
	public static final int TYPE_MELBEVEX = 3;

	protected final CallInfo info;
	private final boolean videoCall;
	private boolean videoEnabled;
	private boolean audioEnabled = true;
	protected int state;
	protected int status;

	protected CallState(CallInfo info, boolean videoCall) {
		this.info = info;
		this.videoCall = videoCall;
		this.videoEnabled = videoCall;
	}

	/** The call state for the transport the server chose. */
	public static CallState create(Context context, CallInfo info, boolean video) {
		return "melbevex".equals(info.transportType) ? new ActiveCallState(info, video) : new VideoCallSession(info, video);
	}

	/** Opens the call screen of the call's transport. */
	public static void open(Context context, CallState call) {
		if (call == null) return;
		Class<?> screen = call.getType() == TYPE_MELBEVEX ? MelbeVexActivity.class : OpentokActivity.class;
		context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public abstract int getType();

	/** 3 once the call is connected (ActiveCallState). */
	public int getState() {
		return state;
	}

	/** 1 once the session is connected (VideoCallSession). */
	public int getStatus() {
		return status;
	}

	public boolean isVideoCall() {
		return videoCall;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}

	public boolean isAudioEnabled() {
		return audioEnabled;
	}

	public void setVideoEnabled(boolean enabled) {
		videoEnabled = enabled && videoCall;
	}

	public void setAudioEnabled(boolean enabled) {
		audioEnabled = enabled;
	}

	public void toggleLocalVideo() {
		setVideoEnabled(!videoEnabled);
	}

	/** Starts sending (after the permissions were granted). */
	public abstract void startCall();

	public abstract void switchCamera();

	public void hangUp() {
		state = 0;
		status = 0;
	}
}
