/*
 * Compresses picked images with Luban for the picture selector and reports one result back per
 * source. Output files get a generated CMP_ name that keeps the source extension. A failed
 * compression reports null for that source instead of a path.
 */
package com.netease.nim.uikit.common.util.image

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(
        context: Context?, source: ArrayList<Uri>?, call: OnKeyValueResultCallbackListener?
    ) {
        Luban.with(context).load(source).ignoreBy(100).setRenameListener { filePath ->
            val indexOf = filePath.lastIndexOf(".")
            // Only a dot after the last slash counts as an extension, so /a.b/c yields .jpg and
            // /a/c.png yields .png.
            val postfix = if (indexOf != -1 && indexOf > filePath.lastIndexOf('/')) filePath.substring(indexOf) else ".jpg"
            DateUtils.getCreateFileName("CMP_") + postfix
        }.setCompressListener(object : OnNewCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(source: String?, compressFile: File) {
                call?.onCallback(source, compressFile.absolutePath)
            }

            override fun onError(source: String, e: Throwable) {
                call?.onCallback(source, null)
            }
        }).launch()
    }
}
