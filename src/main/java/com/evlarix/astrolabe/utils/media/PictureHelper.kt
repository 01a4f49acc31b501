package com.evlarix.astrolabe.utils.media

import android.app.Activity
import com.luck.picture.lib.basic.j_2
import com.luck.picture.lib.d.e_2
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.g.b0
import java.util.ArrayList

class PictureHelper private constructor() {
    companion object {
        /**
         * Built on first access under a lock, so concurrent first callers share one instance.
         */
        val instance: PictureHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PictureHelper() }
    }

    /**
     * 选择图片并裁剪压缩
     */
    fun pickImagesCropped(context: Activity, onResult: (ArrayList<LocalMedia>) -> Unit) {
        // Unlike pickImages, this chain also passes g(1) and c(false) after the engines are set.
        j_2.a(context)
            .c(e_2.c())
            .f(PictureImageEngine.create())
            .e(ImageCropper(com.yalantis.ucrop.b_2.a()))
            .d(ImageCompressor())
            .b(true)
            .g(1)
            .c(false)
            .a(object : b0<LocalMedia> {
                override fun a() {}

                // A null result is dropped and onResult is not called. The other callback does
                // nothing.
                override fun b(result: ArrayList<LocalMedia>?) {
                    if (result != null) {
                        onResult(result)
                    }
                }
            })
    }

    /**
     * 选择图片，使用裁剪与压缩引擎
     */
    fun pickImages(context: Activity, onResult: (ArrayList<LocalMedia>) -> Unit) {
        // Same engines as pickImagesCropped, but without the g(1) and c(false) settings.
        j_2.a(context)
            .c(e_2.c())
            .f(PictureImageEngine.create())
            .b(true)
            .e(ImageCropper(com.yalantis.ucrop.b_2.a()))
            .d(ImageCompressor())
            .a(object : b0<LocalMedia> {
                override fun a() {}

                override fun b(result: ArrayList<LocalMedia>?) {
                    if (result != null) {
                        onResult(result)
                    }
                }
            })
    }
    /**
     * 选择图片并裁剪压缩，裁剪使用自定义选项
     */
    fun pickSingleImageCircleCrop(context: Activity, onResult: (ArrayList<LocalMedia>) -> Unit) {
        // Each call builds its own options and sets b(true) before the cropper is created, because
        // the cropper keeps this object and uses it later.
        val cropOptions = com.yalantis.ucrop.b_2.a()
        cropOptions.b(true)
        j_2.a(context)
            .c(e_2.c())
            .f(PictureImageEngine.create())
            .e(ImageCropper(cropOptions))
            .d(ImageCompressor())
            .b(true)
            .a(object : b0<LocalMedia> {
                override fun a() {}

                override fun b(result: ArrayList<LocalMedia>?) {
                    if (result != null) {
                        onResult(result)
                    }
                }
            })
    }


}
