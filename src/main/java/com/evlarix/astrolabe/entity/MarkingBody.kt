/*
 * Pairs an integer star score with keywords held as one string.
 */
package com.evlarix.astrolabe.entity

data class MarkingBody(
    var star: Int,
    var keywords: String
)
