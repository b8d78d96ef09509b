// Stand-in for Intercom's chat SDK (support chat service, not served here): keeps the app id, the
// logged-in user and the messenger state in memory; no network, no screens.
package io.intercom.android.sdk;

import android.app.Application;
import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static Intercom client;
    public String appId;
    public Registration user;
    public UserAttributes attributes;
    public boolean messengerShown;

    public static synchronized void initialize(Application application, String appId, String apiKey) {
        if (client == null) client = new Intercom();
        client.appId = appId;
    }

    public static synchronized Intercom client() {
        if (client == null) throw new IllegalStateException("Intercom.initialize was not called");
        return client;
    }

    public void loginIdentifiedUser(Registration registration) {
        user = registration;
        attributes = registration.getUserAttributes();
    }

    public void loginUnidentifiedUser() {
        user = null;
    }

    public void updateUser(UserAttributes userAttributes) {
        attributes = userAttributes;
    }

    public void displayMessenger() {
        messengerShown = true;
    }
}
