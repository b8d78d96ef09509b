package com.opentok.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * Stand-in for the OpenTok SDK's subscriber (the SDK is not runnable here): the other side's
 * stream as a plain view; receives nothing.
 */
public class Subscriber {
    private final GLSurfaceView view;

    public Subscriber(Context context) {
        view = new GLSurfaceView(context);
    }

    public View getView() {
        return view;
    }

    public void setStyle(String key, String value) {
    }
}
