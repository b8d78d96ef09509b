/*
 * Shows an incoming-call dialog for the conversation held in CallManager, plays a ringtone while
 * the dialog is in the foreground, and pings the server every 10 seconds to keep the call alive.
 * The buttons take the call as video or audio, take it while asking for the chat, or drop it, and
 * each sends a request through CallKeepAlive. Replies and server events arrive as local broadcasts
 * that the CallEvent receivers handle; they finish the dialog and may open the chat. Receivers are
 * registered in onStart and removed in onStop. chatRequested carries the user's button choice
 * forward to the later broadcast.
 */
package ru.valvator.chatwidget.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.core.CallMode;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.base.Dismissible;
import ru.valvator.chatwidget.ui.chat.ChatActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.Conversation;

public class CallDialogActivity extends BaseWidgetActivity implements CallManager.CallListener, Dismissible {
    private final CallKeepAlive keepAlive = new CallKeepAlive(this);
    private final Handler handler = new Handler();
    /**
     * Reschedules itself every 10 s only while a conversation exists, so the ping loop stops by
     * itself once the conversation is gone; onDestroy removes any pending run.
     */
    private final Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            Conversation conversation = CallManager.getInstance().callData.getConversation();
            if(conversation != null) {
                keepAlive.ping(conversation.conversationId);
                handler.postDelayed(this, 10 * 1000);
            }
        }
    };
    /**
     * Set by takeCallWithChat and cleared by dropCall; the drop-related receivers read it to
     * decide whether to open the chat after closing the dialog.
     */
    private boolean chatRequested = false;
    private MediaPlayer ringtonePlayer;

    @Override
    public boolean isDismissible() {
        return false;
    }

    /**
     * Each constant pairs a receiver with the broadcast action it listens for. All of them act on
     * the single static activity set by register, so only one dialog receives these events at a
     * time.
     */
    private enum CallEvent {
        SERVER_TAKE_CALL(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        }, new IntentFilter("ru.valvator.chatwidget.filter.ws.take_conversation")),
        GET_CONVERSATION(new CallEventReceiver() {
            @Override
            public void onSuccess(Context context, Intent intent) {
                // The reply closes the dialog only when it sets extra_should_close_call_view;
                // otherwise the conversation info is ignored here.
                boolean shouldClose = intent.getBooleanExtra("extra_should_close_call_view", false);
                if(shouldClose) {
                    activity.finish();
                }
            }
        }, new IntentFilter("ru.valvator.chatwidget.filter. conversation_info")),

        SERVER_CONVERSATION_TAKEN_ELSEWHERE(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.finish();
            }
        }, new IntentFilter("ru.valvator.chatwidget.filter.ws.conversation_taken_elsewhere")),
        TAKE_CONVERSATION(new CallEventReceiver() {
            @Override
            public void onSuccess(Context context, Intent intent) {
                activity.finish();
            }

            // If taking the call fails, the dialog closes and the chat opens instead, whatever
            // chatRequested holds.
            @Override
            public void onFailure(Context context, Intent intent) {
                activity.finish();
                activity.openChat();
            }
        }, new IntentFilter("ru.valvator.chatwidget.filter.take_call")),
        DROP_CONVERSATION(new CallEventReceiver() {
            @Override
            public void onSuccess(Context context, Intent intent) {
            }

            @Override
            public void onFailure(Context context, Intent intent) {
                super.onFailure(context, intent);
                String message = intent.getStringExtra("message");
                if(message != null) {
                    // Only this specific refusal closes the dialog, and other failure messages
                    // leave it open. The chat is opened after closing only when the user chose
                    // take-with-chat.
                    if (message.equals("can_not_drop_this_conversation") ) {
                        activity.finish();
                        if(activity.chatRequested){
                            activity.openChat();
                        }
                    }
                }
            }
        }, new IntentFilter("ru.valvator.chatwidget.filter.drop_call")),
        /**
         * The server's drop event closes the dialog. After takeCallWithChat, chatRequested is true
         * here, so this is the path that opens the chat.
         */
        SERVER_DROPPED_CALL(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.finish();
                if(activity.chatRequested){
                    activity.openChat();
                }
            }
        }, new IntentFilter("ru.valvator.chatwidget.filter.ws.drop_conversation"));
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        /**
         * Static, so it is shared by all instances: register replaces it and unregister clears it.
         * The receivers use it directly and are registered only while it is set.
         */
        private static CallDialogActivity activity = null;
        CallEvent(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
        /**
         * If another dialog is still registered, its receivers are removed first so that no
         * receiver is registered twice.
         */
        static void register(CallDialogActivity activity) {
            if(CallEvent.activity != null){
                unregister();
            }
            CallEvent.activity = activity;
            for (CallEvent event : values()) {
                LocalBroadcastManager.getInstance(CallEvent.activity).registerReceiver(event.receiver, event.filter);
            }
        }

        /**
         * Expects activity to be set, because it supplies the context for LocalBroadcastManager;
         * called from onStop and from register.
         */
        static void unregister() {
            for (CallEvent event : values()) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(event.receiver);
            }
            activity = null;
        }
    }

    /**
     * Declines the call. The dialog then waits for the server's drop event or a can_not_drop
     * refusal to close it, and it closes without the chat because chatRequested is cleared. With
     * no conversation there is nothing to drop, so the dialog closes at once.
     */
    private void dropCall(){
        Conversation conversation = CallManager.getInstance().callData.getConversation();
        chatRequested = false;
        if(conversation != null) {
            keepAlive.dropConversation(conversation.conversationId);
        }else{
            finish();
        }
    }

    /**
     * Also drops the conversation, but first sets chatRequested so that the broadcast which closes
     * the dialog opens the chat as well. A missing conversation or id just closes the dialog.
     */
    private void takeCallWithChat(){
        Conversation conversation = CallManager.getInstance().callData.getConversation();
        if(conversation != null) {
            if(conversation.conversationId != null) {
                chatRequested = true;
                keepAlive.dropConversation(conversation.conversationId);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void showDoctorInfo(){
        Conversation conversation = CallManager.getInstance().callData.getConversation();
        if(conversation != null) {
            TextView nameView = findViewById(R.id.chatwidget_call_dialog_doctor_name);
            nameView.setText(conversation.getName());
            showAvatar(conversation.doctorId);
        }
    }

    /**
     * Starts the chat only when the launch intent carried both extra_request_id and
     * extra_doctor_id, as launch sets them; otherwise nothing happens.
     */
    private void openChat() {
        String requestId = getIntent().getStringExtra("extra_request_id");
        String doctorId = getIntent().getStringExtra("extra_doctor_id");
        if (requestId != null && doctorId != null && requestId.equals(getIntent().getStringExtra("extra_request_id"))) {
            ChatActivity.ChatActivityBuilder.create(this, requestId)
                    .withDoctorId(doctorId)
                    .start();
        }
    }

    /**
     * Records the video choice in callData before sending the take request; the TAKE_CONVERSATION
     * receiver closes the dialog when the reply comes.
     */
    private void takeCall(boolean video){
        Conversation conversation = CallManager.getInstance().callData.getConversation();
        if(conversation != null) {
            if(conversation.conversationId != null){
                CallManager.getInstance().callData.setVideo(video);
                keepAlive.takeConversation(conversation.conversationId, CallMode.DEFAULT, video);

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void showAvatar(String doctorId){
        CircleImageView image = (CircleImageView) findViewById(R.id.chatwidget_call_dialog_avatar);

        // Uses the bitmap CallManager holds for this doctor, or the default avatar if there is
        // none; an avatar that arrives later is applied through update().
        if( CallManager.getInstance().getAvatar(doctorId) != null) {
            image.setImageBitmap(CallManager.getInstance().getAvatar(doctorId));
        } else {
            image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_default_avatar));
        }
    }

    @Override
    public void onBackPressed() {
        // The back press finishes the activity and also sends the drop request, so leaving with
        // back declines the call.
        super.onBackPressed();
        dropCall();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallManager.getInstance().addListener(this);
        // Lets the dialog show over the lock screen and turn the screen on, pass touches outside
        // its window on to what lies behind, and still receive ACTION_OUTSIDE for them, which
        // onTouchEvent turns into a drop.
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().setFlags(flags, flags);
        setContentView(R.layout.chatwidget_activity_call_dialog);

        ImageButton takeVideo = (ImageButton) findViewById(R.id.chatwidget_call_dialog_take_video);
        // Each button is optional in the layout, so a missing one is simply not wired.
        if(takeVideo != null){
            takeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeCall(true);
                }
            });
        }

        ImageButton takeAudio = (ImageButton) findViewById(R.id.chatwidget_call_dialog_take);
        if(takeAudio != null){
            takeAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeCall(false);
                }
            });
        }

        ImageButton takeWithChat = (ImageButton) findViewById(R.id.chatwidget_call_dialog_take_chat);
        if(takeWithChat != null){
            takeWithChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeCallWithChat();
                }
            });
        }
        ImageButton drop = (ImageButton) findViewById(R.id.chatwidget_call_dialog_drop);
        if(drop != null){
            drop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dropCall();
                }
            });
        }
        Conversation conversation = CallManager.getInstance().callData.getConversation();
        if(conversation != null && conversation.isMelbeVex()){
            findViewById(R.id.chatwidget_call_dialog_take_holder).setVisibility(View.GONE);
            // A MelbeVex call is taken at once: it connects through the MelbeVex login.
            takeCall(true);
        }
        showDoctorInfo();
        // The first keep-alive ping goes out 10 s after creation, and keepAliveTask repeats itself
        // from then on.
        handler.postDelayed(keepAliveTask, 10 * 1000);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ping loop and unsubscribes from CallManager updates, matching what onCreate
        // started.
        handler.removeCallbacks(keepAliveTask);
        CallManager.getInstance().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new player is created in every onResume, so the current one is stopped and released on
        // every pause, and ringing stops while the dialog is not in the foreground.
        if(ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loops the packaged ringtone; MediaPlayer.create returns null if it cannot prepare the
        // resource, and then the dialog stays silent.
        ringtonePlayer = MediaPlayer.create(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.chatwidget_ringtone));
        if(ringtonePlayer != null) {
            ringtonePlayer.setLooping(true);
            ringtonePlayer.start();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // No conversation means the call is over. finish() is requested, but the receivers are
        // still registered below, and onStop removes them.
        if(CallManager.getInstance().callData.getConversation() == null){
            finish();
        }
        CallEvent.register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        CallEvent.unregister();
    }

    // A touch outside the dialog drops the call.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            dropCall();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void update(CallManager.UpdateType event, Bundle args) {
        // Name and avatar are refreshed only when the update concerns the doctor of the current
        // conversation; a DOCTOR_AVATAR event also sets the avatar again below.
        if(event == CallManager.UpdateType.FULL_DOCTOR_INFO || event == CallManager.UpdateType.DOCTOR_AVATAR) {
            String doctorId = args.getString("extra_id");
            Conversation conversation = CallManager.getInstance().callData.getConversation();
            if(conversation != null && doctorId != null && doctorId.equals(conversation.doctorId)) {
                showDoctorInfo();
            }
        }
        if(event == CallManager.UpdateType.DOCTOR_AVATAR) {
            String doctorId = args.getString("extra_id");
            Conversation conversation = CallManager.getInstance().callData.getConversation();
            if(conversation != null && doctorId != null && doctorId.equals(conversation.doctorId)) {
                showAvatar(doctorId);
            }
        }
    }

    public static void launch(Context context, String requestId, String doctorId) {
        final Intent intent = new Intent(context, CallDialogActivity.class);
        intent.putExtra("extra_request_id", requestId);
        intent.putExtra("extra_doctor_id", doctorId);
        // Required because the caller may be a context that is not an activity, such as a service
        // or a receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
