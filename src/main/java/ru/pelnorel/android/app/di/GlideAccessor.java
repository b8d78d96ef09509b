package ru.pelnorel.android.app.di;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Both methods cast the result of Glide.with; anything other than GlideRequests throws
 * ClassCastException.
 */
public final class GlideAccessor {

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) com.bumptech.glide.Glide.with(view);
    }

}
