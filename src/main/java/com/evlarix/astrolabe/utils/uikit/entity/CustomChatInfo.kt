/*
 * Serializable chat terms: time, free_time, price and text lines.
 */
package com.evlarix.astrolabe.utils.uikit.entity

import java.io.Serializable

class CustomChatInfo : Serializable {
    var time = 0
    var free_time = 0
    var price = 0
    var content: ArrayList<String>? = null
}
