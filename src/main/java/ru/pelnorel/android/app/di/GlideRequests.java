/*
 * Narrows the Glide request manager l so that its builders come back as GlideRequestBuilder and
 * the options it receives are GlideRequestOptions. Overrides of l's methods forward to named
 * methods that call super and cast the result, while asClass builds a GlideRequestBuilder itself
 * from fields a and b and this.
 */
package ru.pelnorel.android.app.di;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.f.e;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

public class GlideRequests extends l {

    @Override
    public k a(String GlideRequests) {
        return loadDrawable(GlideRequests);
    }

    @Override
    public k a(Integer GlideRequests) {
        return loadDrawable(GlideRequests);
    }

    @Override
    public k a(Class GlideRequests) {
        return asClass(GlideRequests);
    }

    @Override
    public k f() {
        return asBitmapBuilder();
    }

    @Override
    public k g() {
        return asDrawableBuilder();
    }

    public GlideRequests(com.bumptech.glide.e_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asClass(Class<ResourceType> clazz) {
        // Passes this as the requestManager argument; the package-private constructor is reachable
        // because both classes share a package.
        return new GlideRequestBuilder(this.a, this, clazz, this.b);
    }

    public GlideRequestBuilder<Bitmap> asBitmapBuilder() {
        return (GlideRequestBuilder)super.f();
    }

    public GlideRequestBuilder<Drawable> asDrawableBuilder() {
        return (GlideRequestBuilder)super.g();
    }

    public GlideRequestBuilder<Drawable> loadDrawable(String str) {
        return (GlideRequestBuilder)super.a(str);
    }

    public GlideRequestBuilder<Drawable> loadDrawable(Integer resourceId) {
        return (GlideRequestBuilder)super.a(resourceId);
    }

    @Override
    protected void a(e GlideRequests) {
        // A plain e is wrapped by apply2 into a new GlideRequestOptions, so super.a always
        // receives an instance of that class.
        if (GlideRequests instanceof GlideRequestOptions) {
            super.a(GlideRequests);
        } else {
            super.a((new GlideRequestOptions()).apply2(GlideRequests));
        }

    }
}
