/*
 * Opens the PictureSelector image gallery with the camera entry shown, Glide thumbnails, an
 * ImageCropper crop engine and an ImageCompressor compress engine. It comes in three variants that
 * differ in selection limit, preview and crop options. Each variant passes the selected LocalMedia
 * list to the caller's lambda only when the picker returns a non-null result; cancelling does
 * nothing, so the caller gets no call at all. The engines are created fresh per call, so options
 * never carry over between picks.
 */
package com.evlarix.astrolabe.utils.media

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.yalantis.ucrop.UCrop
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.util.ArrayList
import com.netease.nim.uikit.support.image.GlideEngine

class PictureHelper private constructor() {
    companion object {
        /**
         * Built on first access under a lock, so concurrent first callers share one helper; with
         * the constructor private, this is the only instance.
         */
        val instance: PictureHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PictureHelper() }
    }

    /**
     * 选择图片并裁剪压缩
     */
    fun pickImagesCropped(context: Activity, onResult: (ArrayList<LocalMedia>) -> Unit) {
        // Unlike pickImages, this chain also passes setMaxSelectNum(1) and isPreviewImage(false) after
        // the engines are set.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(ImageCropper(UCrop.Options()))
            .setCompressEngine(ImageCompressor())
            .isDisplayCamera(true)
            .setMaxSelectNum(1)
            .isPreviewImage(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {}

                // A null list is ignored like a cancel, so the lambda only ever sees a non-null
                // list; no check for an empty list is made.
                override fun onResult(result: ArrayList<LocalMedia>?) {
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
        // Same engines as pickImagesCropped, but without the setMaxSelectNum(1) and isPreviewImage(false)
        // settings.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .isDisplayCamera(true)
            .setCropEngine(ImageCropper(UCrop.Options()))
            .setCompressEngine(ImageCompressor())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {}

                override fun onResult(result: ArrayList<LocalMedia>?) {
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
        // Each call builds its own options and sets the circle layer before the cropper is created, because
        // the cropper keeps this object and uses it later.
        val cropOptions = UCrop.Options()
        // Only this variant sets a circular dimmed layer on its crop options; the other two pass
        // default UCrop.Options.
        cropOptions.setCircleDimmedLayer(true)
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(ImageCropper(cropOptions))
            .setCompressEngine(ImageCompressor())
            .isDisplayCamera(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {}

                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (result != null) {
                        onResult(result)
                    }
                }
            })
    }


}
