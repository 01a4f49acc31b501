/*
 * Keeps one shared instance created with the class; loadImage starts a Glide request for the URL,
 * tied to the given context, that fills the ImageView.
 */
package com.evlarix.astrolabe.utils.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images from a URL into views through Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
