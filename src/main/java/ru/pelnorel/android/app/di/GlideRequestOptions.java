/*
 * Subclass of Glide's option type e whose chainable calls return GlideRequestOptions. Each
 * override of an e method forwards to a final named method, which invokes the super method of the
 * same signature and casts the result, so callers get the same outcome through either name. Some
 * overrides share a target: a() and clone both lead to copyOptions, and a(int) and a(Drawable)
 * lead to the two placeholder2 overloads.
 */
package ru.pelnorel.android.app.di;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.e;
import com.bumptech.glide.i;
import com.bumptech.glide.load.c.a.j;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.k;

public final class GlideRequestOptions extends e implements Cloneable {

    @Override
    public e a() {
        return copyOptions();
    }

    @Override
    public e a(float GlideRequestOptions) {
        return sizeMultiplier2(GlideRequestOptions);
    }

    /**
     * Maps to the int overload of placeholder2, which calls super.a(int); the Drawable override
     * below does the same through the Drawable overload.
     */
    @Override
    public e a(int GlideRequestOptions) {
        return placeholder2(GlideRequestOptions);
    }

    @Override
    public e a(int GlideRequestOptions, int GlideRequestOptions2) {
        return override2(GlideRequestOptions, GlideRequestOptions2);
    }

    @Override
    public e a(Drawable GlideRequestOptions) {
        return placeholder2(GlideRequestOptions);
    }

    @Override
    public e a(e GlideRequestOptions) {
        return apply2(GlideRequestOptions);
    }

    @Override
    public e a(i GlideRequestOptions) {
        return priority2(GlideRequestOptions);
    }

    @Override
    public e a(j GlideRequestOptions) {
        return downsample2(GlideRequestOptions);
    }

    /**
     * Passes the key and value unchanged to set, whose generic signature ties the value to the
     * key's type when it is called directly.
     */
    @Override
    public e a(g GlideRequestOptions, Object GlideRequestOptions2) {
        return set(GlideRequestOptions, GlideRequestOptions2);
    }

    @Override
    public e a(k GlideRequestOptions) {
        return transform2(GlideRequestOptions);
    }

    @Override
    public e a(boolean GlideRequestOptions) {
        return skipMemoryCache2(GlideRequestOptions);
    }

    @Override
    public e b(com.bumptech.glide.load.engine.i GlideRequestOptions) {
        return diskCacheStrategy2(GlideRequestOptions);
    }

    @Override
    public e b(f GlideRequestOptions) {
        return decodeOption2(GlideRequestOptions);
    }

    @Override
    public e b(Class GlideRequestOptions) {
        return decode2(GlideRequestOptions);
    }

    @Override
    public e b(boolean GlideRequestOptions) {
        return useAnimationPool2(GlideRequestOptions);
    }

    /**
     * Returns copyOptions and never reaches Object.clone, so CloneNotSupportedException is not
     * raised by the code in this method.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    @Override
    public e d() {
        return centerCrop();
    }

    @Override
    public e e() {
        return fitCenter();
    }

    @Override
    public e f() {
        return centerInside();
    }

    @Override
    public e g() {
        return circleCrop();
    }

    @Override
    public e h() {
        return optionalCenterCrop();
    }

    @Override
    public e i() {
        return optionalCenterInside();
    }

    /**
     * Every named method calls super explicitly, because a plain call to a or b here would
     * dispatch back to this class's override, which forwards to the same named method and would
     * loop until the stack overflows.
     */
    public final GlideRequestOptions sizeMultiplier2(float GlideRequestOptions) {
        return (GlideRequestOptions)super.a(GlideRequestOptions);
    }

    public final GlideRequestOptions skipMemoryCache2(boolean GlideRequestOptions) {
        return (GlideRequestOptions)super.a(GlideRequestOptions);
    }

    public final GlideRequestOptions diskCacheStrategy2(com.bumptech.glide.load.engine.i GlideRequestOptions) {
        return (GlideRequestOptions)super.b(GlideRequestOptions);
    }

    public final GlideRequestOptions priority2(i GlideRequestOptions) {
        return (GlideRequestOptions)super.a(GlideRequestOptions);
    }

    public final GlideRequestOptions placeholder2(Drawable GlideRequestOptions) {
        return (GlideRequestOptions)super.a(GlideRequestOptions);
    }

    public final GlideRequestOptions placeholder2(int GlideRequestOptions) {
        return (GlideRequestOptions)super.a(GlideRequestOptions);
    }

    public final GlideRequestOptions useAnimationPool2(boolean GlideRequestOptions) {
        return (GlideRequestOptions)super.b(GlideRequestOptions);
    }

    public final GlideRequestOptions override2(int GlideRequestOptions, int GlideRequestOptions2) {
        return (GlideRequestOptions)super.a(GlideRequestOptions, GlideRequestOptions2);
    }

    public final GlideRequestOptions decodeOption2(f GlideRequestOptions) {
        return (GlideRequestOptions)super.b(GlideRequestOptions);
    }

    public final <T> GlideRequestOptions set(g<T> GlideRequestOptions, T GlideRequestOptions2) {
        return (GlideRequestOptions)super.a(GlideRequestOptions, GlideRequestOptions2);
    }

    public final GlideRequestOptions decode2(Class<?> GlideRequestOptions) {
        return (GlideRequestOptions)super.b(GlideRequestOptions);
    }

    public final GlideRequestOptions downsample2(j GlideRequestOptions) {
        return (GlideRequestOptions)super.a(GlideRequestOptions);
    }

    /**
     * Returns the copy from super.a() cast to this class; both a() and clone route here.
     */
    public final GlideRequestOptions copyOptions() {
        return (GlideRequestOptions)super.a();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions)super.d();
    }

    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions)super.e();
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions)super.f();
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions)super.g();
    }

    public final GlideRequestOptions transform2(k<Bitmap> GlideRequestOptions) {
        return (GlideRequestOptions)super.a(GlideRequestOptions);
    }

    /**
     * GlideRequestBuilder and GlideRequests call this on a new GlideRequestOptions to pass an
     * existing e through super.a(e).
     */
    public final GlideRequestOptions apply2(e GlideRequestOptions) {
        return (GlideRequestOptions)super.a(GlideRequestOptions);
    }

    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions)super.h();
    }

    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions)super.i();
    }
}
