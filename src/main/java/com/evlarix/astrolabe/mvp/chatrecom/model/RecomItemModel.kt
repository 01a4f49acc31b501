/*
 * Carries one recommendation entry's display fields and optional tags, which joinTags flattens
 * into one string.
 */
package com.evlarix.astrolabe.mvp.chatrecom.model

import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.viewmodel.ChatRecomStatus

class RecomItemModel : ApiModel {
    var icon: String = ""
    var title: String = ""
    var content: String = ""
    var index: Int = 0
    var count: Int = 0
    var tip: String = ""
    var config: ChatRecomStatus = ChatRecomStatus()
    var tags: List<String>? = mutableListOf()

    /**
     * Puts 、 between tags but not after the last one, so [a, b] gives a、b; null or empty tags give
     * an empty string.
     */
    fun joinTags(): String {
        tags.let {
            if (it == null) {
                return ""
            } else {
                var sb = ""
                it.forEachIndexed { index: Int, string: String ->
                    sb += string
                    if (index < it.size - 1) sb += "、"
                }
                return sb
            }
        }
    }
}
