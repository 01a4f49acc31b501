/*
 * Groups eight required fields, where userid and is_root are integers and the other six are
 * strings.
 */
package com.evlarix.astrolabe.entity

data class FeedBackBody(
    var model: String,
    var sys_version: String,
    var app_version: String,
    var channel: String,
    var userid: Int,
    var is_root: Int,
    var type: String,
    var content: String
)
