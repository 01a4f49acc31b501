package com.evlarix.astrolabe.chat.viewmodel

import com.evlarix.astrolabe.api.ApiModel

/**
 * Open base model; id is 0 and title null until filled in.
 */
open class RecommendItem : ApiModel {
    var id = 0
    var title: String? = null
}
