/*
 * Holds shared mutable flags and strings in one singleton, and @JvmField makes each a plain static
 * field for Java callers.
 */
package com.netease.nim.uikit.api.model

object StaticCache {
    @JvmField
    var liveStatus:Boolean = false
    @JvmField
    var astroStatus:Boolean = false
    @JvmField
    var appFeedbackStatus:Boolean = false
    @JvmField
    var customerUrl:String? = null
    @JvmField
    var circleStatus:String? = null
}
