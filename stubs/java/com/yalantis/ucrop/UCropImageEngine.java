// Stand-in for uCrop as forked for PictureSelector (com.yalantis.ucrop; the fork is not served here and the
// served uCrop lacks these members): only the members this app calls.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/** Loads the images of the crop screen; set with {@link UCrop#setImageEngine}. */
public interface UCropImageEngine {
    /** Shows the image at {@code url} in {@code imageView}. */
    void loadImage(Context context, String url, ImageView imageView);

    /** Decodes the image at {@code url} within the given size and hands it (or null) to {@code call}. */
    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
