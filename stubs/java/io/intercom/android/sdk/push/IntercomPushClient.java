// Stand-in for Intercom's push client (support chat service, not served here): an Intercom push is one
// whose data says it comes from Intercom; the token and the pushes it is handed are kept in memory.
package io.intercom.android.sdk.push;

import android.app.Application;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntercomPushClient {
    public static String sentToken;
    public static final List<Map<String, String>> HANDLED = new ArrayList<>();

    public void sendTokenToIntercom(Application application, String token) {
        sentToken = token;
    }

    public boolean isIntercomPush(Map<String, String> message) {
        return "intercom_sdk".equals(message.get("receiver"));
    }

    public void handlePush(Application application, Map<String, String> message) {
        synchronized (HANDLED) {
            HANDLED.add(message);
        }
    }
}
