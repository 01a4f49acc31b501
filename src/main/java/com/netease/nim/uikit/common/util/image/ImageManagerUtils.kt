/*
 * Opens the picture selector in several preset modes, and each mode returns the chosen media
 * through a Kotlin callback. Every mode attaches the UCrop crop engine and the Luban compress
 * engine. The gallery modes also use Glide for thumbnails. The selector's result reaches onResult
 * only when it is non-null, and cancelling does nothing, so callers get no signal for a cancelled
 * pick.
 */
package com.netease.nim.uikit.common.util.image

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.netease.nim.uikit.support.image.GlideEngine
import com.yalantis.ucrop.UCrop

class ImageManagerUtils private constructor() {

    companion object {

        /**
         * Created once on first access; the SYNCHRONIZED lazy makes concurrent first callers share
         * one instance.
         */
        private val instance: ImageManagerUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ImageManagerUtils()
        }

        fun getInstance(): ImageManagerUtils {
            return instance
        }
    }

    /**
     * Opens the camera directly for a single photo, which is cropped and compressed before it is
     * returned.
     */
    fun toTackPictures(context: Activity, onResult: (result: ArrayList<LocalMedia>) -> Unit) {
        PictureSelector.create(context).openCamera(PictureMimeType.ofImage())
            .setCropEngine(ImageFileCropEngine(UCrop.Options()))
            .setCompressEngine(ImageFileCompressEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    result?.let {
                        onResult.invoke(it)
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * 圆形头像照片
     */
    fun toTackPicturesAndCircleCrop(
        context: Activity,
        onResult: (result: ArrayList<LocalMedia>) -> Unit
    ) {
        // The dimmed circular layer shows a round crop outline for avatars; the other crop options
        // stay at their defaults.
        val options = UCrop.Options()
        options.setCircleDimmedLayer(true)
        PictureSelector.create(context).openGallery(PictureMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(ImageFileCropEngine(options))
            .setCompressEngine(ImageFileCompressEngine())
            .isCamera(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    result?.let {
                        onResult.invoke(it)
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * 单选照片
     */
    fun selectPhoto(context: Activity, onResult: (result: ArrayList<LocalMedia>) -> Unit) {
        // Limits the pick to one still image with no GIFs and adds a camera tile to the grid. A
        // call with only a context and a lambda resolves to this overload, because Kotlin prefers
        // the candidate that needs no default argument. The overload below is reached only by
        // passing maxSelectNum.
        PictureSelector.create(context).openGallery(PictureMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(ImageFileCropEngine(UCrop.Options()))
            .setCompressEngine(ImageFileCompressEngine())
            .isCamera(true)
            .setMaxSelectNum(1)
            .isGif(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    result?.let {
                        onResult.invoke(it)
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * 多选照片
     */
    fun selectPhoto(
        context: Activity,
        maxSelectNum: Int = 9,
        onResult: (result: ArrayList<LocalMedia>) -> Unit
    ) {
        // Allows up to maxSelectNum still images, 9 by default, with no GIFs and no camera tile,
        // and turns the circle layer off explicitly.
        val options = UCrop.Options()
        options.setCircleDimmedLayer(false)
        PictureSelector.create(context).openGallery(PictureMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(ImageFileCropEngine(options))
            .setCompressEngine(ImageFileCompressEngine())
            .isCamera(false)
            .setMaxSelectNum(maxSelectNum)
            .isGif(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    result?.let {
                        onResult.invoke(it)
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Matches the avatar mode without the circle layer. No selection limit is set here, so the
     * selector's own default count applies.
     */
    fun toTackAll(
        context: Activity,
        onResult: (result: ArrayList<LocalMedia>) -> Unit
    ) {
        PictureSelector.create(context).openGallery(PictureMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .isCamera(true)
            .setCropEngine(ImageFileCropEngine(UCrop.Options()))
            .setCompressEngine(ImageFileCompressEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    result?.let {
                        onResult.invoke(it)
                    }
                }

                override fun onCancel() {

                }
            })
    }
}
