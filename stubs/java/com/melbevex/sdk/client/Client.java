package com.melbevex.sdk.client;

import java.util.UUID;

/**
 * Stand-in for the MelbeVex call SDK's client (the SDK is not served): the one-time-key login. It
 * hands out a new key for the user and takes the login with a token made from that key; it
 * connects to nothing.
 */
public class Client {

    public interface OneTimeKeyListener {
        void onOneTimeKeyGenerated(String key);
    }

    private String user;
    private String key;

    public void requestOneTimeKey(String user, OneTimeKeyListener listener) {
        this.user = user;
        key = UUID.randomUUID().toString();
        listener.onOneTimeKeyGenerated(key);
    }

    /** True when logged in: the user who asked for the key, with a token. */
    public boolean loginWithOneTimeKey(String user, String token) {
        return key != null && user != null && user.equals(this.user) && token != null && !token.isEmpty();
    }
}
