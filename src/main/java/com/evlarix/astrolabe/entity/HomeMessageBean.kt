/*
 * Plain class, not data class, so no generated equals or toString; every property nullable.
 */
package com.evlarix.astrolabe.entity

class HomeMessageBean(
    var messageType: String?,
    var messageName: String?,
    var messageContent: String?,
    var messageSessionId: String?,
    var messageUnCount: Int?,
    var messageTime: Long?
)
