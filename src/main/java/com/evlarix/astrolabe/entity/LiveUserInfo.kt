/*
 * Holds lvImageUrl and fanLevel, which default to empty and -1.
 */
package com.evlarix.astrolabe.entity

data class LiveUserInfo(
    var lvImageUrl: String = "",
    var fanLevel: Int = -1
)
