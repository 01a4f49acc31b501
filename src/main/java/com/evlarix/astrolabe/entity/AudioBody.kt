/*
 * A data class wrapping one required chat_uid string.
 */
package com.evlarix.astrolabe.entity

data class AudioBody(
    var chat_uid: String
)
