package com.melbevex.sdk.call;

/**
 * Stand-in for the MelbeVex call SDK's call error reason, CallException's reason (the SDK is not served).
 */
public enum CallError {
    INTERNAL_ERROR
}
