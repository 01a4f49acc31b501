/*
 * Bundles content, audioUrl, ticket and code strings, none optional or defaulted.
 */
package com.evlarix.astrolabe.entity

data class CommentsBody(
    var content: String,
    var audioUrl: String,
    var ticket: String,
    var code: String
)
