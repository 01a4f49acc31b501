/*
 * Groups three required strings, user_id, status and r, into one mutable data record.
 */
package com.evlarix.astrolabe.entity

data class ConnectBody(
    var user_id: String,
    var status: String,
    var r: String
)
