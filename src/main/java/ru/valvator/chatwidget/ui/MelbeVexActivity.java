/*
 * Shows an ongoing call from the session that CallManager holds: remote and local video surfaces,
 * avatars that replace them, a toolbar with the doctor's name and a timer, and a fragment with
 * call controls. onCreate finds the views, then checkActiveCall registers this activity with the
 * current call only when that call is in state 3, and closes the screen when there is no call.
 * After that, the call drives the screen through callbacks that bind and unbind renderers, switch
 * avatar visibility and report the audio state, while CallManager events arrive through update.
 * Avatar and placeholder changes are posted to the main looper, so the views are changed on the UI
 * thread whatever thread calls in.
 */
package ru.valvator.chatwidget.ui;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.call.RenderScaleType;

import org.webrtc.SurfaceViewRenderer;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.common.callstate.ActiveCallState;
import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.helpers.permission.PermissionHelper;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.ui.base.BaseCallActivity;
import ru.valvator.chatwidget.ui.rtc.RtcManageFragment;
import ru.valvator.chatwidget.utils.pojo.okhttp.doctors.FullDoctor;
import ru.valvator.chatwidget.utils.view.ObservableTextView;

public class MelbeVexActivity extends BaseCallActivity implements
        CallManager.CallListener,
        ActiveCallState.ActiveCallListener {

    /**
     * Built in the constructor with this activity; setupToolbar asks it to load the doctor when
     * CallManager has no cached one.
     */
    private CallKeepAlive callPresenter;
    private ObservableTextView timerView;
    private SurfaceViewRenderer localVideoView;
    private SurfaceViewRenderer remoteVideoView;
    private Toolbar toolbar;
    private ImageView placeholderView;
    private ImageView remoteAvatarView;
    private ImageView localAvatarView;
    private RelativeLayout localVideoLayout;
    /**
     * showPlaceholder resizes this frame with createVideoHolderParams, the same kind of params the
     * local avatar gets when it is shown.
     */
    private FrameLayout localVideoHolder;

    // posts view updates to the main thread
    private Handler uiHandler;

    public MelbeVexActivity() {
        this.callPresenter = new CallKeepAlive(this);
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Uses the cached bitmap for the session's doctor and falls back to the default rectangular
     * avatar when CallManager has none yet; a later DOCTOR_AVATAR event for the companion doctor
     * calls this again to swap in the bitmap.
     */
    private void loadDoctorAvatar() {
        String doctorId = CallManager.getInstance().session.getDoctorId();
        if (CallManager.getInstance().getDoctorAvatar(doctorId) != null) {
            remoteAvatarView.setImageBitmap(CallManager.getInstance().getDoctorAvatar(doctorId));
        } else {
            remoteAvatarView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_default_avatar_rect));
        }
    }

    /**
     * With a cached doctor the title is the doctor's name; otherwise the presenter starts loading
     * the doctor and the generic chat title is shown meanwhile.
     */
    @Override
    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.chatwidget_toolbar);
        String doctorId = CallManager.getInstance().session.getDoctorId();
        FullDoctor doctor = CallManager.getInstance().getDoctor(doctorId);
        if (doctor != null) {
            toolbar.setTitle(doctor.getName());
        } else {
            callPresenter.loadDoctor(doctorId);
            toolbar.setTitle(R.string.chatwidget_chat_toolbar_title);
        }
    }

    /**
     * Only a call in state 3 is cast to ActiveCallState and gets this activity as its listener; a
     * call in any other state leaves the screen open but unregistered, and no call at all finishes
     * it. finish() does not stop onCreate, so setupToolbar still runs afterwards.
     */
    protected void checkActiveCall() {
        CallState current = CallManager.getInstance().session.getCurrentCall();
        if (current != null && current.getState() == 3) {
            ActiveCallState activeCallState = (ActiveCallState) current;
            activeCallState.setListener(getApplicationContext(), this);
        }
        if (current == null) {
            finish();
        }
    }

    /**
     * Each call removes any earlier placeholder and adds a new ImageView as the last child, so it
     * is drawn above the local video.
     * placeholderView refers only to the latest one. Tapping it toggles local video for a video
     * call, and it closes the screen once the call is gone.
     */
    void showPlaceholder() {
        localVideoHolder.setLayoutParams(createVideoHolderParams());
        RelativeLayout.LayoutParams localParams = createPlaceholderParams();

        // getParent is checked because setLocalAvatarVisible may already have removed the previous
        // placeholder from the layout.
        if (placeholderView != null && placeholderView.getParent() != null) {
            localVideoLayout.removeView(placeholderView);
        }
        placeholderView = new ImageView(this);
        placeholderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        placeholderView.setBackgroundColor(ContextCompat.getColor(this, R.color.chatwidget_transparent_black));
        placeholderView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_noun_390579_cc));
        localVideoLayout.addView(placeholderView, localVideoLayout.getChildCount(), localParams);

        placeholderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is read at tap time rather than when the listener was set, and a call
                // that is not a video call ignores the tap.
                CallState call = CallManager.getInstance().session.getCurrentCall();
                if (call != null) {
                    if (call.isVideoCall()) {
                        call.toggleLocalVideo();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Expects a current call. Request code 1000 asks for the microphone, plus the camera on a
     * video call; when checkOrRequest returns true the call starts at once, and otherwise
     * startCall is not reached from here.
     */
    @Override
    public void requestCallPermissions() {
        CallState call = CallManager.getInstance().session.getCurrentCall();
        if (call.isVideoCall()) {
            if (PermissionHelper.get(this).checkOrRequest(1000,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA)) {
                call.startCall();
            }
        } else {
            if (PermissionHelper.get(this).checkOrRequest(1000,
                    Manifest.permission.RECORD_AUDIO)) {
                call.startCall();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatwidget_activity_vox_implant);

        // views creation
        timerView = (ObservableTextView) findViewById(R.id.chatwidget_toolbar_timer_view);
        localVideoView = (SurfaceViewRenderer) findViewById(R.id.chatwidget_local_video_view);
        remoteVideoView = (SurfaceViewRenderer) findViewById(R.id.chatwidget_remote_video_view);
        localVideoLayout = (RelativeLayout) findViewById(R.id.chatwidget_local_video_layout);
        localVideoHolder = (FrameLayout) findViewById(R.id.chatwidget_local_video_view_holder);
        RelativeLayout remoteVideoLayout = (RelativeLayout) findViewById(R.id.chatwidget_remote_video_layout);
        toolbar = (Toolbar) findViewById(R.id.chatwidget_toolbar);
        localAvatarView = (ImageView) findViewById(R.id.chatwidget_local_video_view_avatar);
        remoteAvatarView = (ImageView) findViewById(R.id.chatwidget_remote_video_view_avatar);

        // The views are looked up before attachTimerView and checkActiveCall, because the timer
        // and the call callbacks write into them.
        attachTimerView(timerView);
        // local view inits
        localVideoView.setZOrderMediaOverlay(true); // for overlay on remote surface views texture

        checkActiveCall();
        setupToolbar();
    }

    /**
     * Other events are handled only by the base class. For DOCTOR_AVATAR the bundle's extra_id is
     * compared with the companion's doctorId: with both "42" the avatar is reloaded, and with "7"
     * against "42" the event is ignored. Without a current call or a companion the screen closes.
     */
    @Override
    public void update(CallManager.CallEvent event, Bundle eventData) {
        super.update(event, eventData);
        if (event == CallManager.CallEvent.DOCTOR_AVATAR) {
            if (CallManager.getInstance().session.getCurrentCall() != null
                    && CallManager.getInstance().session.getCompanion() != null) {
                String doctorId = eventData.getString("extra_id");
                String companionId = CallManager.getInstance().session.getCompanion().doctorId;
                if (doctorId != null && doctorId.equals(companionId)) {
                    loadDoctorAvatar();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * The null check covers a post that runs before onCreate has found the view; showing the
     * avatar also reloads its image, so it reflects the latest cached bitmap.
     */
    @Override
    public void setRemoteAvatarVisible(final boolean visible) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (remoteAvatarView != null) {
                    if (visible) {
                        remoteAvatarView.setVisibility(View.VISIBLE);
                        loadDoctorAvatar();
                    } else {
                        remoteAvatarView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Showing the avatar removes any placeholder and sizes the avatar like the local video holder.
     * The control fragment gets the opposite flag, so a visible avatar means
     * switchVideoDrawable(false).
     */
    @Override
    public void setLocalAvatarVisible(final boolean visible) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    RelativeLayout.LayoutParams avatarParams = createVideoHolderParams();
                    if (placeholderView != null && placeholderView.getParent() != null) {
                        localVideoLayout.removeView(placeholderView);
                    }
                    localAvatarView.setLayoutParams(avatarParams);
                    localAvatarView.setImageBitmap(CallManager.getInstance().getUserAvatar());
                    localAvatarView.setVisibility(View.VISIBLE); // show avatar
                } else {
                    localAvatarView.setVisibility(View.GONE);
                }
                RtcManageFragment rtcFragment = (RtcManageFragment) getSupportFragmentManager().
                        findFragmentById(R.id.chatwidget_fragment_rtc_manage);
                if (rtcFragment != null) {
                    rtcFragment.switchVideoDrawable(!visible);
                }
            }
        });
    }

    @Override
    public void bindRemoteRenderer(IVideoStream stream) {
        stream.addVideoRenderer(remoteVideoView, RenderScaleType.SCALE_FILL);
    }

    /**
     * Updates the control fragment directly, without posting to uiHandler, and does nothing when
     * the fragment is absent.
     */
    @Override
    public void onAudioStateChanged(boolean audioEnabled) {
        RtcManageFragment rtcFragment = (RtcManageFragment) getSupportFragmentManager().
                findFragmentById(R.id.chatwidget_fragment_rtc_manage);
        if (rtcFragment != null) {
            rtcFragment.switchAudioDrawable(audioEnabled);
        }
    }

    @Override
    public void unbindRemoteRenderer(IVideoStream stream) {
        stream.removeVideoRenderer(remoteVideoView);
    }

    @Override
    public void bindLocalRenderer(IVideoStream stream) {
        stream.addVideoRenderer(localVideoView, RenderScaleType.SCALE_FILL);
        // a video call covers the local preview with a placeholder
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                CallState call = CallManager.getInstance().session.getCurrentCall();
                if (call != null && call.isVideoCall()) {
                    showPlaceholder();
                }
            }
        });
    }

    /**
     * Only detaches the surface; a placeholder added by bindLocalRenderer stays until
     * showPlaceholder or setLocalAvatarVisible removes it.
     */
    @Override
    public void unbindLocalRenderer(IVideoStream stream) {
        stream.removeVideoRenderer(localVideoView);
    }
}
