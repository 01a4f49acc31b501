/*
 * Writes tagged logcat lines. info and error drop a null text, then log picks the Log method by
 * level letter, and only v, i and w reach logcat.
 */
package com.evlarix.astrolabe.network

import android.util.Log

object Logger {
    /**
     * Builds a tag from the class name and method name of frames in freshly created exception
     * stack traces.
     */
    private fun callerInfo(): Pair<String, String> = Exception().let {
        it.stackTrace[0].className to Exception().stackTrace[1].methodName
    }

    fun info(e: String?, message: String = "") = logInfo(e, message)
    fun error(e: String?, message: String = "") = logError(e, message)

    private fun logError(e: String?, message: String) = e?.let { log("e", e, message) }

    private fun logInfo(e: String?, message: String) = e?.let { log("i", e, message) }

    /**
     * Tag and text are built the same way for every level, with message placed before e. For
     * example, info("x", "y") gives the text ========Logy=======x.
     */
    private fun log(level: String, e: String, message: String) {
        callerInfo().let {
            when (level) {
                "v" -> Log.v(
                    "========Log--${it.first}===${it.second}=======",
                    "========Log$message=======$e"
                )
                "d", "e" -> {
                    // built but not written to logcat
                    val tag = "========Log--${it.first}===${it.second}======="
                    val text = "========Log$message=======$e"
                }
                "i" -> Log.i(
                    "========Log--${it.first}===${it.second}=======",
                    "========Log$message=======$e"
                )
                "w" -> Log.w(
                    "========Log--${it.first}===${it.second}=======",
                    "========Log$message=======$e"
                )
                else -> {}
            }

        }
    }
}
