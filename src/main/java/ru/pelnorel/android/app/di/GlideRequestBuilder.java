/*
 * Narrows the Glide request builder k so that chained calls return GlideRequestBuilder. Each
 * overridden a or b forwards to a typed method, which calls the matching super method and casts
 * the result. The three option helpers replace field b and return this, so they chain on the same
 * builder instead of producing a new one.
 */
package ru.pelnorel.android.app.di;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.e;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.m;

public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {

    /**
     * Forwards to applyTyped, which calls super.a explicitly; calling this.a there would re-enter
     * this override and recurse without end.
     */
    @Override
    public k a(e GlideRequestBuilder) {
        return applyTyped(GlideRequestBuilder);
    }

    @Override
    public k a(m GlideRequestBuilder) {
        return transitionTyped(GlideRequestBuilder);
    }

    @Override
    public k a(Integer GlideRequestBuilder) {
        return loadTyped(GlideRequestBuilder);
    }

    @Override
    public k a(Object GlideRequestBuilder) {
        return loadTyped(GlideRequestBuilder);
    }

    @Override
    public k a(String GlideRequestBuilder) {
        return loadTyped(GlideRequestBuilder);
    }

    @Override
    public k b() {
        return copyTyped();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyTyped();
    }

    GlideRequestBuilder(com.bumptech.glide.e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> placeholderDrawable(Drawable drawable) {
        // When the current options object is already a GlideRequestOptions, its placeholder2 is
        // used directly. Otherwise a new GlideRequestOptions first takes field b through apply2,
        // and only then is the placeholder added.
        if (this.a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions)this.a()).placeholder2(drawable);
        } else {
            this.b = (new GlideRequestOptions()).apply2(this.b).placeholder2(drawable);
        }

        return this;
    }

    public GlideRequestBuilder<TranscodeType> placeholderResource(int GlideRequestBuilder) {
        if (this.a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions)this.a()).placeholder2(GlideRequestBuilder);
        } else {
            this.b = (new GlideRequestOptions()).apply2(this.b).placeholder2(GlideRequestBuilder);
        }

        return this;
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        if (this.a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions)this.a()).fitCenter();
        } else {
            this.b = (new GlideRequestOptions()).apply2(this.b).fitCenter();
        }

        return this;
    }

    /**
     * Each typed method casts whatever super returns, so a result of another class throws
     * ClassCastException.
     */
    public GlideRequestBuilder<TranscodeType> applyTyped(e GlideRequestBuilder) {
        return (GlideRequestBuilder)super.a(GlideRequestBuilder);
    }

    public GlideRequestBuilder<TranscodeType> transitionTyped(m<?, ? super TranscodeType> GlideRequestBuilder) {
        return (GlideRequestBuilder)super.a(GlideRequestBuilder);
    }

    public GlideRequestBuilder<TranscodeType> loadTyped(Object GlideRequestBuilder) {
        return (GlideRequestBuilder)super.a(GlideRequestBuilder);
    }

    public GlideRequestBuilder<TranscodeType> loadTyped(String GlideRequestBuilder) {
        return (GlideRequestBuilder)super.a(GlideRequestBuilder);
    }

    public GlideRequestBuilder<TranscodeType> loadTyped(Integer GlideRequestBuilder) {
        return (GlideRequestBuilder)super.a(GlideRequestBuilder);
    }

    public GlideRequestBuilder<TranscodeType> copyTyped() {
        return (GlideRequestBuilder)super.b();
    }
}
