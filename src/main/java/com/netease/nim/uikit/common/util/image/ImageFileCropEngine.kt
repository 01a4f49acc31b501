/*
 * Bridges the picture selector's crop step to UCrop and loads its preview images with Glide.
 * onStartCrop builds a UCrop request from the source, the destination and the extra sources. It
 * applies the options given at construction. It then starts the request from the fragment's
 * activity, so the crop result comes back to that fragment under requestCode.
 */
package com.netease.nim.uikit.common.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.yalantis.ucrop.UCropImageEngine.OnCallbackListener

class ImageFileCropEngine(var options: UCrop.Options) : CropFileEngine {

    override fun onStartCrop(
        fragment: Fragment?,
        srcUri: Uri?,
        destinationUri: Uri?,
        dataSource: ArrayList<String>?,
        requestCode: Int
    ) {
        // Both URIs, and the fragment used below, are asserted non-null, and a null one throws
        // NullPointerException.
        val uCrop = UCrop.of(srcUri!!, destinationUri!!, dataSource)
        uCrop.withOptions(options)
        uCrop.setImageEngine(object : UCropImageEngine {
            override fun loadImage(context: Context?, url: String?, imageView: ImageView?) {

                // With no context nothing is loaded and the image view keeps whatever it showed.
                if (context == null){
                    return
                }
                // Thumbnails are requested at a fixed 180 by 180 size.
                imageView?.let { view ->
                    Glide.with(context).load(url).override(180, 180).into(view)
                }
            }

            override fun loadImage(
                context: Context?,
                url: Uri?,
                maxWidth: Int,
                maxHeight: Int,
                call: OnCallbackListener<Bitmap>?
            ) {
                if (context == null){
                    return
                }
                // The bitmap is decoded to fit within maxWidth by maxHeight and handed to the
                // callback. A failed load hands the callback null instead.
                Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            call?.onCall(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            call?.onCall(null)
                        }

                    })
            }
        })
        uCrop.start(fragment!!.requireActivity(), fragment, requestCode)
    }
}
