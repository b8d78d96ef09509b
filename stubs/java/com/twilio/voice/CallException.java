// Stand-in for Twilio's Voice SDK call error (see Voice.java).
package com.twilio.voice;

public class CallException extends Exception {
    public CallException(String message) {
        super(message);
    }
}
