/*
 * Keeps a Context supplied through init so getStringById can resolve string resources from
 * anywhere; init must run first, because reading the lateinit context before it is set throws.
 */
package com.evlarix.astrolabe.utils

import android.annotation.SuppressLint
import android.content.Context
import com.evlarix.astrolabe.MyApplication

@SuppressLint("StaticFieldLeak")
object AppStorage {
    private val externalFilesDir: String =
        MyApplication.getInstance().applicationContext.getExternalFilesDir(null)!!.absolutePath
    private val playerDir: String = "$externalFilesDir/PLDroidPlayer"

    lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun getStringById(id: Int): String {
        return context.getString(id)
    }
}
