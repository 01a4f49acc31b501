/*
 * Saves a bitmap as a PNG, either into the shared Pictures/xps collection through MediaStore or
 * into the app's external Downloads files folder. It can also read back a file path for a
 * MediaStore Uri. saveBitmapToMediaStore inserts a pending row, streams the PNG into it and then
 * publishes the row. It then passes the Uri to getFilePathFromUri, which reads the DATA column.
 * saveBitmapToCacheUri writes a plain file, asks the media scanner to index it and returns a
 * FileProvider Uri. Every method gets its context or resolver from MyApplication.getInstance(), so
 * the application object must already exist.
 */
package com.evlarix.astrolabe.utils

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import androidx.core.content.FileProvider
import com.evlarix.astrolabe.MyApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 位图保存工具
 */
object BitmapSaver {

    /**
     * 保存位图到相册，返回文件路径
     */
    @JvmStatic
    fun saveBitmapToMediaStore(bitmap: Bitmap): String? {
        val now = System.currentTimeMillis()
        // The name is precise only to the second, so two saves within one second ask for the same
        // display name.
        val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss").format(Date(now))
        val filename = String.format("xps_%s.png", timestamp)

        // 设置图片元数据
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "xps")
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // MediaStore date columns hold seconds, so the millisecond clock is divided by 1000.
            put(MediaStore.MediaColumns.DATE_ADDED, now / 1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000)
            // The row is set to expire one day ahead while it is still pending. The success path
            // below clears this expiry.
            put(MediaStore.MediaColumns.DATE_EXPIRES, (now + DateUtils.DAY_IN_MILLIS) / 1000)
            // IS_PENDING set to 1 keeps the item hidden from other apps until the write finishes
            // and the flag is reset.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val context = MyApplication.getInstance().applicationContext
        val resolver = context.contentResolver
        // The non-null assertion throws if the insert returns null, and this happens before the
        // IOException handler is in scope.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
        try {
            // use closes the stream before the row is published below, including when compress
            // reports failure and the IOException is thrown.
            resolver.openOutputStream(uri).use { stream ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream!!)) {
                    throw IOException("Failed to compress")
                }
            }
            // 保存图片后，清空所有字段，将IS_PENDING置为0并清除过期时间
            contentValues.clear()
            // The values were cleared, so the update touches only IS_PENDING and DATE_EXPIRES. The
            // columns set at insert stay as they were.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
            resolver.update(uri, contentValues, null, null)
        } catch (e: IOException) {
            // The pending row is deleted only on API level R (30) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(uri, null)
            }
        }
        // The path lookup runs for this Uri after both the success path and the caught-failure
        // path.
        return getFilePathFromUri(uri)
    }

    /**
     * 获取文件路径
     */
    @JvmStatic
    fun getFilePathFromUri(uri: Uri?): String? {
        // Queries only the DATA column and returns its value from the first row. Any exception
        // becomes a null return, including a null uri or cursor from the assertions, a missing
        // column, or an empty result where moveToFirst fails and getString throws. The cursor is
        // closed whenever one was opened.
        var cursor: Cursor? = null
        return try {
            val data = MediaStore.MediaColumns.DATA
            val selection = arrayOf(data)
            val myApp = MyApplication.getInstance()
            val cr = myApp.contentResolver
            cursor = cr.query(uri!!, selection, null, null, null)
            val dataIdx = cursor!!.getColumnIndexOrThrow(data)
            cursor.moveToFirst()
            cursor.getString(dataIdx)
        } catch (e: Exception) {
            null
        } finally {
            cursor?.close()
        }
    }

    /**
     * 保存位图
     */
    @JvmStatic
    fun saveBitmapToCacheUri(bitmap: Bitmap): Uri {
        val application = MyApplication.getInstance()
        // A millisecond timestamp names the file, so a time of 1700000000000 gives
        // xps_1700000000000.png.
        val filename = "xps_" + System.currentTimeMillis() + ".png"
        val fileFolder = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val file = File(fileFolder, filename)
        // Nothing here catches exceptions, so an IOException from opening, writing, flushing or
        // closing reaches the caller.
        val fos = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
        val paths = arrayOfNulls<String>(1)
        paths[0] = file.absolutePath
        // The scan request has no MIME types and no callback, so the method returns without
        // waiting for indexing.
        MediaScannerConnection.scanFile(application, paths, null, null)
        // The manifest must declare a FileProvider with authority packageName + ".fileProvider"
        // whose paths cover this folder. Otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
                application,
                application.packageName + ".fileProvider",
                file)
    }
}
