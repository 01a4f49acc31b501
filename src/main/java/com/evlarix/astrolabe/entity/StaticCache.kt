/*
 * One shared instance per process in which @JvmField makes each property a static field, with the
 * flags starting false and the strings null.
 */
package com.evlarix.astrolabe.entity

/**
 * 临时数据缓存，不会持久化
 */
object StaticCache {
    @JvmField
    var appFeedbackStatus: Boolean = false
    @JvmField
    var customerUrl: String? = null
    @JvmField
    var astroStatus: Boolean = false
    @JvmField
    var liveStatus: Boolean = false
    @JvmField
    var chatStatus: Boolean = false
    @JvmField
    var circleStatus: String? = null
}
