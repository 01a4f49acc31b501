/*
 * Pairs an integer star score with an integer type value.
 */
package com.evlarix.astrolabe.entity

data class NewChatMarkBody(
    var star: Int,
    var type: Int
)
