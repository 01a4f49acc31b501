/*
 * Uploads the app's RTM and RTC log files for a room, each through a per-room cached copy.
 * uploadLogs resolves both fixed paths under filesDir. uploadLogFile copies an existing log to a
 * name built from uid, room id and log type. uploadFile passes that copy to QiniuUploadHelper
 * wrapped in UploadCallbackWrapper. On success, UploadCleanupCallback deletes both the original
 * log and the copy.
 */
package com.evlarix.astrolabe.utils

import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.api.QiniuUploadResp
import com.evlarix.astrolabe.listener.Callback
import com.evlarix.astrolabe.network.ApiException
import java.io.File

object LogFileUploader {

    /**
     * Both paths are computed once, when the object is first used, from the application's files
     * directory.
     */
    private val rtmLogPath: String =
            MyApplication.getInstance().filesDir.absolutePath + File.separator +
            "astrolabe/agora" + File.separator + "rtm.log"

    private val rtcLogPath: String =
            MyApplication.getInstance().filesDir?.absolutePath + File.separator +
            "astrolabe/agora" + File.separator + "rtc.log"

    /**
     * 上传本地的日志文件，其中包含 RTC 和 RTM 的日志，会根据传入的 roomId
     * 修改文件名称，而且 roomId 也是文件名称的一部分。
     * @param roomId 房间号
     */
    @JvmStatic
    fun uploadLogs(roomId: String?) {
        val rtmLog = File(rtmLogPath)
        val rtcLog = File(rtcLogPath)
        // A null roomId uploads nothing.
        roomId?.apply {
            uploadLogFile(rtmLog, this, "rtm")
        }
        roomId?.apply {
            uploadLogFile(rtcLog, this, "rtc")
        }
    }

    private fun uploadLogFile(logFile: File, roomId: String, logType: String) {
        if (logFile.isFile) {
            val cacheLog =
                File("${MyApplication.getInstance().filesDir?.absolutePath}${File.separator}${MyApplication.getInstance().userAccountInfo.uid}_${roomId}_${logType}.log")
            // A copy left from an earlier failed upload is uploaded again as is, so newer log
            // lines are not picked up. For example, uid 7 and room r1 give 7_r1_rtm.log.
            if (!cacheLog.exists()) {
                logFile.copyTo(cacheLog, false)
            }

            uploadFile(roomId, cacheLog.absolutePath, UploadCleanupCallback(logFile, cacheLog))
        }
    }

    private fun uploadFile(roomId: String, localPath: String, callback: Callback<QiniuUploadResp>) {
        QiniuUploadHelper.uploadRtcLog(roomId, MyApplication.getInstance().applicationContext, 10, localPath, UploadCallbackWrapper(callback))
    }

    private class UploadCleanupCallback(
            private val logFile: File,
            private val cacheLog: File
    ) : Callback<QiniuUploadResp> {

        override fun onSuccess(resp: QiniuUploadResp) {
            val url = resp.url
            logFile.delete()
            cacheLog.delete()
        }

        override fun onComplete() {}

        /**
         * On error both files stay on disk, which lets a later call reuse the existing copy.
         */
        override fun onError(e: ApiException?) {}
    }

    private class UploadCallbackWrapper(private val callback: Callback<QiniuUploadResp>?) : Callback<QiniuUploadResp> {

        override fun onSuccess(resp: QiniuUploadResp) {
            resp?.apply {
                callback?.onSuccess(resp)
            }
        }

        override fun onComplete() {
            callback?.onComplete()
        }

        /**
         * The error is printed when present and forwarded to the wrapped callback even when it is
         * null.
         */
        override fun onError(e: ApiException?) {
            e?.apply {
                printStackTrace()
            }
            callback?.onError(e)
        }
    }
}
