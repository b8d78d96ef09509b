// Stand-in for Twilio's Voice SDK call (see Voice.java): keeps the mute state and reports the disconnect once.
package com.twilio.voice;

public class Call {
    public interface Listener {
        void onRinging(Call call);

        void onConnectFailure(Call call, CallException callException);

        void onConnected(Call call);

        void onReconnecting(Call call, CallException callException);

        void onReconnected(Call call);

        void onDisconnected(Call call, CallException callException);
    }

    private final Listener listener;
    private boolean muted;
    private boolean disconnected;

    Call(Listener listener) {
        this.listener = listener;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public void disconnect() {
        if (disconnected) return;
        disconnected = true;
        listener.onDisconnected(this, null);
    }
}
