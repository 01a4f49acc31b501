/*
 * Four mutable strings, each defaulting to empty, exposed to Java as fields.
 */
package com.evlarix.astrolabe.entity

data class FilterMessage(
    @JvmField var content: String = "",
    @JvmField var live_channel: String = "",
    @JvmField var type: String = "",
    @JvmField var source: String = ""
)
