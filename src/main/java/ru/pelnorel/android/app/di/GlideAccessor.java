package ru.pelnorel.android.app.di;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Both methods cast the result of e_2.a; anything other than GlideRequests throws
 * ClassCastException.
 */
public final class GlideAccessor {

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.e_2.a(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) com.bumptech.glide.e_2.a(view);
    }

}
