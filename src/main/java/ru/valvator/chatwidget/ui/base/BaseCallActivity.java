/*
 * Shared behaviour for the call screens. Each screen registers as a CallManager listener for its
 * lifetime and starts the current call after it is created. It routes the control fragment's
 * actions to the session's CallState, which it re-reads on every access and which may be null. A
 * static start time shared by every call screen drives the timers. Ending the call or losing it
 * resets that time and closes the screen.
 */
package ru.valvator.chatwidget.ui.base;

import android.os.Bundle;
import android.widget.RelativeLayout;

import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.ui.chat.ChatActivity;
import ru.valvator.chatwidget.ui.rtc.RtcManageFragment;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.Conversation;
import ru.valvator.chatwidget.utils.view.ObservableTextView;

/**
 * Base of the call screens: the call's controls (RtcManageFragment's listener), its timer, and the
 * layout of the video views. It closes when the call is gone.
 */
public abstract class BaseCallActivity extends BaseWidgetActivity implements CallManager.CallListener,
		RtcManageFragment.RtcManageListener {

	/**
	 * -1 means no call has been timed yet. The value is static, so a recreated or second call
	 * screen keeps the timer's origin instead of restarting from zero.
	 */
	private static long callStart = -1;

	protected CallState call() {
		return CallManager.getInstance().session.getCallState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CallManager.getInstance().addListener(this);
		// Set only when unset, so a rotation does not reset the elapsed time.
		if (callStart < 0) callStart = System.currentTimeMillis();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate, so its views exist before the call starts.
		if (call() != null) requestCallPermissions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CallManager.getInstance().removeListener(this);
	}

	protected void setupToolbar() {
	}

	/** Asks for the microphone (and camera) and starts the call once granted. */
	public void requestCallPermissions() {
		if (call() != null) call().startCall();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1000 restarts the call only if every requested permission was granted. An
		// empty result, which the system delivers when the request is interrupted, does nothing.
		if (requestCode == 1000 && call() != null && grantResults.length > 0) {
			for (int result : grantResults) {
				if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) return;
			}
			call().startCall();
		}
	}

	protected void attachTimerView(ObservableTextView timer) {
		attachTimer(timer);
	}

	protected void attachTimer(ObservableTextView timer) {
		// Counts from the shared start time, not from when this view was attached.
		if (timer != null) timer.start(callStart);
	}

	protected void detachTimer(ObservableTextView timer) {
		if (timer != null) timer.stop();
	}

	@Override
	public void update(CallManager.CallEvent event, Bundle args) {
	}

	@Override
	public void update(CallManager.UpdateType event, Bundle args) {
	}

	protected boolean isVideoCall() {
		return call() != null && call().isVideoCall();
	}

	protected void initCallControls() {
		showCallControls();
	}

	protected void showCallControls() {
		RtcManageFragment controls = (RtcManageFragment) getSupportFragmentManager().findFragmentById(ru.valvator.chatwidget.R.id.chatwidget_fragment_rtc_manage);
		if (controls != null && controls.getView() != null) controls.getView().setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * Converts dp to pixels by truncation; at density 2.0, for example, 96 dp gives 192 px.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/** The small preview of this side's video, at the top right. */
	protected RelativeLayout.LayoutParams getPreviewLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(96), dp(128));
		params.addRule(RelativeLayout.ALIGN_PARENT_END);
		return params;
	}

	/** The camera switch laid over the preview. */
	protected RelativeLayout.LayoutParams getOverlayLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(32), dp(32));
		params.addRule(RelativeLayout.ALIGN_PARENT_END);
		return params;
	}

	protected RelativeLayout.LayoutParams createVideoHolderParams() {
		return getPreviewLayoutParams();
	}

	protected RelativeLayout.LayoutParams createPlaceholderParams() {
		return getOverlayLayoutParams();
	}

	/**
	 * A call with a conversation id is dropped through CallKeepAlive. Without one, the call is
	 * hung up locally and removed from the session, so later call() reads return null.
	 */
	@Override
	public void endCall() {
		Conversation conversation = CallManager.getInstance().session.getConversation();
		if (conversation != null && conversation.conversationId != null) {
			new CallKeepAlive(this).dropConversation(conversation.conversationId);
		} else if (call() != null) {
			call().hangUp();
			CallManager.getInstance().session.setCallState(null);
		}
		// Reset so the next call's timer starts fresh.
		callStart = -1;
		finish();
	}

	@Override
	public void setVideoEnabled(boolean enabled) {
		if (call() != null) call().setVideoEnabled(enabled);
	}

	@Override
	public void setAudioEnabled(boolean enabled) {
		if (call() != null) call().setAudioEnabled(enabled);
	}

	@Override
	public void onCallUnavailable() {
		callStart = -1;
		finish();
	}

	@Override
	public void showChat() {
		// Without a request id there is no chat to open, so nothing happens.
		String requestId = CallManager.getInstance().session.getRequestId();
		if (requestId != null) {
			ChatActivity.ChatActivityBuilder.create(this, requestId).withDoctorId(CallManager.getInstance().session.getDoctorId()).start();
		}
	}
}
