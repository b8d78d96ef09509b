/*
 * Wraps an OpenTok call's publisher and subscriber for the call screen. attach builds the
 * publisher and subscriber only while they are null, seeds the publisher from the inherited video
 * and audio switches, and hands both to the listener. Later switch changes are pushed to the
 * publisher and echoed to the listener. hangUp resets progress and drops the listener, so a screen
 * must attach again to hear events.
 */
package ru.valvator.chatwidget.core.call;

import android.content.Context;

import com.opentok.android.Publisher;
import com.opentok.android.Subscriber;

import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.CallInfo;

/**
 * An OpenTok call: the session (CallInfo's api_key, session and token) with this side's publisher
 * and the doctor's subscriber, shown by the screen attached as listener.
 */
public class VideoCallSession extends CallState {

	public interface VideoCallListener {
		void onConnectionLost();

		void onConnectionRestored();

		void onSessionChanged(boolean dropIsPending);

		void onPublisherConnected(Publisher publisher);

		void onPublisherDisconnected(Publisher publisher);

		void onSubscriberConnected(Subscriber subscriber);

		void onSubscriberDisconnected(Subscriber subscriber);

		void setDoctorAvatarVisible(boolean show);

		void setUserAvatarVisible(boolean show);

		void onVideoStateChanged(boolean on);

		void onAudioStateChanged(boolean on);
	}

	private Publisher publisher;
	private Subscriber subscriber;
	private VideoCallListener listener;

	public VideoCallSession(CallInfo info, boolean video) {
		super(info, video);
		// Status 1 is reported from construction on, before startCall runs.
		status = 1;
	}

	@Override
	public int getType() {
		return TYPE_OPENTOK;
	}

	/** Connects the screen to the session's streams. */
	public void attach(Context context, VideoCallListener listener) {
		this.listener = listener;
		// A later attach, as from a recreated screen, reuses the publisher with its current
		// publish flags.
		if (publisher == null) {
			publisher = new Publisher(context);
			publisher.setPublishVideo(isVideoEnabled());
			publisher.setPublishAudio(isAudioEnabled());
		}
		if (subscriber == null) subscriber = new Subscriber(context);
		listener.onPublisherConnected(publisher);
		listener.onSubscriberConnected(subscriber);
		// The user's avatar stands in for local video while video is off.
		listener.setUserAvatarVisible(!isVideoEnabled());
		listener.setDoctorAvatarVisible(false);
	}

	public Subscriber getSubscriber() {
		return subscriber;
	}

	@Override
	public void startCall() {
		status = 1;
	}

	@Override
	public void setVideoEnabled(boolean enabled) {
		super.setVideoEnabled(enabled);
		// Publishes isVideoEnabled() rather than enabled, because the base class keeps video off
		// on a voice call: setVideoEnabled(true) there publishes false.
		if (publisher != null) publisher.setPublishVideo(isVideoEnabled());
		if (listener != null) {
			listener.onVideoStateChanged(isVideoEnabled());
			listener.setUserAvatarVisible(!isVideoEnabled());
		}
	}

	@Override
	public void setAudioEnabled(boolean enabled) {
		super.setAudioEnabled(enabled);
		if (publisher != null) publisher.setPublishAudio(enabled);
		if (listener != null) listener.onAudioStateChanged(enabled);
	}

	@Override
	public void switchCamera() {
		if (publisher != null) publisher.cycleCamera();
	}

	@Override
	public void hangUp() {
		super.hangUp();
		// The listener hears the change before it is dropped.
		if (listener != null) listener.onSessionChanged(false);
		listener = null;
	}
}
