/*
 * Decodes an image from a content Uri or a file path into a Bitmap scaled down toward a requested
 * height and width. Each entry point reuses one BitmapFactory.Options across three steps: a
 * bounds-only pass that fills outHeight and outWidth, calculateInSampleSize, and a full decode
 * with that sample size.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.evlarix.astrolabe.MyApplication
import java.io.FileNotFoundException

object BitmapDecoder {
    /**
     * Takes the larger of the two integer ratios so that both sides fit: a 4000x3000 image with a
     * 1000x800 request gives max(4000/1000, 3000/800) = max(4, 3) = 4. A zero requested size
     * throws ArithmeticException.
     */
    @JvmStatic
    private fun calculateInSampleSize(
        reqHeight: Int, reqWidth:
        Int, options: BitmapFactory.Options
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        val heightSampleSize = height / reqHeight
        val widthSampleSize = width / reqWidth
        return if (widthSampleSize > heightSampleSize) widthSampleSize else heightSampleSize
    }

    /**
     * A null uri throws a NullPointerException, which is not caught here; a FileNotFoundException
     * is logged and null is returned.
     */
    @JvmStatic
    fun decodeUri(uri: Uri?, reqHeight: Int, reqWidth: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val resolver = MyApplication.getInstance().contentResolver
            val input = resolver.openInputStream(uri!!)
            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // The bounds pass opens its own stream because decoding consumes it, which leaves
            // input unread for the real decode.
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            options.inSampleSize =
                    calculateInSampleSize(reqHeight, reqWidth, options)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
             bitmap = input?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
        }

        return bitmap
    }

    @JvmStatic
    fun decodeFile(path: String, reqHeight: Int, reqWidth: Int): Bitmap? {
        // An empty path throws IllegalArgumentException.
        if(!TextUtils.isEmpty(path)){
            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            options.inSampleSize = calculateInSampleSize(reqHeight, reqWidth, options)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(path, options)
        }else{
            throw IllegalArgumentException("参数为空，请检查你选择的路径:$path")
        }
    }
}
