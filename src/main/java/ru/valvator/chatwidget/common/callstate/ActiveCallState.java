package ru.valvator.chatwidget.common.callstate;

import android.content.Context;

import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.client.Client;

import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.CallInfo;

/**
 * A MelbeVex call: connected (state 3) once logged in to MelbeVex as the user the server names
 * (CallInfo's melbevex_auth_url) with a token that the server makes from the SDK's one-time key;
 * startCall() opens its video streams, which the screen attached as listener binds to its renderers.
 */
public class ActiveCallState extends CallState {

	public interface ActiveCallListener {
		void bindLocalRenderer(IVideoStream stream);

		void unbindLocalRenderer(IVideoStream stream);

		void bindRemoteRenderer(IVideoStream stream);

		void unbindRemoteRenderer(IVideoStream stream);

		void setLocalAvatarVisible(boolean visible);

		void setRemoteAvatarVisible(boolean visible);

		void onAudioStateChanged(boolean audioEnabled);
	}

	private ActiveCallListener listener;
	private IVideoStream localStream;
	private IVideoStream remoteStream;
	private final Client client = new Client();

	public ActiveCallState(CallInfo info, boolean video) {
		super(info, video);
	}

	/** Asks the SDK for the one-time key of the login. */
	public void requestKey(Client.OneTimeKeyListener listener) {
		client.requestOneTimeKey(getUser(), listener);
	}

	/** Logs in with the server's token; true when connected. */
	public boolean login(String token) {
		if (client.loginWithOneTimeKey(getUser(), token)) state = 3;
		return state == 3;
	}

	public String getUser() {
		return info.melbeVexName;
	}

	@Override
	public int getType() {
		return TYPE_MELBEVEX;
	}

	public void setListener(Context context, ActiveCallListener listener) {
		this.listener = listener;
	}

	@Override
	public void startCall() {
		if (listener == null) return;
		remoteStream = new IVideoStream();
		listener.bindRemoteRenderer(remoteStream);
		listener.setRemoteAvatarVisible(false);
		if (isVideoCall()) {
			localStream = new IVideoStream();
			listener.bindLocalRenderer(localStream);
		}
		listener.setLocalAvatarVisible(!isVideoEnabled());
	}

	@Override
	public void setVideoEnabled(boolean enabled) {
		super.setVideoEnabled(enabled);
		if (listener != null) listener.setLocalAvatarVisible(!isVideoEnabled());
	}

	@Override
	public void setAudioEnabled(boolean enabled) {
		super.setAudioEnabled(enabled);
		if (listener != null) listener.onAudioStateChanged(enabled);
	}

	@Override
	public void switchCamera() {
	}

	@Override
	public void hangUp() {
		super.hangUp();
		if (listener != null) {
			if (localStream != null) listener.unbindLocalRenderer(localStream);
			if (remoteStream != null) listener.unbindRemoteRenderer(remoteStream);
		}
		listener = null;
	}
}
