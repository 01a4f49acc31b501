/*
 * Carries three Double star scores, mark text and a keyword list together.
 */
package com.evlarix.astrolabe.entity

data class MarkBody(
    var quality_star: Double,
    var attitude_star: Double,
    var reply_star: Double,
    var mark_content: String,
    var keywords: ArrayList<String>
)
