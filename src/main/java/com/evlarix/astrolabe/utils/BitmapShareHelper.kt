/*
 * Compresses a bitmap to a JPEG in the shared Pictures folder. If action equals "share" it then
 * opens the system share chooser; otherwise it shows a toast saying the save succeeded. On Android
 * Q and later the image goes through a pending MediaStore row. Earlier versions write a File
 * directly and wrap it in a FileProvider Uri, and they broadcast a media scan only when saving.
 * shareUri is the common exit for sharing and needs an Activity to start the chooser.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.evlarix.astrolabe.R
import java.io.File
import java.io.FileOutputStream

/**
 * 保存Bitmap到相册或分享到系统应用
 */
object BitmapShareHelper {

    private fun shareUri(activity: Activity, uri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // 设置分享的图片
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        //设置分享内容的MIME类型
        shareIntent.type = "image/*"
        // 调用系统的分享Activity
        val chooserIntent = Intent.createChooser(shareIntent, "图片分享")
        // 跳转分享界面进行分享
        activity.startActivity(chooserIntent)
    }

    /**
     * 保存或分享图片，action 为 "share" 时分享，否则保存
     */
    @JvmStatic
    fun saveOrShareBitmap(context: Activity, bitmap: Bitmap, action: String) {
        // The name is the app name plus the millisecond time, so a time of 1700000000000 gives
        // <app_name>_1700000000000.jpg.
        val fileName = (context.getString(R.string.app_name)
                + "_" + System.currentTimeMillis() + ".jpg")
        // Q (API 29) is the first level that has the RELATIVE_PATH and IS_PENDING columns used
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // If insert returned null, no stream is opened, nothing is written and the update and
            // share steps are skipped. For a non-share action the success toast still appears.
            val outputStream = if (uri != null) resolver.openOutputStream(uri) else null
            // use closes the stream before the row is published below. The compress result is not
            // checked.
            outputStream?.use { os -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os) }
            values.clear()
            // The values were cleared first, so the update sends only IS_PENDING=0, which makes
            // the image visible.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            if (uri != null) {
                resolver.update(uri, values, null, null)
            }
            if ("share" == action) {
                if (uri != null) {
                    shareUri(context, uri)
                }
            } else {
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Before Q the file is written straight into the public Pictures directory. This
            // depends on holding the storage permission, and any exception lands in the catch
            // below.
            val galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            var fos: FileOutputStream? = null
            try {
                val file = File(galleryPath, fileName)
                fos = FileOutputStream(file)
                fos.use { os -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os) }
                // The FileProvider must expose this public Pictures path under the given
                // authority. Otherwise getUriForFile throws and the failure toast is shown.
                val uri = FileProvider.getUriForFile(context,
                        context.packageName + ".fileProvider",
                        file)
                if ("share" == action) {
                    if (uri != null) {
                        shareUri(context, uri)
                    }
                    // Sharing returns early, so shared files get no scan broadcast.
                    return
                }
                val shareIntent = Intent()
                // A scan request with a file Uri asks the media scanner to index the new image so
                // that it appears in the gallery.
                shareIntent.action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                shareIntent.data = Uri.fromFile(file)
                context.sendBroadcast(shareIntent)
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
                return
            } catch (ignored: Exception) {
            }
            // This line runs only after a caught exception, because both successful branches
            // return. The message depends on action.
            Toast.makeText(context, if ("share" == action) "分享失败" else "保存失败", Toast.LENGTH_SHORT).show()
        }
    }
}
