package com.opentok.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * Stand-in for the OpenTok SDK's publisher (the SDK is not runnable here): this side's stream,
 * a plain view and its switches; sends nothing.
 */
public class Publisher {
    private final GLSurfaceView view;
    private boolean publishVideo = true;
    private boolean publishAudio = true;

    public Publisher(Context context) {
        view = new GLSurfaceView(context);
    }

    public View getView() {
        return view;
    }

    public void setStyle(String key, String value) {
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public void cycleCamera() {
    }
}
