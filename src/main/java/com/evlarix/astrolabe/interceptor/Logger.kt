package com.evlarix.astrolabe.interceptor

import android.util.Log

object Logger {
    /**
     * Uses the first two stack frames for the tag's class and method names.
     */
    private fun getCallerInfo(): Pair<String, String> {
        val callerClassName = Exception().stackTrace[0].className
        val callerMethodName = Exception().stackTrace[1].methodName
        return Pair(callerClassName, callerMethodName)
    }

    private fun printLog(
        type: String,
        content: String?,
        title: String,
    ) {
        val callerInfo = getCallerInfo()
        // Tag and message are framed with markers so these lines stand out in logcat.
        val tag = "========Log--${callerInfo.first}===${callerInfo.second}======="
        val msg = "========Log" + title + "=======" + content
        // error and debug messages are not printed
        when (type) {
            "e" -> {}
            "i" -> Log.i(tag, msg)
            "w" -> Log.w(tag, msg)
            "d" -> {}
            "v" -> Log.v(tag, msg)
        }
    }

    /**
     * A null content prints nothing and returns null. Type "e" goes through the branch above.
     */
    fun error(
        content: String?,
        string: String = "",
    ) = content?.let { printLog("e",content, string) }

    fun info(
        content: String?,
        string: String = "",
    )=content?.let { printLog("i",content, string)  }
}
