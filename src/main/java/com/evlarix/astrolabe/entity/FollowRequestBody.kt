/*
 * Data class carrying r, live_channel and an Int is_luckbag; all required.
 */
package com.evlarix.astrolabe.entity

data class FollowRequestBody(var r: String, var live_channel: String, var is_luckbag: Int)
