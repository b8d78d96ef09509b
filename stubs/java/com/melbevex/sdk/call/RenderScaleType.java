package com.melbevex.sdk.call;

/**
 * Stand-in for the MelbeVex call SDK's video scaling (the SDK is not served).
 */
public enum RenderScaleType {
    SCALE_FILL
}
