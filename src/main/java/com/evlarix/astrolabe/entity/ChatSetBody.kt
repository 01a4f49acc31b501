/*
 * A data class wrapping one required integer status.
 */
package com.evlarix.astrolabe.entity

data class ChatSetBody(
    var status: Int
)
