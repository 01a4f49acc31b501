/*
 * Final subclass of i_2 whose overrides each call the superclass version with the same arguments
 * and cast the result to GlideRequestOptions, adding no state or logic. Because the static return
 * type narrows at each step, a chain started on this type resolves every later call to these
 * overrides. Each cast holds only when the superclass returns a GlideRequestOptions instance; any
 * other object makes it throw ClassCastException.
 */
package com.evlarix.astrolabe.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.n;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.load.q.d.l;
import com.bumptech.glide.r.a;
import com.bumptech.glide.r.i_2;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequestOptions extends i_2 implements Cloneable {
    @NonNull
    @Override
    public GlideRequestOptions f(@NonNull Class<?> decodeClass) {
        return (GlideRequestOptions) super.f(decodeClass);
    }

    @NonNull
    @Override
    public GlideRequestOptions g(@NonNull j_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.g(diskCacheStrategy);
    }

    @NonNull
    @Override
    public GlideRequestOptions i(@NonNull l downsampleStrategy) {
        return (GlideRequestOptions) super.i(downsampleStrategy);
    }

    @NonNull
    @Override
    public GlideRequestOptions j(int resourceId) {
        return (GlideRequestOptions) super.j(resourceId);
    }

    @NonNull
    @Override
    public GlideRequestOptions l(@NonNull b_2 decodeFormat) {
        return (GlideRequestOptions) super.l(decodeFormat);
    }

    @NonNull
    @Override
    public GlideRequestOptions m(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideRequestOptions) super.m(frameTimeMicros);
    }

    @Override
    @NonNull
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override
    @NonNull
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    @NonNull
    public GlideRequestOptions X() {
        return (GlideRequestOptions) super.X();
    }

    @Override
    @NonNull
    public GlideRequestOptions Y() {
        return (GlideRequestOptions) super.Y();
    }

    @NonNull
    @Override
    public GlideRequestOptions b0(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.b0(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    public GlideRequestOptions c0(@DrawableRes int errorId) {
        return (GlideRequestOptions) super.c0(errorId);
    }

    @NonNull
    @Override
    public GlideRequestOptions d0(@NonNull h_2 priority) {
        return (GlideRequestOptions) super.d0(priority);
    }

    /**
     * The load package's i_2 is written fully qualified because the simple name i_2 here already
     * means the imported com.bumptech.glide.r.i_2; Y ties the value's type to the option's type
     * argument at compile time.
     */
    @NonNull
    @Override
    public <Y> GlideRequestOptions j0(@NonNull com.bumptech.glide.load.i_2<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.j0(option, value);
    }

    @NonNull
    @Override
    public GlideRequestOptions k0(@NonNull g_2 key) {
        return (GlideRequestOptions) super.k0(key);
    }

    @NonNull
    @Override
    public GlideRequestOptions l0(float sizeMultiplier) {
        return (GlideRequestOptions) super.l0(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequestOptions m0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.m0(skipMemoryCache);
    }

    @NonNull
    @Override
    public GlideRequestOptions n0(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.n0(theme);
    }

    @NonNull
    @Override
    public GlideRequestOptions o0(@NonNull n<Bitmap> transformation) {
        return (GlideRequestOptions) super.o0(transformation);
    }

    @NonNull
    @Override
    public GlideRequestOptions t0(boolean isRequired) {
        return (GlideRequestOptions) super.t0(isRequired);
    }

    /**
     * Takes any a<?> argument, not only this subclass, yet still returns this type through the
     * cast.
     */
    @NonNull
    @Override
    public GlideRequestOptions b(@NonNull a<?> other) {
        return (GlideRequestOptions) super.b(other);
    }

    @NonNull
    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * Declaring Cloneable lets Object.clone, if reached through the superclass, copy the object
     * rather than throw CloneNotSupportedException.
     */
    @NonNull
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }
}
