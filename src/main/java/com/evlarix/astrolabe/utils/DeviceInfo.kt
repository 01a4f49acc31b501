/*
 * Reports the device locale, manufacturer, model and SDK level, gives URL-encoded and
 * backslash-escaped forms of the manufacturer and model, and reads string meta-data entries from
 * the app manifest.
 */
package com.evlarix.astrolabe.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

object DeviceInfo {
    /**
     * Each property is a getter, so it reads the current value on every access.
     */
    val locale: String
        get() = Locale.getDefault().toString()
    val manufacturer: String
        get() = Build.MANUFACTURER
    val model: String
        get() = Build.MODEL
    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    /**
     * Returns an empty string if encoding throws.
     */
    fun getEncodedManufacturer(): String {
        var s = ""
        try {
            s = URLEncoder.encode(manufacturer, "utf-8")
        } catch (e: UnsupportedEncodingException) {
        }
        return s
    }

    fun getEncodedModel(): String {
        var s = ""
        try {
            s = URLEncoder.encode(model, "utf-8")
        } catch (e: UnsupportedEncodingException) {
        }
        return s
    }

    /**
     * Turns each percent escape into a \x escape, so an encoded %C3%A9 becomes \xC3\xA9.
     */
    fun getEscapedManufacturer(): String {
        return getEncodedManufacturer().replace("%", "\\x")
    }

    fun getEscapedModel(): String {
        return getEncodedModel().replace("%", "\\x")
    }

    /**
     * Returns null when the key is missing or its value is not a string, and an empty string when
     * the manifest has no meta-data or the lookup throws.
     */
    fun getMetaData(context: Context, key: String): String? {
        try {
            val applicationInfo =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                return metaData.getString(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""

    }

    fun getAppKey(context: Context): String? {
        return getMetaData(context, "OI_APPKEY")
    }
}
