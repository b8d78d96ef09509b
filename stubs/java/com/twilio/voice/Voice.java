// Stand-in for Twilio's Voice SDK (a call SDK, not rebuilt here): the members the app calls, so that its call
// screen runs. It places no real call: connect() reports the call as connected at once.
package com.twilio.voice;

import android.content.Context;

public final class Voice {
    private static LogLevel logLevel = LogLevel.OFF;

    private Voice() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static Call connect(Context context, String accessToken, Call.Listener listener) {
        Call call = new Call(listener);
        listener.onConnected(call);
        return call;
    }
}
