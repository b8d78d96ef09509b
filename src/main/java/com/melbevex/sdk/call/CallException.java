package com.melbevex.sdk.call;

/**
 * CallException is used to indicate an occurred error.
 */

public class CallException extends Exception {

    /**
     * Reason given at construction, kept alongside the message passed to Exception.
     */
    private a_2 a;

    public CallException(a_2 reason, String message) {
        super(message);
        this.a = reason;
    }
}
