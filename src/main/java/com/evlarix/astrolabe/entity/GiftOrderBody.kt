/*
 * Gift id, count, recipient user id, position and live_channel; no defaults, all mutable.
 */
package com.evlarix.astrolabe.entity

data class GiftOrderBody(
    var gift_id: Int,
    var gift_count: Int,
    var to_user_id: Int,
    var position: String,
    var live_channel: String
)
