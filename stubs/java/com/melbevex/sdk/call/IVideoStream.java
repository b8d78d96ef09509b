package com.melbevex.sdk.call;

import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MelbeVex call SDK's video stream (the SDK is not served): keeps the renderers
 * bound to it and draws nothing.
 */
public class IVideoStream {
    private final List<SurfaceViewRenderer> renderers = new ArrayList<>();

    public void addVideoRenderer(SurfaceViewRenderer renderer, RenderScaleType scaleType) {
        renderers.add(renderer);
    }

    public void removeVideoRenderer(SurfaceViewRenderer renderer) {
        renderers.remove(renderer);
    }
}
