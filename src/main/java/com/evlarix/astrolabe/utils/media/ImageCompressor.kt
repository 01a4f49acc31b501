package com.evlarix.astrolabe.utils.media

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.e.b_2
import com.luck.picture.lib.g.l
import com.luck.picture.lib.n.f_2
import top.zibin.luban.i_2
import java.io.File
import java.util.ArrayList

/**
 * Forwards results to the callback it wraps, which may be null. Each result is reported together
 * with its source path.
 */
class ImageCompressor : b_2 {
    class CompressCallback(private val callback: l?) : i_2 {
        override fun onStart() {
        }

        /**
         * A failure gives the callback the source with a null path, so no exception reaches it.
         */
        override fun a(source: String, e: Throwable) {
            callback?.a(source, null)
        }

        override fun b(source: String?, compressFile: File) {
            callback?.a(source, compressFile.absolutePath)
        }
    }

    private fun buildCompressedName(filePath: String): String {
        // The extension starts at the first dot anywhere in the path, so "a.png" keeps ".png". A
        // path with no dot gets ".jpg".
        val i = filePath.indexOf(".", 0, false)
        val ext = if (i != -1) {
            filePath.substring(i)
        } else {
            ".jpg"
        }
        return f_2.c("CMP_") + ext
    }

    override fun a(context: Context?, list: ArrayList<Uri>?, callback: l?) {
        top.zibin.luban.f_2.k(context)
            .q(list)
            .l(100)
            .s(::buildCompressedName)
            .r(CompressCallback(callback))
            .m()
    }
}
