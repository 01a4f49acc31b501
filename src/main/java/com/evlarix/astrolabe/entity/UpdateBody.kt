/*
 * Pairs a channel string with an integer type, and as a data class it supplies value equality.
 */
package com.evlarix.astrolabe.entity

data class UpdateBody(
        var channel: String,
        var type: Int
)
