package com.evlarix.astrolabe.utils.lineshare

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.evlarix.astrolabe.utils.PackageUtils

class LineShare private constructor() {
    companion object {
        /**
         * The getter creates the object on first read, so the !! in get never meets null.
         */
        private var instance: LineShare? = null
            get() {
                if (null == field) {
                    field = LineShare()
                }
                return field
            }

        @Synchronized
        fun get(): LineShare {
            return instance!!
        }
    }

    fun isLineInstalled(context: Context?): Boolean {
        val versionCode =
            PackageUtils.getPackageVersionCode(context, "jp.naver.line.android")
        // A version code above zero counts as installed.
        return versionCode > 0
    }

    fun shareToLine(activity: Activity, text: String?) {
        if (!isLineInstalled(activity)) {
            Toast.makeText(activity, "尚未安装line", Toast.LENGTH_SHORT).show()
            return
        }
        // Uri.encode percent-encodes the text so spaces and reserved characters stay inside the
        // path; for example "a b" becomes "a%20b".
        val url = Uri.parse("line://msg/text/${Uri.encode(text)}")
        val intent = Intent(Intent.ACTION_VIEW, url)
        activity.startActivity(intent)
    }
}
