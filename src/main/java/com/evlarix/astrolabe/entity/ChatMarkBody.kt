/*
 * Pairs content text with an integer type; neither has a default.
 */
package com.evlarix.astrolabe.entity

data class ChatMarkBody(
    var content: String,
    var type: Int
)
