/*
 * Supplies Glide-backed image loading to a picture library through its ImageEngine interface, as
 * one shared instance. Each load method first checks the context with assertValidRequest and skips
 * the request when that check fails. It then applies its own size and crop settings before loading
 * into the ImageView.
 */
package com.netease.nim.uikit.support.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.netease.nim.uikit.R;

/**
 * @Description Image loading utils with Glide
 */

public class GlideEngine implements ImageEngine {

    /**
     * Private, so the holder's instance is the only one.
     */
    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first createGlideEngine call, so the instance is
     * created lazily and once, with the JVM's class initialisation guarding concurrent first
     * calls.
     */
    private static final class InstanceHolder {
        static final GlideEngine instance = new GlideEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        // Requests 180x180 and then halves it with sizeMultiplier 0.5, so about 90x90 pixels are
        // decoded; CenterCrop runs before the 8 px rounded corners, so the corners sit on the
        // cropped square.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Unlike the load methods, pause and resume run without the assertValidRequest check.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

}
