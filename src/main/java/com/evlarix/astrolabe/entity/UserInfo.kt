/*
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and @JvmField
 * exposes each value as a public field. Only certification is nullable and defaults to null, while
 * the others default to zero or empty strings.
 */
package com.evlarix.astrolabe.entity

import java.util.ArrayList

data class UserInfo(
    @JvmField val ascription: Int = 0,
    @JvmField val avatar: String = "",
    @JvmField val certification: ArrayList<LiveListEntity1.RecommendChatEntity.CertificationEntity>? = null,
    @JvmField val chat_uri: String = "",
    @JvmField val gender: Int = 0,
    @JvmField val id: String = "",
    @JvmField val live_connecting: Int = 0,
    @JvmField val live_keyword: String = "",
    @JvmField val live_short_icon: String = "",
    @JvmField val nickname: String = "",
    @JvmField val live_cover: String = ""
)
