/*
 * Plugs Luban compression into PictureSelector as its compress engine: onStartCompress hands the
 * selected Uris to Luban and renames each output through buildCompressedName. CompressCallback
 * then reports each outcome back to the picker as a source-to-path pair, with a null path when
 * compression fails.
 */
package com.evlarix.astrolabe.utils.media

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File
import java.util.ArrayList

class ImageCompressor : CompressFileEngine {
    /**
     * Turns Luban's per-file events into key-value callbacks keyed by the source; nothing is sent
     * at start.
     */
    class CompressCallback(private val callback: OnKeyValueResultCallbackListener?) : OnNewCompressListener {
        override fun onStart() {
        }

        override fun onError(source: String, e: Throwable) {
            callback?.onCallback(source, null)
        }

        override fun onSuccess(source: String?, compressFile: File) {
            callback?.onCallback(source, compressFile.absolutePath)
        }
    }

    private fun buildCompressedName(filePath: String): String {
        // The extension starts at the last dot in the file name, so "a.png" keeps ".png". A
        // file name with no dot gets ".jpg".
        val i = filePath.lastIndexOf(".")
        // Comparing with the last slash stops a dot in a directory name from counting, so "/a.b/c"
        // gets ".jpg".
        val ext = if (i != -1 && i > filePath.lastIndexOf('/')) {
            filePath.substring(i)
        } else {
            ".jpg"
        }
        return DateUtils.getCreateFileName("CMP_") + ext
    }

    override fun onStartCompress(context: Context?, list: ArrayList<Uri>?, callback: OnKeyValueResultCallbackListener?) {
        Luban.with(context)
            .load(list)
            .ignoreBy(100)
            .setRenameListener(::buildCompressedName)
            .setCompressListener(CompressCallback(callback))
            .launch()
    }
}
