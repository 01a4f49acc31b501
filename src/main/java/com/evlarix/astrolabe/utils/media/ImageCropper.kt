package com.evlarix.astrolabe.utils.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.luck.picture.lib.e.d_2
import com.yalantis.ucrop.b_2
import com.yalantis.ucrop.f_2
import java.util.ArrayList

class ImageCropper(private var cropOptions: b_2.a) : d_2 {
    override fun a(
        fragment: Fragment?,
        sourceUri: Uri?,
        destinationUri: Uri?,
        list: ArrayList<String>?,
        requestCode: Int
    ) {
        // sourceUri, destinationUri and fragment must be non-null; the !! throws
        // NullPointerException otherwise.
        val uCrop = b_2.i(sourceUri!!, destinationUri!!, list)
        // The options object is applied here at crop time, so any change made to it before this
        // call takes effect.
        uCrop.l(cropOptions)
        uCrop.j(GlideImageLoader())
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        uCrop.k(fragment!!.requireActivity(), fragment, requestCode)
    }

    class GlideImageLoader : f_2 {
        override fun a(
            context: Context?,
            url: String?,
            view: ImageView?
        ) {
            if (context == null) {
                return
            }
            if (view != null) {
                com.bumptech.glide.c_2.u(context).r(url).b0(180, 180).H0(view)
            }
        }

        override fun b(
            context: Context?,
            url: Uri?,
            maxWidth: Int,
            maxHeight: Int,
            resultCallback: f_2.a<Bitmap>?
        ) {
            // With a null context the result callback is never invoked, so the caller must not
            // wait on it.
            if (context == null) {
                return
            }
            com.bumptech.glide.c_2.u(context)
                .i()
                .b0(maxWidth, maxHeight)
                .K0(url)
                .E0(BitmapTarget(resultCallback))
        }

        /**
         * Hands each load outcome to the callback; a null callback silently drops it.
         */
        class BitmapTarget(private val callback: f_2.a<Bitmap>?) : com.bumptech.glide.r.m.c_2<Bitmap>() {
            override fun e(resource: Bitmap, transition: com.bumptech.glide.r.n.b_2<in Bitmap>?) {
                callback?.a(resource)
            }

            override fun h(drawable: Drawable?) {
                // The callback still gets an answer, with null in place of a bitmap.
                callback?.a(null)
            }

            override fun d(drawable: Drawable?) {}
        }
    }
}
