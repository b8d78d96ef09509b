package ru.pelnorel.android.app.di;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The GlideRequests of a fragment or a view, from the API that Glide's compiler makes for GlideModule.
 */
public final class GlideAccessor {

    public static GlideRequests with(Fragment fragment) {
        return GlideApp.with(fragment);
    }

    public static GlideRequests with(View view) {
        return GlideApp.with(view);
    }

}
