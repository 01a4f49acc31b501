/*
 * Reads the app's version code and manifest meta-data, and exposes the device manufacturer, model,
 * locale and SDK level, with URL-encoded and escaped forms of the manufacturer and model.
 */
package com.evlarix.astrolabe.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.os.Build
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

object DeviceInfoUtils {
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val packManager: PackageManager = context.packageManager
        var packInfo: PackageInfo? = null
        try {
            packInfo = packManager.getPackageInfo(context.packageName, 0)
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }
        // 0 stands for a package lookup that failed.
        return if (packInfo != null) packInfo.versionCode else 0
    }

    val encodedManufacturer: String
        get() {
            var manufacturer = ""
            try {
                // Form-encodes the raw Build value, so "Google Pixel" becomes "Google+Pixel"; if
                // encoding fails, the result stays "".
                manufacturer = URLEncoder.encode(this.manufacturer, "utf-8")
            } catch (ex: UnsupportedEncodingException) {
                // Should never happen.
            }
            return manufacturer
        }

    val encodedModel: String
        get() {
            var model = ""
            try {
                model = URLEncoder.encode(this.model, "utf-8")
            } catch (ex: UnsupportedEncodingException) {
                // Should never happen.
            }
            return model
        }

    val escapedManufacturer: String
        get() = this.encodedManufacturer.replace("%", "\\x")

    val escapedModel: String
        get() = this.encodedModel.replace("%", "\\x")

    /**
     * Uses the Locale.toString form, such as "en_US".
     */
    val locale: String
        get() = Locale.getDefault().toString()

    val manufacturer: String
        get() = Build.MANUFACTURER

    val model: String
        get() = Build.MODEL

    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    fun getOiAppKey(context: Context): String? {
        return getMetaData(context, "OI_APPKEY")
    }

    /**
     * Returns "" when the application info has no meta-data bundle or the lookup throws, but null
     * when the bundle holds no string under the key, so callers must handle both.
     */
    fun getMetaData(context: Context, key: String): String? {

        try {
            val manager = context.packageManager
            val info =
                manager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val metaData = info.metaData
            if (metaData != null) {
                return metaData.getString(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
