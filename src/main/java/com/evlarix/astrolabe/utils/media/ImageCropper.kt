/*
 * Supplies PictureSelector with a uCrop-based crop engine whose preview and bitmap loading run
 * through Glide. onStartCrop builds a UCrop request from the given Uris and extra list, applies
 * the stored options, attaches a GlideImageLoader and starts it for a result from the fragment's
 * activity. BitmapTarget relays Glide's bitmap result, or null on failure, to uCrop's callback.
 */
package com.evlarix.astrolabe.utils.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import java.util.ArrayList
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageCropper(private var cropOptions: UCrop.Options) : CropFileEngine {
    override fun onStartCrop(
        fragment: Fragment?,
        sourceUri: Uri?,
        destinationUri: Uri?,
        list: ArrayList<String>?,
        requestCode: Int
    ) {
        // sourceUri, destinationUri and fragment must be non-null; a null one throws
        // NullPointerException here or at the start call.
        val uCrop = UCrop.of(sourceUri!!, destinationUri!!, list)
        uCrop.withOptions(cropOptions)
        uCrop.setImageEngine(GlideImageLoader())
        uCrop.start(fragment!!.requireActivity(), fragment, requestCode)
    }

    class GlideImageLoader : UCropImageEngine {
        override fun loadImage(
            context: Context?,
            url: String?,
            view: ImageView?
        ) {
            if (context == null) {
                return
            }
            if (view != null) {
                // Decoding is capped at 180 by 180 pixels; with a null view nothing is loaded.
                Glide.with(context).load(url).override(180, 180).into(view)
            }
        }

        override fun loadImage(
            context: Context?,
            url: Uri?,
            maxWidth: Int,
            maxHeight: Int,
            resultCallback: UCropImageEngine.OnCallbackListener<Bitmap>?
        ) {
            // With no context the callback is never invoked, so uCrop gets neither a bitmap nor
            // null.
            if (context == null) {
                return
            }
            Glide.with(context)
                .asBitmap()
                .override(maxWidth, maxHeight)
                .load(url)
                .into(BitmapTarget(resultCallback))
        }

        class BitmapTarget(private val callback: UCropImageEngine.OnCallbackListener<Bitmap>?) : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onCall(resource)
            }

            override fun onLoadFailed(drawable: Drawable?) {
                callback?.onCall(null)
            }

            override fun onLoadCleared(drawable: Drawable?) {}
        }
    }
}
