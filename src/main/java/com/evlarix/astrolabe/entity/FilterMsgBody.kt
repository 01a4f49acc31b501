/*
 * Data class of three required strings; unlike FilterMessage, nothing has a default.
 */
package com.evlarix.astrolabe.entity

data class FilterMsgBody(var content: String, var live_channel: String, var type: String)
