/*
 * Carries order_id and r as two strings in one value.
 */
package com.evlarix.astrolabe.entity

data class MpJumpBody(var order_id: String, var r: String)
