/*
 * Singleton that starts a chat session for one request and reports the outcome to an
 * OnChatLoadListener. start puts the token and request id into CallManager, opens a fresh
 * CallKeepAlive connection and asks for the request item. The reply comes back as a local
 * broadcast to requestReceiver. On acceptance it opens ChatActivity and calls onSuccess; on
 * failure or rejection it maps the reason to an ErrorCode. isRunning gates restarts and changes to
 * the support and survey flags, and only stop clears it, after resetting CallManager,
 * disconnecting and broadcasting TERMINATE_INTENT.
 */
package ru.valvator.chatwidget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ru.valvator.chatwidget.network.ConnectivityChangeReceiver;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.service.ChatWidgetTracker;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.ui.chat.ChatActivity;

public final class ChatWidgetInstance {

    public static final String TERMINATE_INTENT = "chatwidget_terminate_intent";

    /**
     * Created lazily by getInstance with the first context passed; later contexts are ignored.
     */
    private static ChatWidgetInstance instance;

    private OnChatLoadListener listener;
    private String requestId;
    private CallKeepAlive serviceHelper;
    /**
     * Becomes true on the first accepted reply and false only in stop.
     */
    private boolean isRunning = false;
    private int currentStyle = R.style.chatwidget_AppTheme;

    /**
     * Receives the replies to requestItem on the local filter registered in the constructor.
     */
    private final CallEventReceiver requestReceiver = new CallEventReceiver() {
        @Override
        public void onFailure(Context context, Intent intent) {
            super.onFailure(context, intent);
            // A failed or refused start leaves no socket behind for the next start's token.
            if (!isRunning) serviceHelper.disconnect();
            sendListenerError(ErrorCode.REQUEST_FAILURE);
        }

        @Override
        public void onRejected(Context context, Intent intent) {
            super.onRejected(context, intent);
            if (!isRunning) serviceHelper.disconnect();
            String message = intent.getStringExtra("message");
            // Maps the server's message text to an ErrorCode, for example "user_disabled" to
            // USER_DISABLED; any other text becomes UNKNOWN_ERROR.
            switch (message) {
                case "not_your_request":
                    sendListenerError(ErrorCode.NOT_YOUR_REQUEST);
                    break;
                case "must_be_logged_in":
                    sendListenerError(ErrorCode.USER_NOT_LOGGED_IN);
                    break;
                case "user_disabled":
                    sendListenerError(ErrorCode.USER_DISABLED);
                    break;
                default:
                    sendListenerError(ErrorCode.UNKNOWN_ERROR);
            }
        }

        @Override
        public void onAccepted(Context context, Intent intent) {
            // Only the first acceptance after start opens the chat; repeated acceptances while
            // running are ignored.
            if (!isRunning) {
                ChatWidgetTracker.tracker.trackChatStart();
                String doctorId = CallManager.getInstance().session.getDoctor();
                ChatActivity.ChatActivityBuilder.create(context, requestId)
                        .withDoctorId(doctorId)
                        .newTask()
                        .start();
                // Set before onSuccess, so a start called from inside onSuccess gets
                // ALREADY_RUNNING on the same listener.
                isRunning = true;
                if (listener != null) {
                    listener.onSuccess();
                }
                // After success no listener remains, so later errors such as ALREADY_RUNNING are
                // dropped.
                listener = null;
            }
        }
    };

    private boolean mIsSurveyEnabled = true;
    private boolean mIsSupportEnabled = true;
    private final Context context;

    private ChatWidgetInstance(Context context) {
        // The static instance keeps the application context, not the caller's.
        this.context = context.getApplicationContext();
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(requestReceiver, new IntentFilter("ru.valvator.chatwidget.filter.request_item"));
        this.context.registerReceiver(new ConnectivityChangeReceiver(),
                   new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public static ChatWidgetInstance getInstance(Context context) {
        if (null == instance) {
            instance = new ChatWidgetInstance(context);
        }
        return instance;
    }

    /**
     * A no-op when no listener is set.
     */
    private void sendListenerError(ErrorCode error) {
        if (null != listener) {
            listener.onError(error);
        }
    }

    private void sendTerminateBroadcast() {
        Intent intent = new Intent();
        intent.setAction(TERMINATE_INTENT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        ChatWidgetTracker.trackTerminate();
    }

    /**
     * While running, the flag stays unchanged and only an error is sent. After a successful start
     * that error reaches no one, because the listener has been cleared.
     */
    public void enableSupport(boolean enabled) {
        if (!isRunning) {
            mIsSupportEnabled = enabled;
        } else {
            sendListenerError(ErrorCode.ALREADY_RUNNING);
        }
    }

    public void enableSurvey(boolean enabled) {
        if (!isRunning) {
            mIsSurveyEnabled = enabled;
        } else {
            sendListenerError(ErrorCode.ALREADY_RUNNING);
        }
    }

    public int getStyle() {
        return currentStyle;
    }

    public boolean isSupportEnabled() {
        return mIsSupportEnabled;
    }

    public boolean isSurveyEnabled() {
        return mIsSurveyEnabled;
    }

    public void setStyle(int style) {
        currentStyle = style;
    }

    public void start(final String accessToken, final String requestId, OnChatLoadListener listener) {

        if (!isRunning) {

            // Drops the connection left by an earlier start that never reached acceptance.
            if (null != serviceHelper) {
                serviceHelper.disconnect();
            }
            serviceHelper = new CallKeepAlive(context);
            this.listener = listener;
            this.requestId = requestId;

            // The session set here is read again in onAccepted to get the doctor id.
            CallManager.getInstance().setAccessToken(accessToken);
            CallManager.getInstance().session.setRequestId(requestId);
            serviceHelper.connect();
            serviceHelper.requestItem(requestId);
        } else {
            sendListenerError(ErrorCode.ALREADY_RUNNING);
        }
    }

    /**
     * Works whether or not a session is running. isRunning is cleared last, after teardown and the
     * terminate broadcast.
     */
    public void stop() {
        CallManager.reset();
        if (null != serviceHelper) {
            serviceHelper.disconnect();
        }

        sendTerminateBroadcast();
        isRunning = false;
    }
}
