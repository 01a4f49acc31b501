/*
 * Keeps one application-wide Context in a singleton, so code without its own Context can read it
 * and resolve string resources; init or setContext must run before any read.
 */
package com.evlarix.astrolabe.utils

import android.annotation.SuppressLint
import android.content.Context
import com.evlarix.astrolabe.MyApplication

@SuppressLint("StaticFieldLeak")
object AppContextHolder {

    /**
     * Because this is lateinit, reading it through getContext or getStringById before a context is
     * set throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    fun getContext(): Context {
        return appContext
    }

    fun setContext(context: Context) {
        appContext = context
    }

    @JvmStatic
    fun getStringById(id: Int): String {
        return getContext().getString(id)
    }

    @JvmStatic
    fun init(context: Context) {
        setContext(context)
    }

    private val externalFilesPath: String =
        MyApplication.getInstance().applicationContext.getExternalFilesDir(null)!!.absolutePath
    private val playerCachePath: String = "$externalFilesPath/PLDroidPlayer"
}
