/*
 * Shows an active OpenTok video call whose session is kept in CallManager's call state. When the
 * state's status is 1, refreshCallState attaches this activity as the session's VideoCallListener.
 * The session then drives the screen through callbacks that add or remove the remote subscriber
 * view and the local publisher preview with its camera-switch overlay, show the lost-connection
 * view, and toggle the doctor and user avatars. The remote view is attached 500 ms after each
 * resume and removed on each pause, and the attached flags stop a view from being added twice.
 * Whenever the call state is found missing, the activity finishes.
 */
package ru.valvator.chatwidget.ui.call;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.opentok.android.Publisher;
import com.opentok.android.Subscriber;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.core.call.VideoCallSession;
import ru.valvator.chatwidget.ui.base.BaseCallActivity;
import ru.valvator.chatwidget.ui.rtc.RtcManageFragment;
import ru.valvator.chatwidget.utils.view.LostConnectionView;
import ru.valvator.chatwidget.utils.view.ObservableTextView;

public class OpentokActivity extends BaseCallActivity implements CallManager.CallListener, VideoCallSession.VideoCallListener {

    private ObservableTextView timerView;
    private ViewGroup lostConnectionHolder;
    private final Handler handler = new Handler();
    private RelativeLayout subscriberView;
    /**
     * Stops onSubscriberConnected from adding the remote view twice; onSubscriberDisconnected
     * resets it.
     */
    private boolean subscriberAttached = false;
    /**
     * Posted by onResume and cancelled by onPause, so the subscriber view is attached only if the
     * activity stays resumed for 500 ms.
     */
    private final Runnable attachTask = new Runnable() {
        @Override
        public void run() {
            attachSubscriber();

        }
    };
    private RelativeLayout publisherView;
    private ImageView cameraOffView;
    private boolean publisherAttached = false;
    private ImageView doctorAvatar;
    private ImageView userAvatar;

    /**
     * Takes the subscriber from the current session and reuses onSubscriberConnected, skipping a
     * subscriber that has no view yet. A call state that is not a VideoCallSession, including no
     * state at all, closes the activity.
     */
    private void attachSubscriber() {
        Subscriber subscriberObject;
        CallState state = CallManager.getInstance().callData.getCallState();
        if(state instanceof VideoCallSession){
            subscriberObject = ((VideoCallSession) state).getSubscriber();
            if(subscriberObject != null && subscriberObject.getView() != null) {
                onSubscriberConnected(subscriberObject);
            }
        }else{
            finish();
        }
    }

    @Override
    public void onConnectionLost() {
        publisherView.setVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        LostConnectionView.show(this, lostConnectionHolder);
    }

    private void showDoctorAvatar() {
        String doctorId = CallManager.getInstance().callData.getDoctorId();
        if( CallManager.getInstance().getAvatar(doctorId) != null) {
            doctorAvatar.setImageBitmap(CallManager.getInstance().getAvatar(doctorId));
        } else {
            doctorAvatar.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_default_avatar_rect));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during the call and lets the activity wake the screen and dismiss
        // the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.chatwidget_activity_opentok);
        timerView = (ObservableTextView) findViewById(R.id.chatwidget_toolbar_timer_view);
        publisherView = (RelativeLayout) findViewById(R.id.chatwidget_publisherview);
        subscriberView = (RelativeLayout) findViewById(R.id.chatwidget_subscriberview);
        lostConnectionHolder = (ViewGroup) findViewById(R.id.chatwidget_opentok_lost_connection_view_holder);
        doctorAvatar = (ImageView) findViewById(R.id.chatwidget_opentok_doctor_avatar);
        userAvatar = (ImageView) findViewById(R.id.chatwidget_opentok_user_avatar);
        attachTimer(timerView);
        initCallControls();
        // Runs last, so every view field is set before the session is attached.
        refreshCallState();
    }

    protected void refreshCallState() {
        CallState state;

        state = CallManager.getInstance().callData.getCallState();
        if(state != null) {
            // Only a state whose getStatus() is 1 is attached, and it is cast to VideoCallSession;
            // states with any other status are left as they are.
            if(state.getStatus() == 1) {
                ((VideoCallSession) state).attach(getApplicationContext(), this);
            }
        }

        // With no call state there is nothing to show.
        if(state == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachTimer(timerView);
        // Takes the session's video views out of this activity's layout.
        subscriberView.removeAllViews();
        publisherView.removeAllViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this activity rebinds it to whatever call state is current.
        refreshCallState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending attach and takes the remote view off the screen while paused; onResume
        // schedules it back.
        handler.removeCallbacks(attachTask);
        if(CallManager.getInstance().callData.getCallState() instanceof VideoCallSession){
            onSubscriberDisconnected(((VideoCallSession)CallManager.getInstance().callData.getCallState()).getSubscriber());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(attachTask, 500l);
    }

    @Override
    public void onPublisherDisconnected(Publisher publisher) {
        // Clearing the flag and removing both views lets the next onPublisherConnected rebuild the
        // preview and its overlay.
        publisherAttached = false;
        publisherView.removeView(publisher.getView());
        publisherView.removeView(cameraOffView);
    }

    @Override
    public void onConnectionRestored() {
        lostConnectionHolder.removeAllViews();
        showCallControls();
        publisherView.setVisibility(View.VISIBLE);
    }

    /**
     * Last value passed to setDoctorAvatarVisible, applied again when a new doctor avatar arrives.
     */
    private boolean avatarShown;

    @Override
    public void update(CallManager.UpdateType event, Bundle args) {
        super.update(event, args);

        // A new avatar for the current doctor is shown only if the avatar is meant to be visible;
        // without a call state or conversation the activity closes.
        if (event == CallManager.UpdateType.DOCTOR_AVATAR) {
            if (CallManager.getInstance().callData.getCallState() != null && CallManager.getInstance().callData.getConversation() != null) {
                String doctorId = args.getString("extra_id");
                String doctorIdOWR = CallManager.getInstance().callData.getConversation().doctorId;
                if (doctorId != null && doctorId.equals(doctorIdOWR)) {
                    setDoctorAvatarVisible(avatarShown);
                }
            }else{
                finish();
            }
        }
        // The user's own avatar takes the place of the local preview while video is off.
        if (event == CallManager.UpdateType.AVATAR) {
            CallState state = CallManager.getInstance().callData.getCallState();
            if (state != null) {
                setUserAvatarVisible(!state.isVideoEnabled());
            }else{
                finish();
            }
        }
    }

    @Override
    public void onSubscriberDisconnected(Subscriber subscriberObject) {
        subscriberAttached = false;
        if(subscriberView != null && subscriberObject != null) {
            subscriberView.removeView(subscriberObject.getView());
        }
    }

    @Override
    public void setDoctorAvatarVisible(boolean show) {
        avatarShown = show;
        if(doctorAvatar != null) {
            if (show) {
                doctorAvatar.setVisibility(View.VISIBLE);
                showDoctorAvatar();
            } else {
                doctorAvatar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSubscriberConnected(Subscriber subscriberObject) {
        if(subscriberAttached) {
            return;
        }
        // Full display size in pixels, so the remote video covers the screen.
        RelativeLayout.LayoutParams remoteViewParams = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels
        );
        if(subscriberView != null) {
            subscriberView.removeAllViews();

            // A view can have only one parent, so it is taken out of any earlier container before
            // being added here.
            if (subscriberObject.getView().getParent() != null) {
                ((ViewGroup) subscriberObject.getView().getParent()).removeView(subscriberObject.getView());
            }

            ((GLSurfaceView) subscriberObject.getView()).setZOrderMediaOverlay(false);

            subscriberView.addView(subscriberObject.getView(), remoteViewParams);
            subscriberObject.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
            subscriberAttached = true;
        }

    }

    @Override
    public void onPublisherConnected(Publisher publisher) {
        if( publisherAttached ){
            return;
        }
        // Audio-only calls get no local preview and no overlay.
        if(isVideoCall()) {
            RelativeLayout.LayoutParams params = getPreviewLayoutParams();
            if(publisherView != null) {
                if (publisher.getView().getParent() != null) {
                    ((ViewGroup) publisher.getView().getParent()).removeView(publisher.getView());
                }

                publisherView.removeAllViews();
                publisherView.addView(publisher.getView(), params);
                publisher.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
                publisherAttached = true;
            }
            // A new overlay is laid over the preview each time; onPublisherDisconnected removes
            // the old one. Tapping it switches the camera while video is enabled and closes the
            // activity if the call state is gone.
            params = getOverlayLayoutParams();
            cameraOffView =  new ImageView(this);
            cameraOffView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cameraOffView.setBackgroundColor(ContextCompat.getColor(this, R.color.chatwidget_transparent_black));
            cameraOffView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_noun_390579_cc));
            if(publisherView != null) {
                publisherView.addView(cameraOffView, params);
            }
            cameraOffView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallState state = CallManager.getInstance().callData.getCallState();
                    if(state != null) {
                        if(state.isVideoEnabled()) {
                            state.switchCamera();
                        }
                    }else{
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void setUserAvatarVisible(boolean show){
        // The avatar takes the preview's place and size. The cached bitmap is set even when it is
        // null, and in that case a load is requested; update() calls this method again on an
        // AVATAR event.
        if(show){
            RelativeLayout.LayoutParams params = getPreviewLayoutParams();

            userAvatar.setLayoutParams(params);
            userAvatar.setImageBitmap(CallManager.getInstance().getUserAvatar());
            userAvatar.setVisibility(View.VISIBLE);

            if(CallManager.getInstance().getUserAvatar() == null) {
                new CallKeepAlive(this).loadUserAvatar();
            }
        }else{
            userAvatar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSessionChanged(boolean dropIsPending) {
        refreshCallState();
        if(dropIsPending) {
            onConnectionLost();
        }
    }

    @Override
    public void onVideoStateChanged(boolean on) {
        // Only the control icon changes here; a missing manage fragment is ignored.
        RtcManageFragment manageFragment = (RtcManageFragment) getSupportFragmentManager().findFragmentById(R.id.chatwidget_fragment_rtc_manage);
        if (manageFragment != null) {
            manageFragment.switchVideoDrawable(on);
        }
    }

    @Override
    public void onAudioStateChanged(boolean on) {
        // Same as above, for the audio icon.
        RtcManageFragment manageFragment = (RtcManageFragment) getSupportFragmentManager().findFragmentById(R.id.chatwidget_fragment_rtc_manage);
        if (manageFragment != null) {
            manageFragment.switchAudioDrawable(on);
        }
    }

}
