/*
 * API model holding a status code, 0 by default, and an optional message.
 */
package com.evlarix.astrolabe.viewmodel

import com.evlarix.astrolabe.api.ApiModel

open class ChatRecomStatus : ApiModel {
    var status = 0
    var message: String? = null
}
