/*
 * Wraps a nullable UserInfo list, null by default, so callers must null-check.
 */
package com.evlarix.astrolabe.entity

data class FollowingEntity(
    @JvmField val items: List<UserInfo>? = null
)
