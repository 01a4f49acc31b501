package com.evlarix.astrolabe.entity

/**
 * Body of the live status update: the new status of the channel.
 */
data class StatusBody(
    var status: Int
)
