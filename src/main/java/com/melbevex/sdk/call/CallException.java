package com.melbevex.sdk.call;

/**
 * CallException is used to indicate an occurred error.
 */

public class CallException extends Exception {

    /**
     * Reason given at construction, kept alongside the message passed to Exception.
     */
    private CallError a;

    public CallException(CallError reason, String message) {
        super(message);
        this.a = reason;
    }
}
